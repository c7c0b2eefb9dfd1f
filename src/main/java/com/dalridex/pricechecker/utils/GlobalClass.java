package com.dalridex.pricechecker.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class GlobalClass {

    /**
     * Appends the text to the scan log PriceCheckerLog.txt in external storage. A failure to write
     * is only logged.
     */
    public static void AppLogWrite(String text) {
        File log = new File(Environment.getExternalStorageDirectory(), "PriceCheckerLog.txt");
        try (FileWriter writer = new FileWriter(log, true)) {
            writer.append(text).append('\n');
        } catch (IOException e) {
            Log.i("AppLogWrite", "log not written: " + e);
        }
    }

    /**
     * Formats the price with as many decimals as decimalPlaces says, rounding half up.
     */
    public String myNumberFormat2Price(double price, String decimalPlaces) {
        return BigDecimal.valueOf(price).setScale(Integer.parseInt(decimalPlaces.trim()), RoundingMode.HALF_UP).toPlainString();
    }
}
