package com.dalridex.pricechecker.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner the price screens show while a lookup runs.
 */
public class MyCustomProgressDialog extends ProgressDialog {

    public MyCustomProgressDialog(Context context) {
        super(context);
    }
}
