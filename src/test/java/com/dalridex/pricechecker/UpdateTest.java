/*
 * Tests the update path on the price screen. A long press on the company name opens a password
 * prompt. A wrong password gives a toast, while the right one starts a request to the update
 * server. openFolder hands the downloaded APK to the installer by a content URI.
 */
package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestSupport {

    /**
     * Works on the latest dialog, so it must be called right after the prompt opens.
     */
    private static void answer(String password) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(password);
        prompt.findViewById(R.id.okbtn).performClick();
    }

    @Test
    public void longPressOnTheCompanyNameAsksThePasswordThenAsksTheVendor() throws Exception {
        Activity screen = setUpDevice("KIOSK-01", "");
        TextView company = ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.companyname);

        company.performLongClick();
        // "1111" is rejected and "4321" accepted.
        answer("1111");
        assertEquals("Please enter correct Password", ShadowToast.getTextOfLatestToast());
        company.performLongClick();
        answer("4321");
        // the vendor's update server is not to be had here: the request fails with its toast
        waitUntil(() -> "Network not available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadedUpdateIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        PriceChecker_new screen = (PriceChecker_new) setUpDevice("KIOSK-01", "");
        // The installed version is 2.3, so the 2.4 file name below is a newer build.
        assertEquals("2.3", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);

        // Setting ApkName directly skips the download; openFolder builds the URI from this name.
        screen.ApkName = "price_checker_V2.4.apk";
        screen.openFolder();

        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The authority is the package name plus ".provider", and the file sits under the
        // "download" path.
        assertEquals("content://com.dalridex.pricechecker.provider/download/price_checker_V2.4.apk", install.getData().toString());
    }
}
