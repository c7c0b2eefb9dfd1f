/*
 * Keeps one spinner-style progress dialog in a static field: createProgressDialoge builds and
 * stores a new one, and showProgress and hideProgress act on whichever was stored last, doing
 * nothing before the first create.
 */
package com.dalridex.pricechecker.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

    private static ProgressDialog progressDialog;

    public static ProgressDialog createProgressDialoge(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    public static void showProgress() {
        if (progressDialog != null) progressDialog.show();

    }

    public static void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }
}
