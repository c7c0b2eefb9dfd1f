/*
 * Runs a landscape, kiosk-style price checker screen: the barcode field keeps focus, and its text
 * is read when Enter is pressed. The value then takes one of three paths: the stored app password
 * opens the setup screen, a value starting with the configured customer prefix posts a customer
 * lookup, and anything else is zero-padded to the configured length and posts an item lookup. Both
 * lookups send form fields read from AppController settings to a server address built from the
 * stored IP, then fill the shared name, price, barcode and image views from the JSON array reply.
 * While idle, an image slider or a looping video plays from device storage or from configured
 * paths. A one-minute handler timer, restarted on each user interaction, returns the screen to its
 * scan prompt; Back is ignored and leaving pulls the task forward again. A password-guarded long
 * press on the company name compares a remote version number, downloads a newer APK with a
 * progress dialog and hands it to the system installer.
 */
package com.dalridex.pricechecker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.dalridex.pricechecker.utils.ApiController;
import com.dalridex.pricechecker.utils.GlobalClass;
import com.dalridex.pricechecker.utils.MyCustomProgressDialog;
import com.dalridex.pricechecker.utils.SliderAdapterExample;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Settings are copied from the AppController singleton into plain fields once in onCreate, so the
 * key listener and both lookup methods read these fields rather than the singleton. The view
 * fields are also bound once in onCreate and are reused by every response handler, so the item,
 * customer and idle states all share and overwrite the same widgets.
 */
public class PriceChecker_new extends AppCompatActivity  {

    /**
     * Single input for every scan; the listeners below keep it focused and fully selected so the
     * next entry replaces the previous text instead of appending to it.
     */
    EditText barcodetext;


    TextView tv_barcode, company, item_name, item_price, copyright,itemcurrency,scanitem,itemname_Arebic;
    /**
     * Settings from AppController that price_checkerinfo forwards unchanged as form values;
     * barcodevalue holds the text read from the field on the most recent Enter press.
     */
    String clientconnection, tablename, barcode, itemcode, itemname,itemnameArebic, itemprice,
            barcodevalue, itemimage, itembaseurl, itemurl;
    /**
     * Customer lookup, device, number formatting and media settings; companyphone is read only as
     * the idle-media mode switch, by checking whether it contains "0" or "1".
     */
    String ipaddress, deviceid, cpmpanydeciml,custid,custname,custbonuspoint,
            custpurchase,custtablename,customerprefix,custonnection,customerlength,imageparamvalue,locationId,companyphone;
    /**
     * Compared with what is typed into both password prompts and with each entered barcode; a
     * match opens the setup screen or starts the update check.
     */
    String app_password;
    LinearLayout barcode_layout, text_lay;
    String companyname, decription;
    String companycurrency;
    /**
     * Files found in the PricecheckerImages folder; FilePathStrings holds their absolute paths for
     * the image slider.
     */
    private File[] listFile;
    /**
     * Names in the PriceCheckerVideos folder; stays unset when that folder does not exist.
     */
    String[] fileList;
    GifImageView barcodeimage;
    VideoView video_player_view;

    private String[] FilePathStrings;

