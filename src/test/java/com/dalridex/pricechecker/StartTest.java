/*
 * Tests what the launcher's splash does on start. On a fresh install it opens SetupScreen with the
 * version and a prefilled device id. With no network it shows a toast and stays. Denied
 * permissions still lead to setup, which asks for WRITE_EXTERNAL_STORAGE on save when the shop's
 * company data calls for it. Without all-files access the splash waits until that access is
 * granted.
 */
package com.dalridex.pricechecker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTestSupport {

    @Test
    public void freshInstallOpensSetupWithVersionAndProposedDeviceId() {
        Activity screen = startFromLauncher();

        assertTrue(screen instanceof SetupScreen);
        assertNull(nextScreen(splash));
        assertEquals("V 2.3", ((TextView) screen.findViewById(R.id.versioncode)).getText().toString());
        assertEquals("5a1e0c7d9b3f2468", ((EditText) screen.findViewById(R.id.deviceedittext)).getText().toString());
    }

    @Test
    public void withoutANetworkTheSplashSaysSoAndStays() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Null means the splash opened no further screen.
        assertNull(startFromLauncher());
        assertEquals("Internet not available Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionsStillLeadToASetupThatAsksForStorageWhenItNeedsIt() throws Exception {
        changeShop("UPDATE Company SET CompanyPhone = '0'");   // the shop stores media on the devices
        // The splash is built by hand so that its permission request can be answered here with
        // denials. It is assigned to the shared field that nextScreen reads.
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // One denial per requested permission, so the arrays have matching lengths.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Moves the main looper's clock ahead three seconds, so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity setup = nextScreen(splash);
        assertEquals("5a1e0c7d9b3f2468", ((EditText) setup.findViewById(R.id.deviceedittext)).getText().toString());
        save(setup, "127.0.0.1:" + shop.port(), "KIOSK-01", "");
        // The storage request comes after the service answers, so the test has to wait for it.
        waitUntil(() -> shadowOf(setup).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(setup).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutAllFilesAccessTheSplashWaitsUntilTheUserGivesIt() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        // MODE_ERRORED for this operation means the app lacks all-files access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertNull(startFromLauncher());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result is RESULT_CANCELED, yet setup still opens, so the splash goes by the access
        // mode set above, not by the result code.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(nextScreen(splash) instanceof SetupScreen);
    }
}
