/*
 * Tests the setup screen's save against the shop service, using helpers from AppTestSupport. A
 * good save stores the device row in the local database, fills AppController and opens
 * PriceChecker_new with the company name in the action bar. A later launch refills AppController
 * from what was stored. A save with empty fields marks the field instead. An unknown device, an
 * unreachable service or a server error each ends in a toast, with no dialog left showing and no
 * next screen.
 */
package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalridex.pricechecker.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetupTest extends AppTestSupport {

    @Test
    public void setupStoresTheShopsRowsAndOpensThePriceScreen() throws Exception {
        // The second argument comes back as the barcode length in the next test.
        Activity screen = setUpDevice("KIOSK-01", "10");

        assertTrue(screen instanceof PriceChecker_new);
        // The company name sits in the action bar's custom view, not in the activity's content
        // view.
        TextView company = ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.companyname);
        assertEquals("Example Market", company.getText().toString());
        Cursor settings = new DatabaseHelper(app).fetch();
        // Column 0 of the fetched settings row holds the device id that was saved.
        assertEquals("KIOSK-01", settings.getString(0));
        settings.close();
        // The media list gets one path per file the service listed for this device, and the sample
        // device has two.
        assertEquals(2, AppController.getInstance().getFilepath().size());
        // The progress dialog may already be dismissed, so this checks every dialog ever shown,
        // not only the one showing now.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "Please wait...".equals(shadowOf((ProgressDialog) d).getMessage().toString())));
    }

    @Test
    public void nextStartLoadsTheStoredRowsAndOpensThePriceScreen() throws Exception {
        setUpDevice("KIOSK-01", "10").finish();
        AppController state = AppController.getInstance();   // a new process starts with none of it
        state.setDeviceID(null);
        state.setCompanyName(null);
        state.setFilepath(null);
        state.setBarcodeLength(null);

        // AppController was emptied above, so these values can only have come from the local
        // database on this launch.
        Activity screen = startFromLauncher();

        assertTrue(screen instanceof PriceChecker_new);
        assertEquals("KIOSK-01", state.getDeviceID());
        assertEquals("10", state.getBarcodeLength());
        assertEquals(2, state.getFilepath().size());
        TextView company = ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.companyname);
        assertEquals("Example Market", company.getText().toString());
    }

    @Test
    public void saveShowsWhatIsMissingOrWhatTheServiceSays() throws Exception {
        Activity setup = startFromLauncher();
        EditText ip = setup.findViewById(R.id.ipedittext);
        EditText device = setup.findViewById(R.id.deviceedittext);

        // The IP field is checked before the device field, so only the IP error is set here.
        save(setup, "", "KIOSK-01", "");
        assertEquals("Please Enter your IP Address", ip.getError().toString());
        save(setup, "127.0.0.1:" + shop.port(), "", "");
        // A later save clears the earlier IP error once the field is filled.
        assertNull(ip.getError());
        assertEquals("Please Enter Device Id", device.getError().toString());

        // KIOSK-99 has no Device row, so the service answers "Device Not Registered".
        save(setup, "127.0.0.1:" + shop.port(), "KIOSK-99", "");
        waitUntil(() -> "Device Not Registered".equals(ShadowToast.getTextOfLatestToast()));
        // With the service stopped, the next post fails, and the app reports it as "Network not
        // available".
        shop.stop();
        save(setup, "127.0.0.1:" + shop.port(), "KIOSK-01", "");
        waitUntil(() -> "Network not available".equals(ShadowToast.getTextOfLatestToast()));
        // Each failure has to dismiss the progress dialog, or it would stay on screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(nextScreen(setup));
        assertNull(AppController.getInstance().getDeviceID());
    }

    @Test
    public void aSetupStepTheServiceFailsIsReportedAndEndsTheWait() throws Exception {
        Activity setup = startFromLauncher();
        // Dropped tables are never restored inside the loop. Each pass therefore breaks one more
        // step, ending at the earliest, so every step's failure is met once.
        for (String table : new String[]{"Company", "Settings", "CustomerSetting"}) {   // the steps from the last
            changeShop("DROP TABLE " + table);
            // Without the reset, the previous pass's identical toast would satisfy the wait at
            // once.
            ShadowToast.reset();
            save(setup, "127.0.0.1:" + shop.port(), "KIOSK-01", "");
            // The dropped table makes the query throw, so the service answers 500, and the toast
            // shows the Volley error's string.
            waitUntil(() -> "com.android.volley.ServerError".equals(ShadowToast.getTextOfLatestToast()));
            // The table name in the message tells which step left a dialog showing.
            assertTrue(table, ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        assertNull(nextScreen(setup));
    }
}