    MediaController media_Controller;
    /**
     * Created on the main thread in onCreate, so idleRunnable also runs on the main thread and may
     * touch views directly.
     */
    Handler handler;
    /**
     * Posted by startHandler and removed by stopHandler; when it fires it restores the scan prompt
     * and hides the item details.
     */
    Runnable idleRunnable;
    /**
     * Position in the current video list, shared by both playback methods and advanced by their
     * completion listeners; it wraps to 0 at the end of the list.
     */
    int currentindex = 0;
    ImageButton ivBasic;
    /**
     * Holds the password prompt that is currently shown, so the OK and Cancel handlers dismiss the
     * right dialog; each prompt replaces it.
     */
    AlertDialog dialogBuilder;
    DisplayMetrics dm;
    /**
     * Progress dialog for the APK download; created in checkUpdate before the download thread
     * starts, and DownloadApk relies on it already being set.
     */
    private ProgressDialog pDialog;
    /**
     * Base address to which the versioned APK file name is appended in checkUpdate.
     */
    String download_url = "https://www.vendor.example/system/download/";
    String ApkName;
    boolean DownloadResult = false;
    SurfaceView sur_View;
    ImageView productimage;
    SliderView sliderLayout;
    String scollingtext;
    TextView scroltext;
    /**
     * Static, and separate from the local filetype read in onCreate; only the catch around the
     * media setup writes to it.
     */
    public static String filetype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to landscape before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_price_checker_new);

        barcodetext = findViewById(R.id.barcodetext);
        item_name = findViewById(R.id.itemname);
        itemname_Arebic = findViewById(R.id.itemnameArebic);
        item_price = findViewById(R.id.itemprice);
        tv_barcode = findViewById(R.id.tv_barcode);
        text_lay = findViewById(R.id.textlayout1);
        barcode_layout = findViewById(R.id.barcode_layout);
        itemcurrency = findViewById(R.id.itemcurrency);
        productimage=findViewById(R.id.imagedisplay);
        video_player_view=findViewById(R.id.videoslider);
        barcodeimage=findViewById(R.id.barcodes_image);
        sliderLayout=findViewById(R.id.imageSlider);
        scroltext=findViewById(R.id.scrolltext);
        scanitem=findViewById(R.id.barcodeheading);
        copyright=findViewById(R.id.copyright);
        String versionName = "2.3";
        // The footer text is assembled from a fixed notice and the versionName local above.
        copyright.setText("Copyright © Vendor | All Rights Reserved." + "|  V " + versionName);

        handler = new Handler();
        // Returns the screen to the idle "scan an item" state
        idleRunnable = new Runnable() {
            @Override
            public void run() {
                barcodeimage.setVisibility(View.VISIBLE);
                item_name.setVisibility(View.GONE);
                itemname_Arebic.setVisibility(View.GONE);
                productimage.setVisibility(View.GONE);
                text_lay.setVisibility(View.GONE);
                 tv_barcode.setVisibility(View.GONE);
            }
        };
        // Focuses the input at start and, if it already holds text, selects all of it so the first
        // entry overwrites that text.
        barcodetext.requestFocus();
        if(barcodetext.length() > 0) {
            barcodetext.setSelectAllOnFocus(true);
            barcodetext.selectAll();
        }
        // Without a connection the field is made unfocusable so it cannot take input, and a long
        // toast explains why.
        if (!isNetworkAvailable(getApplicationContext())) {
            barcodetext.setFocusable(false);
            Toast.makeText(getApplicationContext(), "Internet not available Please check your internet connection", Toast.LENGTH_LONG).show();
        }

        // Media paths come first; an empty list skips the whole idle-media setup below, including
        // the device-storage modes.
        List<String> filepath = AppController.getInstance().getFilepath();
        deviceid = AppController.getInstance().getDeviceID();
        clientconnection = AppController.getInstance().getClientConnectionString();
        itemname=AppController.getInstance().getItenName();
        itemcode=AppController.getInstance().getItemCode();
        itemprice=AppController.getInstance().getItemPrice();
        tablename = AppController.getInstance().getTableName();
        barcode = AppController.getInstance().getItemBarcode();
        companyname = AppController.getInstance().getCompanyName();
        decription = AppController.getInstance().getItemDescription();
        companycurrency= AppController.getInstance().getCompanyCurrency();
        cpmpanydeciml = AppController.getInstance().getCompanyDecimalPlace();
        ipaddress = AppController.getInstance().getIPAddress();
        app_password = AppController.getInstance().getPassword();
        custid =  AppController.getInstance().getCustomerID();
        custname = AppController.getInstance().getCustomerName();
        custbonuspoint = AppController.getInstance().getBonusPoints();
        custonnection = AppController.getInstance().getCustomerConnectionString();
        custpurchase = AppController.getInstance().getCustomerPurchase();
        customerprefix = AppController.getInstance().getCustomer_Prefix();
        itemimage = AppController.getInstance().getItemImage();
        itembaseurl = AppController.getInstance().getItemBase64();
        itemurl = AppController.getInstance().getItemURL();
        custtablename = AppController.getInstance().getCustomerTableName();
        imageparamvalue = AppController.getInstance().getImageParam();
        companyphone= AppController.getInstance().getCompanyPhone();
        scollingtext= AppController.getInstance().getScrollText();
        locationId=AppController.getInstance().getLocationId();


        // A null scrolling text leaves the view empty; selecting the view is what lets a TextView
        // that uses marquee ellipsizing start scrolling.
        if(scollingtext!=null)
        {
            scroltext.setText(scollingtext);
            scroltext.setSelected(true);
        }
        try {
            // Replaces the action bar content with a custom layout that holds the company name and
            // the logo button; any failure here is only logged.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setCustomView(R.layout.custom_action_bar);
            View view = getSupportActionBar().getCustomView();

            company = view.findViewById(R.id.companyname);
            company.setText(companyname);
            String imageUri = AppController.getInstance().getCompanyLogo();
            ivBasic = view.findViewById(R.id.action_bar_forward);
            // Loads the company logo from its stored URI, scaled and center-cropped to 200 by 40
            // pixels, into the logo button.
            Picasso.get().load(imageUri).resize(200,40).centerCrop().into(ivBasic);

            // Long press on the company name asks for the password, then checks for an update
            company.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A fresh prompt view and dialog are built on every long press, so no text
                    // typed into an earlier prompt carries over.
                    LayoutInflater inflater = LayoutInflater.from(PriceChecker_new.this);
                    View promptsView = inflater.inflate(R.layout.prompts, null);
                    final EditText userpass = promptsView.findViewById(R.id.editTextDialogUserInput);
                    Button ok = promptsView.findViewById(R.id.okbtn);
                    Button cancel = promptsView.findViewById(R.id.cancelbtn);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String passwordvalue = userpass.getText().toString();
                            // Accepts any input that contains the stored password as a substring;
                            // for example, "x1234y" passes when the password is "1234".
                            if (passwordvalue.contains(app_password)) {
                                dialogBuilder.dismiss();
                                // The prompt is dismissed before the update request is sent, so
                                // the update toasts and download dialog are not hidden behind it.
                                checkUpdate();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please enter correct Password", Toast.LENGTH_LONG).show();
                                dialogBuilder.dismiss();

                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogBuilder.dismiss();
                        }
                    });
                    // Stored in the field so that the OK and Cancel handlers above dismiss this
                    // dialog and not an earlier one.
                    dialogBuilder = new AlertDialog.Builder(PriceChecker_new.this).create();
                    dialogBuilder.setView(promptsView);
                    dialogBuilder.show();
                    return true;
                }
            });
        } catch (Exception e) {
            Log.i("TAG", "onCreate: "+e);
        }
        // Gives dialogBuilder a non-null value before any prompt has been opened; each prompt
        // replaces it with its own dialog.
        dialogBuilder = new AlertDialog.Builder(this).create();
        dialogBuilder.dismiss();
        hideKeyboard(this);
        // The logo button asks for the password, then opens the setup screen
        ivBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(PriceChecker_new.this);
                View promptsView = inflater.inflate(R.layout.prompts, null);

                final EditText userpass = promptsView.findViewById(R.id.editTextDialogUserInput);
                Button ok = promptsView.findViewById(R.id.okbtn);
                Button cancel = promptsView.findViewById(R.id.cancelbtn);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String passwordvalue = userpass.getText().toString();
                        // Uses the same substring rule as the long-press prompt.
                        if (passwordvalue.contains(app_password)) {
                            // Cancels the pending idle callback so that it does not fire against
                            // this activity after it finishes.
                            stopHandler();
                            Intent i = new Intent(PriceChecker_new.this, SetupScreen.class);
                            startActivity(i);
                            // Finishing removes this screen, so returning from the setup screen
                            // does not come back to this instance.
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter correct Password", Toast.LENGTH_LONG).show();
                            dialogBuilder.dismiss();

                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });
                dialogBuilder = new AlertDialog.Builder(PriceChecker_new.this).create();
                dialogBuilder.setView(promptsView);
                dialogBuilder.show();
            }
        });
        try {


            if (filepath.size()>0)
        {
            // Local variable that shadows the static filetype field; it is either "Image" or
            // "Video" for one of the branches below to run.
            String filetype=AppController.getInstance().getFileType();

            if(filetype.equals("Image")){

                // "0" is checked first, so a value that contains both "0" and "1" uses the files
                // stored on the device.
                if(companyphone.contains("0"))
                {
                    // Images stored on the device
                    video_player_view.setVisibility(View.GONE);
                    // The folder sits at a fixed path in external storage; if it is missing or is
                    // not a directory, the slider gets no adapter.
                    File discroot = new File(Environment.getExternalStorageDirectory()+ "/PricecheckerImages");
                    if (discroot.isDirectory()) {
                        listFile = discroot.listFiles();
                        // Arrays.asList returns a list backed by the array, so each path written
                        // into FilePathStrings in the loop also appears in the list that was
                        // handed to the adapter.
                        FilePathStrings = new String[listFile.length];
                        List<String> list = Arrays.asList(FilePathStrings);

                        // A new adapter and the same slider settings are applied on every pass;
                        // after the last pass the adapter sees all the paths, and an empty folder
                        // leaves the slider with no adapter.
                        for (int i = 0; i < list.size(); i++) {
                            FilePathStrings[i] = listFile[i].getAbsolutePath();
                            SliderAdapterExample adapter = new SliderAdapterExample(this, list);
                            sliderLayout.setSliderAdapter(adapter);
                            sliderLayout.setIndicatorAnimation(IndicatorAnimations.WORM);
                            sliderLayout.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                            sliderLayout.setAutoCycleDirection(0);
                            sliderLayout.setIndicatorSelectedColor(Color.WHITE);
                            sliderLayout.setIndicatorUnselectedColor(Color.GRAY);
                            // Each slide stays for 30 seconds before auto-cycling moves on.
                            sliderLayout.setScrollTimeInSec(30);
                            sliderLayout.startAutoCycle();
                            // Tapping an indicator dot jumps the slider to that page.
                            sliderLayout.setOnIndicatorClickListener(new DrawController.ClickListener() {
                                @Override
                                public void onIndicatorClicked(int position) {
                                    sliderLayout.setCurrentPagePosition(position);
                                }
                            });
                        }
                    }
                }
                else if(companyphone.contains("1")){

                        // Images from the configured online paths
                        video_player_view.setVisibility(View.GONE);
                        // The configured paths go straight to the adapter, unlike the device
                        // branch, which lists a folder.
                        SliderAdapterExample adapter = new SliderAdapterExample(this, filepath);
                        sliderLayout.setSliderAdapter(adapter);

                        sliderLayout.setIndicatorAnimation(IndicatorAnimations.WORM);
                        sliderLayout.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        sliderLayout.setAutoCycleDirection(0);
                        sliderLayout.setIndicatorSelectedColor(Color.WHITE);
                        sliderLayout.setIndicatorUnselectedColor(Color.GRAY);
                        sliderLayout.setScrollTimeInSec(30);
                        sliderLayout.startAutoCycle();
                        sliderLayout.setOnIndicatorClickListener(new DrawController.ClickListener() {
                            @Override
                            public void onIndicatorClicked(int position) {
                                sliderLayout.setCurrentPagePosition(position);
                            }
                        });

                }


            }
            // Checked separately from the image branch, but filetype can equal only one of the two
            // values.
            if(filetype.equals("Video")){
                if(companyphone.contains("0")) {

                    // Hides the image slider so only the video view is shown.
                    sliderLayout.setVisibility(View.GONE);
                    // Video folder path; note the capitalisation differs from the image folder
                    // name above.
                    File discroot = new File(Environment.getExternalStorageDirectory() + "/PriceCheckerVideos");
                    if (discroot.isDirectory()) {
                        fileList = discroot.list();
                    }
                    // If the folder did not exist, fileList is still unset here; reading its
                    // length then throws, and the outer catch ends the media setup.
                    List<String> list = new ArrayList<>(fileList.length);
                    for (String name : fileList) {
                        list.add(name);
                    }
                    // Each pass calls getPlayFromSDCard with the same list and the same
                    // currentindex, so playback restarts at that index; moving between videos is
                    // left to the completion listener.
                    for (int i = 0; i < list.size(); i++) {

                        Log.e("Video:" + i + " File name", list.get(i));
                        try {
                            getPlayFromSDCard(list);
                        } catch (Exception e) {


                        }

                    }
                }
                else if(companyphone.contains("1")) {

                    // Same pattern as the device branch: each pass starts the URL at currentindex,
                    // and the completion listener handles moving on from there.
                    for (int i = 0; i < filepath.size(); i++) {
                        try {
                            getPlayFromOnline(filepath);
                        } catch (Exception e) {


                        }

                    }
                }
            }

        }
        }
        catch (Exception e)
        {
            // Any exception in the media setup lands here, for example a null file type or a
            // missing video folder, and only clears the static file type.
            PriceChecker_new.filetype="";
        }
        barcodetext.setOnKeyListener(new View.OnKeyListener() {
            // Called for every key event on the field; the return value tells the system whether
            // this listener consumed the event.
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The network is checked on each key event, so losing the connection later
                // switches the screen to the "Network / Not Available" message.
                if (isNetworkAvailable(getApplicationContext())) {
                    // Only key-down is handled, so each Enter press triggers a single lookup and
                    // not a second one on key-up.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (i) {
                            case KeyEvent.KEYCODE_ENTER:
                                // The whole field content is read at once, as typed or scanned
                                // before Enter.
                                barcodevalue = barcodetext.getText().toString();
                                try {
                                    // Deletes any existing file at this relative path before the
                                    // new barcode value is logged; failures are ignored.
                                    File log = new File("sdcard/PriceCheckerLog.txt");
                                    if (log.exists()) {
                                        log.delete();
                                    }
                                } catch (Exception e) {

                                }
                                // Masks the value when it equals the app password so that the
                                // password is never written to the log.
                                GlobalClass.AppLogWrite("Barcode value : "+(barcodevalue.equals(app_password) ? "****" : barcodevalue));
                                hideKeyboard(PriceChecker_new.this);
                                // The thread only posts a runnable to the UI thread, so the
                                // routing below runs on the main thread; the network calls
                                // themselves go through a request queue.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        PriceChecker_new.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideKeyboard(PriceChecker_new.this);
                                                // Keeps the soft keyboard hidden for this window
                                                // while the result is shown.
                                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                try {
                                                    {   String barcodeprefix = "";
                                                        // A barcode starting with the customer prefix is a customer card
                                                        if (customerprefix.length() > 0) {
                                                            try {
                                                                // Takes as many leading characters as the prefix
                                                                // has; for example, prefix "CU" and barcode "CU1234"
                                                                // give "CU". A barcode shorter than the prefix
                                                                // throws here, leaving barcodeprefix empty, so it is
                                                                // treated as an item.
                                                                String barcode = barcodetext.getText().toString();
                                                                int cust_length = customerprefix.length();
                                                                System.out.println("customer length" + cust_length);
                                                                barcodeprefix = barcode.substring(0, cust_length);
                                                                System.out.println("Customerlength" + barcodeprefix);
                                                            } catch (Exception e) {

                                                            }

                                                        }
                                                        // The password test comes before the prefix test, so
                                                        // a password that begins with the customer prefix
                                                        // still opens the setup screen.
                                                        if (barcodevalue.equals(app_password)) {
                                                            barcodetext.requestFocus();
                                                            barcodetext.selectAll();
                                                            text_lay.setVisibility(View.GONE);
                                                            item_name.setVisibility(View.GONE);
                                                            itemname_Arebic.setVisibility(View.GONE);
                                                            stopHandler();

                                                            Intent i = new Intent(getApplicationContext(), SetupScreen.class);
                                                            startActivity(i);
                                                            finish();


                                                        } else if (customerprefix.length() > 0 && barcodeprefix.equals(customerprefix)) {

                                                            // Hides the scan prompt image before the customer
                                                            // lookup fills the shared views.
                                                            barcodeimage.setVisibility(View.GONE);
                                                            customer_info(custonnection, custtablename, custid, custname, custbonuspoint, custpurchase, barcodevalue, deviceid);

                                                        } else {
                                                            String finalBarcode="";
                                                            barcodeimage.setVisibility(View.GONE);
                                                            // An empty length setting sends the barcode
                                                            // unchanged.
                                                            if(AppController.getInstance().getBarcodeLength().equals(""))
                                                            {
                                                                finalBarcode=barcodevalue;

                                                            }
                                                            else
                                                            {

                                                                // A non-numeric length setting throws here; the
                                                                // outer catch prints the message and no lookup is
                                                                // sent.
                                                                int barcodelength=Integer.parseInt(AppController.getInstance().getBarcodeLength());

                                                                // Pads short barcodes with leading zeros; for
                                                                // example, length 8 turns "12345" into "00012345".
                                                                finalBarcode=apendBarcode(barcodevalue,barcodelength);

                                                            }
                                                            // The barcode sent is the padded finalBarcode, while
                                                            // the other arguments are the settings copied in
                                                            // onCreate.
                                                            price_checkerinfo(clientconnection, tablename, barcode,itemcode
                                                                    , itemname, itemprice, decription, finalBarcode, itembaseurl, itemimage, itemurl, imageparamvalue, deviceid,locationId);
                                                        }

                                                    }
                                                } catch (Exception e) {
                                                    System.out.println(e.getMessage());
                                                }
                                            }
                                        });
                                        PriceChecker_new.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                };
                                thread.start();
                                // Returning true consumes Enter so the EditText does not also
                                // handle it; every other key falls through to the false at the
                                // end.
                                return true;
                        }
                    }
                } else {

                    // Without a network, any key press replaces the display with the text
                    // "Network" in the price view and "Not Available" in the currency view.
                    barcodeimage.setVisibility(View.GONE);
                    item_name.setVisibility(View.GONE);
                    itemname_Arebic.setVisibility(View.GONE);
                    item_price.setVisibility(View.VISIBLE);
                    tv_barcode.setVisibility(View.GONE);
                    itemcurrency.setVisibility(View.VISIBLE);
                    item_price.setText("Network");
                    itemcurrency.setText("Not Available");
                }
                return false;
            }
        });

        // Runs whenever the field gains or loses focus; in both cases it asks for focus again and
        // selects all text, so the field takes focus back whenever it loses it.
        barcodetext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard(PriceChecker_new.this);
                }
                barcodetext.requestFocus();
                ((EditText) v).selectAll();
            }
        });

        // Also makes the field select its whole text each time it gains focus, matching the
        // selectAll calls after each lookup.
        barcodetext.setSelectAllOnFocus(true);

        // A tap hides the keyboard and re-cycles focus through onClickMyEditText.
        barcodetext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(PriceChecker_new.this);
                onClickMyEditText();
            }
        });
        // Returning false lets the default touch handling run after the keyboard is hidden, so
        // taps still move the cursor and fire the click listener.
        barcodetext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(PriceChecker_new.this);
                return false;
            }
        });
    }
    /**
     * Hides the soft keyboard for the given activity; callable from any screen because it is
     * static and takes the activity as a parameter.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //Otherwise keep the soft keyboard hidden for the whole window
        if (view != null && view.getWindowToken()!= null && EditText.class.isAssignableFrom(view.getClass())) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    /**
     * Starts an ACTION_MAIN intent from the application context, which requires NEW_TASK, and
     * returns true whatever happens.
     */
    boolean isMyLauncherDefault() {

        Intent homeintent = new Intent(Intent.ACTION_MAIN);

        homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getApplicationContext().startActivity(homeintent);

        return true;
    }
    /**
     * Plays the URL at currentindex in the video view, then installs a completion listener that
     * advances the index and calls this method again, so the list loops.
     */
    public void getPlayFromOnline(final List<String> videoUrl) {
        try {
            // An index outside the list throws here; the empty catch below then skips playback,
            // but the listeners are still installed.
            final String uriPath = videoUrl.get(currentindex);
            Uri uri = Uri.parse(uriPath);
            media_Controller = new MediaController(this);
            media_Controller.setAnchorView(video_player_view);
            // Reads the current display size and uses it as the view's minimum size, so the video
            // fills as much of the screen as its layout allows.
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            video_player_view.setMinimumWidth(width);
            video_player_view.setMinimumHeight(height);
            video_player_view.setMediaController(media_Controller);
            video_player_view.setVideoURI(uri);
            // Puts the video surface above the activity window so the video draws over the other
            // views.
            video_player_view.setZOrderOnTop(true);
            video_player_view.start();
            video_player_view.requestFocus();


            // Focus goes back to the barcode field after the video view requests it, so the next
            // entry still goes to the field.
            barcodetext.requestFocus();
        } catch (Exception e) {

        }
        // Play the next video, wrapping around to the first one
        video_player_view.setOnCompletionListener(mp -> {
            // For example, with three URLs an index of 2 moves to 3, which equals the size, so it
            // wraps to 0 and the first video plays again.
            currentindex++;

            if (videoUrl.size() <= currentindex) {
                currentindex = 0;
            }


            getPlayFromOnline(videoUrl);
        });
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener; playback stops at the failed item.
        video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });


    }
    /**
     * Plays the file at currentindex from the PriceCheckerVideos folder; the list argument is used
     * only for its size when wrapping the index.
     */
    public void getPlayFromSDCard(final List<String> videoUrl) {

        try {
            File discroot = new File(Environment.getExternalStorageDirectory() + "/PriceCheckerVideos");
            // Lists the folder again on every call, so files added or removed since onCreate
            // change what is played.
            File[] videolist = discroot.listFiles();

            // A missing folder or an index past the end throws here, and the empty catch below
            // skips playback.
            String play_path  = videolist[currentindex].getAbsolutePath();
            Uri uri = Uri.parse(play_path);
            media_Controller = new MediaController(this);
            media_Controller.setAnchorView(video_player_view);


            dm = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int height = dm.heightPixels;
            int width = dm.widthPixels;
            video_player_view.setMinimumWidth(width);
            video_player_view.setMinimumHeight(height);
            video_player_view.setMediaController(media_Controller);
            video_player_view.setVideoURI(uri);
            video_player_view.setZOrderOnTop(true);
            video_player_view.start();
            video_player_view.requestFocus();


            barcodetext.requestFocus();

        } catch (Exception e) {


        }


        // Play the next video, wrapping around to the first one
        video_player_view.setOnCompletionListener(mp -> {
            try {
                // For example, with two files the index goes 0, 1, then wraps back to 0 after the
                // second file ends.
                currentindex++;
                if (videoUrl.size() <= currentindex) {
                    currentindex = 0;

                }
                getPlayFromSDCard(videoUrl);
            } catch (Exception e) {
            }
        });
        video_player_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        // As with online playback, returning true stops the completion listener from firing after
        // an error, so the loop halts at that file.
        video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });


    }

    /**
     * Either branch ends with the field focused: when focus is cleared, the focus listener
     * immediately requests it back.
     */
    private void onClickMyEditText()
    {
        if(barcodetext.isFocused()){
            barcodetext.clearFocus();
            barcodetext.requestFocus();
            hideKeyboard(PriceChecker_new.this);
        }else{
            hideKeyboard(PriceChecker_new.this);
            barcodetext.requestFocus();
            barcodetext.clearFocus();
        }
    }
    /**
     * Left empty so Back never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled
    }
    //Bring the task back to the front when the user tries to leave the app



    @Override
    protected void onUserLeaveHint() {
        // Brings this task back to the front whenever the user starts leaving the activity.
        ActivityManager activityManager=(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.moveTaskToFront(getTaskId(),0);
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starts the idle timer so the screen is reset to the scan prompt one minute after
        // pausing, then pulls the task forward again.
        startHandler();
        ActivityManager activityManager=(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.moveTaskToFront(getTaskId(),0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is answered by pulling this task forward, and returning false leaves the event
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            ActivityManager activityManager=(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), 0);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the item lookup and fills the item views from the reply; the progress dialog blocks
     * input until the reply or error arrives.
     */
    public void price_checkerinfo(final String clientConnectionString, final String Tablename, final String itembarcode,final String itemcode
            ,final String itemname, final String itemprice,final String itemdescripton,final String Itembarcodevalue,final String itemBase64,final String itemImage,
                                  final  String itemURL,final String imageParam,final String deviceid,final String locationId) {
        // The address is built from ApiController parts around the stored IP address.
        String server_url = ApiController.http_url + ipaddress + ApiController.path + ApiController.subpath_pricechecker;
        // A local custom dialog that shadows the pDialog field, so this lookup never touches the
        // download dialog.
        final MyCustomProgressDialog pDialog = new MyCustomProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);
        pDialog.show();
        GlobalClass.AppLogWrite("\n URL : "+server_url);
        // Volley calls the listeners below on the main thread, so they can update the views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("setting json" + response);

                        try {
                            GlobalClass.AppLogWrite("\n\n Response : "+response);
                            // If the network has dropped by the time the reply arrives, the reply
                            // is ignored and only the dialog is closed.
                            if (isNetworkAvailable(getApplicationContext())) {
                                JSONArray jsonarray = new JSONArray(response);
                                System.out.println("setting json1 " + jsonarray.toString());

                                // Each element rewrites the same views, so when the array has
                                // several entries, the last one is what stays on screen.
                                for (int i = 0; i < jsonarray.length(); i++) {



                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so a
                                    // normal item without "Message" reaches the final else branch.
                                    if (jsonobject.optString("Message").equals("Product Not Found")) {
                                        text_lay.setVisibility(View.VISIBLE);
                                       item_name.setVisibility(View.VISIBLE);
                                        itemname_Arebic.setVisibility(View.VISIBLE);
                                        item_name.setText("Product Not Found");
                                        itemname_Arebic.setText("الصنف غير موجود");
                                        item_price.setVisibility(View.GONE);
                                        itemcurrency.setVisibility(View.GONE);
                                        tv_barcode.setVisibility(View.INVISIBLE);
                                        barcode_layout.setVisibility(View.GONE);
                                        productimage.setVisibility(View.GONE);
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();

                                    }else if(jsonobject.optString("Message").equals("Device License Expired")) {

                                        text_lay.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.VISIBLE);
                                        item_name.setText("Device License Expired");
                                        barcode_layout.setVisibility(View.GONE);
                                        item_price.setVisibility(View.GONE);
                                        itemcurrency.setVisibility(View.GONE);
                                        productimage.setVisibility(View.GONE);

                                    }
                                    else {

                                        barcode_layout.setVisibility(View.VISIBLE);
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.VISIBLE);
                                        itemname_Arebic.setVisibility(View.VISIBLE);
                                        tv_barcode.setVisibility(View.VISIBLE);
                                        // These reads keep no value, but they throw JSONException
                                        // when a key is missing, sending the reply to the catch
                                        // that closes the dialog.
                                        jsonobject.getString("ItemBarcode");
                                        jsonobject.getString("ItemCode");
                                        String itemnme=jsonobject.getString("ItemName");
                                        String  itemprice=jsonobject.getString("ItemPrice");
                                        String itemdescription=jsonobject.getString("ItemDescription");
                                        String itemurlresponse=jsonobject.getString("ItemURL");

                                        barcodetext.setText(barcodetext.getText().toString());
                                        barcode_layout.setVisibility(View.VISIBLE);

                                        item_name.setVisibility(View.VISIBLE);
                                        itemname_Arebic.setVisibility(View.VISIBLE);
                                        item_price.setVisibility(View.VISIBLE);
                                        itemcurrency.setVisibility(View.VISIBLE);
                                        item_price.setGravity(Gravity.CENTER);
                                        itemcurrency.setGravity(Gravity.CENTER);
                                        item_name.setText(itemnme);
                                        itemname_Arebic.setText(itemdescription);
                                        tv_barcode.setText(jsonobject.getString("ItemBarcode"));
                                        // A price that is not numeric throws
                                        // NumberFormatException, handled below by hiding the price
                                        // and currency views.
                                        double price = Double.valueOf(itemprice);
                                        GlobalClass globalClass = new GlobalClass();
                                        // Formats the price with the company's decimal setting
                                        // through GlobalClass before it is shown.
                                        String FinalPrice = globalClass.myNumberFormat2Price(price,cpmpanydeciml);

                                        item_price.setText(FinalPrice);
                                        itemcurrency.setText(companycurrency);
                                        System.out.println("companycurrency"+companycurrency);
                                        item_name.setVisibility(View.VISIBLE);
                                        itemname_Arebic.setVisibility(View.VISIBLE);
                                        item_price.setVisibility(View.VISIBLE);
                                        barcode_layout.setVisibility(View.VISIBLE);


                                        // A JSON null read through getString comes back as the
                                        // text "null", so both that text and an empty string mean
                                        // there is no image.
                                        if(itemurlresponse.equals("null") || itemurlresponse.isEmpty()){

                                            barcode_layout.setVisibility(View.VISIBLE);
                                            item_name.setVisibility(View.VISIBLE);
                                            itemname_Arebic.setVisibility(View.VISIBLE);
                                            item_price.setVisibility(View.VISIBLE);
                                            itemcurrency.setVisibility(View.VISIBLE);
                                            productimage.setVisibility(View.GONE);
                                            barcodetext.requestFocus();
                                            barcodetext.selectAll();
                                        }
                                        else if (itemurlresponse.length() > 0) {
                                            // The image mode comes from the imageparamvalue
                                            // setting and decides how ItemURL is read: "URL"
                                            // treats it as an address, and "Base64" and "Image"
                                            // treat it as encoded image bytes.
                                            if(imageparamvalue.equals("URL"))
                                            {  productimage.setVisibility(View.VISIBLE);
                                                ImageLoader imageLoader = ImageLoader.getInstance();
                                                // The loader is initialised with default settings on
                                                // each reply before displaying the image, and the
                                                // image is then requested twice, the second time
                                                // with listeners.
                                                imageLoader.init(ImageLoaderConfiguration.createDefault(PriceChecker_new.this));
                                                imageLoader.displayImage(itemurlresponse, productimage);
                                                imageLoader.displayImage(itemurlresponse, productimage, null, new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View view) {
                                                                //Called when loading is started
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                //Called when image loading is failed

                                                            }

                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                //Called when image is loaded successfully

                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri, View view) {
                                                                //Called when image loading is  cancelled.
                                                            }

                                                        }, new ImageLoadingProgressListener() {
                                                            @Override
                                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                                            }
                                                        }
                                                );
                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            }
                                            else if(imageparamvalue.equals("Base64"))
                                            {
                                                try {

                                                    productimage.setVisibility(View.VISIBLE);
                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                    // Decodes the text into image bytes; data that is
                                                    // not valid Base64 or not an image throws, or yields
                                                    // a null bitmap, and the catch below prints the
                                                    // message.
                                                    byte[] decodedString = Base64.decode(itemurlresponse, Base64.DEFAULT);
                                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                                    // Re-encode as PNG and decode again before showing it
                                                    decodedByte.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                                    String base64String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                                                    byte[] imageAsBytes = Base64.decode(base64String, Base64.DEFAULT);
                                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                                                    productimage.setImageBitmap(
                                                            bitmap
                                                    );

                                                }
                                                catch (Exception e)
                                                {
                                                    System.out.println("Bitmap xception"+e.getMessage());

                                                }
                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            }
                                            else if (imageparamvalue.equals("Image"))
                                            {
                                                try {
                                                    productimage.setVisibility(View.VISIBLE);
                                                    // Decode Base64 string into byte stream
                                                    byte[] decodedBytes = Base64.decode(itemurlresponse, Base64.DEFAULT);
                                                    Bitmap bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                                    productimage.setImageBitmap(bmp);

                                                }
                                                catch (Exception e)
                                                {

                                                }


                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            }

                                            else if(imageParam.isEmpty())
                                            {
                                                productimage.setVisibility(View.GONE);
                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();

                                            }
                                        }
                                        // Selecting the text again after every branch lets the
                                        // next entry replace this barcode.
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();


                                    }

                                }
                                pDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                            GlobalClass.AppLogWrite("\n JSONException : "+e.toString());
                        } catch (NumberFormatException e) {   // an item without a price shows none
                            // Hides only the price and currency; the name and barcode already
                            // written stay on screen.
                            item_price.setVisibility(View.GONE);
                            itemcurrency.setVisibility(View.GONE);
                        }
                        // This final dismiss covers paths that skip the earlier ones, such as a
                        // dropped network or an unparsable price.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalClass.AppLogWrite("\n ErrorListener : "+error.toString());
                pDialog.dismiss();
                barcodetext.requestFocus();
                barcodetext.selectAll();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("ClientConnectionString", clientConnectionString);
                params.put("TableName",Tablename);
                params.put("ItemBarcode", itembarcode);
                params.put("ItemCode", itemcode);
                params.put("ItemName", itemname);
                params.put("ItemPrice", itemprice);
                params.put("ItemDescription", itemdescripton);
                params.put("ItemBarcodeValue",Itembarcodevalue);
                params.put("ItemBase64",itemBase64);
                params.put("ItemImage",itemImage);
                params.put("ItemURL",itemURL);
                params.put("ImageParam",imageParam);
                params.put("DeviceId", deviceid);
                params.put("LocationFieldValue", locationId);

                // The connection string may hold credentials, so it is masked in the logs
                Map<String, String> logParams = new HashMap<>(params);
                logParams.put("ClientConnectionString", "****");
                System.out.println("Paramsvalue"+logParams);
                GlobalClass.AppLogWrite("\n Params values : "+logParams.toString());
                return params;
            }
        };
        // Sent through the shared AppController queue, not a new one.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Posts the customer lookup and shows the customer's name, id, purchase total and bonus points
     * in the views used for items.
     */
    public void customer_info(final String clientConnectionString, final String Tablename, final String customerid, final  String customername,final String bonuspoints
            ,final String customerpurchase,final String customervalue,final String deviceid
    ) {
        // Same server address as the item lookup, but with the customer sub-path.
        String server_url = ApiController.http_url + ipaddress + ApiController.path + ApiController.subpath_customerinfo;
        GlobalClass.AppLogWrite("\n ULR : "+server_url);
        final MyCustomProgressDialog pDialog = new MyCustomProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("setting json" + response);
                        GlobalClass.AppLogWrite("\n Response "+response);
                        try {
                            if (isNetworkAvailable(getApplicationContext())) {
                                JSONArray jsonarray = new JSONArray(response);
                                System.out.println("setting json1 " + jsonarray.toString());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    // A "Customer Not Found" reply shows "Customer" in the price
                                    // view and "Not Found" in the currency view, and hides the
                                    // text block and barcode layout.
                                    if (jsonobject.optString("Message").equals("Customer Not Found")) {
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_price.setText("Customer");
                                        itemcurrency.setText("Not Found");
                                        item_price.setVisibility(View.VISIBLE);
                                        itemcurrency.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.INVISIBLE);
                                        itemname_Arebic.setVisibility(View.INVISIBLE);
                                        text_lay.setVisibility(View.GONE);
                                        barcode_layout.setVisibility(View.GONE);
                                        productimage.setVisibility(View.GONE);
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();
                                        pDialog.dismiss();
                                    } else {
                                        barcode_layout.setVisibility(View.VISIBLE);
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.VISIBLE);
                                        itemname_Arebic.setVisibility(View.VISIBLE);
                                        // getString throws JSONException when any of these four
                                        // keys is missing, and the catch below closes the dialog.
                                        String custid=jsonobject.getString("CustomerId");
                                        String cust_name=jsonobject.getString("CustomerName");
                                        String bonuspoint=jsonobject.getString("BonusPoints");
                                        String cutomer_purchase=jsonobject.getString("CustomerPurchase");
                                        System.out.println("Customer Purchase".concat(cutomer_purchase));
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();
                                        text_lay.setVisibility(View.VISIBLE);
                                        // The item views are reused: the price view shows the
                                        // purchase total, the Arabic name view the bonus points,
                                        // and the barcode view the customer id.
                                        item_price.setText("Purchase : "+cutomer_purchase);
                                        itemname_Arebic.setText("BonusPoints : "+bonuspoint);
                                        tv_barcode.setText(custid);
                                        item_price.setVisibility(View.VISIBLE);
                                        tv_barcode.setVisibility(View.VISIBLE);
                                        barcode_layout.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.VISIBLE);
                                        // The currency view is hidden because the purchase total
                                        // is shown without a currency label.
                                        itemcurrency.setVisibility(View.GONE);
                                        item_name.setText(cust_name);
                                        productimage.setVisibility(View.GONE);
                                        pDialog.dismiss();
                                    }
                                }
                            }
                            // Covers the case where the network dropped and no element was
                            // processed.
                            pDialog.dismiss();
                        } catch (JSONException e) {
                           pDialog.dismiss();
                            GlobalClass.AppLogWrite("\n JSONException : "+e.toString());
                            e.printStackTrace();
                        }
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalClass.AppLogWrite("\n ErrorListener : "+error.toString());
                pDialog.dismiss();
                barcodetext.requestFocus();
                barcodetext.selectAll();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("ClientConnectionString", clientConnectionString);
                params.put("TableName",Tablename);
                params.put("CustomerId", customerid);
                params.put("CustomerName", customername);
                params.put("BonusPoints", bonuspoints);
                params.put("CustomerPurchase", customerpurchase);
                // The entered barcode is sent as CustomerIdValue, prefix included, so the server
                // does the customer match.
                params.put("CustomerIdValue",customervalue);
                params.put("DeviceId", deviceid);

                // The connection string may hold credentials, so it is masked in the logs
                Map<String, String> logParams = new HashMap<>(params);
                logParams.put("ClientConnectionString", "****");
                System.out.println("Paramsvalue"+logParams);
                GlobalClass.AppLogWrite("\n params : "+logParams.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Returns true only when there is an active network and it reports itself as connected; with
     * no active network it returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isConnected());
    }

    /**
     * Each touch or key press cancels the pending idle callback and posts a new one, so the reset
     * happens one minute after the last interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    public void stopHandler() {
        // Removes every pending post of idleRunnable from this handler.
        handler.removeCallbacks(idleRunnable);
    }

    public void startHandler() {
        // For example, an interaction at 10 seconds moves the idle reset to 70 seconds.
        handler.postDelayed(idleRunnable, 60000L); //after one minute
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    // Left-pads the barcode with zeros up to the given length
    public String apendBarcode(String barcode,int lenth) {

        String finalBarcode="";
        try {
            // For example, length 8 with "12345" gives zerolenth 3 and returns "00012345";
            // barcodes of equal or greater length come back unchanged, and a null barcode is
            // caught and gives an empty string.
            if (lenth == barcode.length()) {

                finalBarcode = barcode;

            } else if (barcode.length() > lenth) {
                finalBarcode = barcode;
            } else {
                String zero = "";
                int zerolenth = lenth - barcode.length();
                for (int i = 1; i <= zerolenth; i++) {
                    zero = zero + "0";
                }
                finalBarcode = zero + barcode;
            }

        } catch (Exception e) {
            Log.i("apendBarcode", "Barcode: " + e);
        }
        return finalBarcode;

    }
    /**
     * Fetches the latest published version, compares it with the installed versionName and, if it
     * is newer and the device is online, downloads the APK on a background thread and opens the
     * installer.
     */
    public void checkUpdate() {
        try {

            String server_url = "https://www.vendor.example//index.php?route=api/license_product_3/get_app_version&project_name=price_checker";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // An empty result, returned when the status is not "true" or the
                                // reply cannot be parsed, makes parseDouble throw; the empty catch
                                // below swallows it, so no toast is shown.
                                String result = getNewVersion(response);
                                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                // Both versions are compared as decimal numbers; for example, a
                                // remote "2.4" against an installed "2.3" counts as an update.
                                double newversion = Double.parseDouble(result);
                                double currentVersion = Double.parseDouble(pinfo.versionName);
                                if (newversion > currentVersion) {

                                    Toast.makeText(PriceChecker_new.this, "New Update Found", Toast.LENGTH_SHORT).show();
                                    // Checks reachability with a ping before committing to the
                                    // download dialog.
                                    if (isOnline()) {

                                        // Assigned to the field because DownloadApk reads pDialog
                                        // to set the maximum, report progress and dismiss the
                                        // dialog.
                                        pDialog = new ProgressDialog(PriceChecker_new.this);
                                        pDialog.setCancelable(false);
                                        pDialog.setMessage("Downloading The Latest Apk ");
                                        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        pDialog.show();


                                        Thread thread = new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // For example, a result of "2.4" gives
                                                    // "price_checker_V2.4.apk", which is appended to
                                                    // download_url.
                                                    ApkName = "price_checker_V" + result + ".apk";
                                                    DownloadResult = DownloadApk(download_url + ApkName, ApkName);
                                                    if (DownloadResult) {
                                                        // Only a download whose byte count matches the
                                                        // reported length goes on to the installer.
                                                        openFolder();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        thread.start();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                                    }

                                } else {

                                    Toast.makeText(PriceChecker_new.this, "No Update Found", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Closes any download dialog left from an earlier check; null until
                            // the first download starts.
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            // Maps Volley error types to short toasts; timeouts and missing
                            // connections share the "Network not available" message, and parse
                            // errors show nothing.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {

                                Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_SHORT).show();

                            } else if (error instanceof NetworkError) {

                                Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError) {
                            }
                        }
                    }


            );

            // Uses a separate queue made for this request, not the AppController queue used by the
            // lookups.
            RequestQueue rQueue = Volley.newRequestQueue(this);
            rQueue.add(stringRequest);


        } catch (Exception e) {
            Log.i("volly", "checkUpdate: "+e);
        }
    }

    /**
     * Expects an object with "status" and "result", where "result" holds a nested JSON object as
     * text; returns its "app_version" only when status is the string "true", and otherwise an
     * empty string.
     */
    String getNewVersion(String serverData) {
        JSONObject jsonObject_details;
        String strStatus = "";
        String newversion = "";
        try {
            jsonObject_details = new JSONObject(serverData);
            strStatus = jsonObject_details.getString("status");
            String strResult = jsonObject_details.getString("result");
            // Parses the result text a second time as its own object.
            JSONObject jsonObject = new JSONObject(strResult);
            if (strStatus.equals("true")) {

                newversion = jsonObject.getString("app_version");

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return newversion;
    }

    /**
     * Streams the file into the download folder in 1 KB reads, updating the dialog in whole
     * megabytes, and reports success only when the bytes written equal the length the server
     * reported.
     */
    public boolean DownloadApk(String fUrl,String file_name) {
        int downloadedSize = 0;
        int totalSize = 0;
        try {
            try {
                URL url = new URL(fUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                //connect
                urlConnection.connect();

                //set the path where we want to save the file
                File root = new File(Environment.getExternalStorageDirectory() + "/download/");
                System.out.println("Inside file path "+root);

                // Creates the download folder if it is missing, then deletes any older file of the
                // same name so the new stream starts from an empty file.
                if (!root.exists()) {
                    root.mkdirs();
                }

                Log.i("Local filename:", "" + file_name);
                File file = new File(root, file_name);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileOutput = new FileOutputStream(file);

                //Stream used for reading the data from the internet
                InputStream inputStream = urlConnection.getInputStream();

                //this is the total size of the file which we are downloading
                totalSize = urlConnection.getContentLength();


                //create a buffer...
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // Progress is counted in whole megabytes; for example, a length of 5,242,880 bytes
                // gives a maximum of 5, and a file under 1 MB gives 0.
                pDialog.setMax(totalSize / (1024 * 1024));
                // read returns -1 at end of stream, which ends the loop; each chunk is written
                // before its size is added to the count.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    // Integer division means the bar only moves when another full megabyte has
                    // arrived.
                    downloadedSize += bufferLength;
                    // update the progressbar //
                    pDialog.setProgress((downloadedSize / (1024 * 1024)));
                    Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                }
                //close the streams and the connection when complete //
                fileOutput.close();
                inputStream.close();
                urlConnection.disconnect();

            } catch (final MalformedURLException e) {
                e.printStackTrace();
                Log.i("MalformedURL:", e.getMessage());
                // Make the size check below report a failure
                totalSize = 1;
                GlobalClass.AppLogWrite("\n MalformedURL  : "+e);
            } catch (final IOException e) {
                e.printStackTrace();
                Log.i("IOException:", e.getMessage());
                // Make the size check below report a failure
                totalSize = 1;
                GlobalClass.AppLogWrite("\n IOException  : "+e);
            }
        } catch (final Throwable e) {
            // Any other failure is reported by the size check below
        }

        // getContentLength returns -1 when the server sends no length; that never equals the
        // count, so the method then reports failure.
        if (downloadedSize == totalSize) {
            pDialog.dismiss();
            // This method runs on the download thread, so the toasts are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PriceChecker_new.this, "Downloaded", Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        } else {
            pDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PriceChecker_new.this, "File Not Download Something Wrong", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }


    }
    /**
     * Runs one ping to a fixed address and waits for the process to end; exit code 0, meaning a
     * reply came back, returns true, and any other result or exception returns false.
     */
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int     exitValue = ipProcess.waitFor();
            if(exitValue==0)
            {
                return true;
            }
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }

    public void openFolder() {
        // Only forwards to installApk; it is called from the download thread once the download has
        // succeeded.
        installApk();
    }
    /**
     * Opens the system package installer for the downloaded APK, using a content URI on newer
     * releases and a file URI on older ones, then closes this task's activities.
     */
    private void installApk() {
        try {
            // The value is discarded; a null external files directory throws here, and the catch
            // then skips the install.
            Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath();
            // Must match the folder and name that DownloadApk wrote, so it depends on the ApkName
            // field set in checkUpdate.
            File toInstall = new File(Environment.getExternalStorageDirectory() + "/download/" + ApkName);
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            // From Android N on, a file URI in an intent is rejected, so the file is shared
            // through FileProvider instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider", which has to match the
                // provider declared for this app.
                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", toInstall);
                promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // Grants read and write access on the URI to each activity that can handle the
                // install intent.
                List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(promptInstall, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    getApplicationContext().grantUriPermission(resolveInfo.activityInfo.packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // NEW_TASK is needed because the intent is started from the download thread's call
                // chain, which may have no activity task of its own.
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                promptInstall.setAction(Intent.ACTION_VIEW);
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Marks the request as not coming from an unknown source, for installers on these
                // older releases.
                promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                promptInstall.setDataAndType(Uri.fromFile(toInstall), "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(promptInstall);
            // Closes this activity and those below it in the task so the installer can replace the
            // running app.
            finishAffinity();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(e.getMessage(), "installApk: ");
        }

    }
}
