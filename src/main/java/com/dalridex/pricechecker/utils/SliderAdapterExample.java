/*
 * Feeds the image slider. getCount sizes the slider from the list, and onCreateViewHolder builds
 * one bare ImageView per page in code, with no layout file. onBindViewHolder then has Picasso load
 * the entry at that position into it.
 */
package com.dalridex.pricechecker.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Slider pages for a list of images: each entry is a URL or a path of a file on the device, shown
 * as one page.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private final Context context;
    private final List<String> paths;

    public SliderAdapterExample(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER scales each image to fit wholly inside the page and keeps its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new SliderAdapterVH(image);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        String path = paths.get(position);
        if (path.startsWith("/")) {
            Picasso.get().load(new File(path)).into(viewHolder.image);
        } else {
            Picasso.get().load(path).into(viewHolder.image);
        }
    }

    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        SliderAdapterVH(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
