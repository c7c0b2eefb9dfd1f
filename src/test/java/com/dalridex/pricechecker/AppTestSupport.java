package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shop.ShopService;

/**
 * What the tests share: a device as its user has it (an id, mounted storage, the content
 * providers Android starts), the shop's web service stand-in, and the screens as the app opens
 * them one after another.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Application app;
    protected ShopService shop;
    protected Activity splash;

    @Before
    public void prepareDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c7d9b3f2468");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated");
        Robolectric.setupContentProvider(PicassoProvider.class);
        shop = ShopService.start(0, Paths.get("stubs/shopservice"));
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Changes the stand-in's shop data, as its staff would. */
    protected static void changeShop(String... statements) throws Exception {
        try (Connection shopDb = DriverManager.getConnection(ShopService.SHOP_DB)) {
            for (String statement : statements) {
                shopDb.createStatement().execute(statement);
            }
        }
    }

    /**
     * On a price screen of a shop with no customer prefix, a blank image for the rye bread and a
     * gift card without a price: every scan is an item, and no answer shows what an earlier one left.
     */
    protected static void scanItemsWithoutPrefixImageOrPrice(Activity screen) throws Exception {
        scan(screen, "0000012345");
        waitUntil(() -> text(screen, R.id.itemname).equals("Whole Milk 1L"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imagedisplay).getVisibility());
        scan(screen, "4006381333931");
        waitUntil(() -> text(screen, R.id.itemname).equals("Rye Bread"));
        assertEquals(View.GONE, screen.findViewById(R.id.imagedisplay).getVisibility());
        scan(screen, "777");
        waitUntil(() -> text(screen, R.id.itemname).equals("Gift Card"));
        assertEquals("", shownText(screen, R.id.itemprice));
        assertEquals("", shownText(screen, R.id.itemcurrency));
    }

    protected static final String[] NO_PREFIX_BLANK_IMAGE_NO_PRICE = {
            "UPDATE Company SET Customer_Prefix = ''",
            "UPDATE Items SET ImageURL = '' WHERE Barcode = '4006381333931'",
            "INSERT INTO Items(Barcode, Code, Name, Description) VALUES ('777', 'A400', 'Gift Card', 'Any amount')"};

    /** Starts the launcher activity, allows what its permission prompt asks and lets the splash's 3 s pass. */
    protected Activity startFromLauncher() {
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);   // all PERMISSION_GRANTED
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextScreen(splash);
    }

    /** Types the stand-in's address and the device id on the setup screen and presses Save. */
    protected void save(Activity setup, String address, String deviceId, String barcodeLength) {
        ((EditText) setup.findViewById(R.id.ipedittext)).setText(address);
        ((EditText) setup.findViewById(R.id.deviceedittext)).setText(deviceId);
        ((EditText) setup.findViewById(R.id.barcodelength)).setText(barcodeLength);
        setup.findViewById(R.id.btnsave).performClick();
    }

    /** A fresh start and a setup against the stand-in, up to the price screen it opens. */
    protected Activity setUpDevice(String deviceId, String barcodeLength) throws InterruptedException {
        Activity setup = startFromLauncher();
        save(setup, "127.0.0.1:" + shop.port(), deviceId, barcodeLength);
        Activity[] next = new Activity[1];
        waitUntil(() -> (next[0] = nextScreen(setup)) != null);
        return next[0];
    }

    /** A scan: the scanner types the barcode into the screen's field and ends it with Enter. */
    protected static void scan(Activity screen, String barcode) {
        EditText field = screen.findViewById(R.id.barcodetext);
        field.setText(barcode);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the view if the user can see it, else "". */
    protected static String shownText(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    /** Opens the next of the app's own screens that the given one started, as Android would. */
    protected static Activity nextScreen(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(screen, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** Lets the main thread run what the network and worker threads hand it until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the visible TextViews, buttons and fields under the view, in layout order. */
    protected static String shownText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            return shown.isEmpty() ? "" : shown + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
