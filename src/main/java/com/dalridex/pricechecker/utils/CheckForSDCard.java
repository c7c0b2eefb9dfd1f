package com.dalridex.pricechecker.utils;

import android.os.Environment;

public class CheckForSDCard {
    //Check If SD Card is present or not method
    public static boolean isSDCardPresent() {
        // Only read-write mounted storage counts. MEDIA_MOUNTED_READ_ONLY and the unmounted states
        // return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
