/*
 * Checks the media area of the price screen against the local ShopService. The tests expect
 * KIOSK-01 to get images and KIOSK-02 to get videos. Media is either streamed from the service or,
 * when setUpWithDownload answers Yes, saved to external storage first and played from there. Each
 * test does its own setup through AppTestSupport, and any shop change must come before the device
 * is set up so that setup sees it.
 */
package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;

import shop.ShopService;

public class MediaTest extends AppTestSupport {

    /**
     * Does the same as calling changeShop with this one statement.
     */
    private void shopStoresMediaOnDevices() throws Exception {
        try (Connection shopDb = DriverManager.getConnection(ShopService.SHOP_DB)) {
            shopDb.createStatement().execute("UPDATE Company SET CompanyPhone = '0'");
        }
    }

    /** Setup when the shop stores media on the devices, answering Yes to the download question. */
    private Activity setUpWithDownload(String deviceId) throws Exception {
        // The shop change comes first so that the setup started next sees it.
        shopStoresMediaOnDevices();
        Activity setup = startFromLauncher();
        save(setup, "127.0.0.1:" + shop.port(), deviceId, "");
        // Waiting for the AlertDialog covers the round trip to the service after Save, since the
        // Yes button exists only once the dialog is up.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The one-slot array lets the waitUntil lambda store the screen it finds, because a lambda
        // can't assign a local variable.
        Activity[] screen = new Activity[1];
        waitUntil(() -> (screen[0] = nextScreen(setup)) != null);
        return screen[0];
    }

    @Test
    public void onlineImagesCycleInTheSliderUnderTheScrollText() throws Exception {
        Activity screen = setUpDevice("KIOSK-01", "");
        SliderView slider = screen.findViewById(R.id.imageSlider);
        TextView scroll = screen.findViewById(R.id.scrolltext);

        // The slider starts on page 0. After 30 s it is on page 1, and after 30 more it is back on
        // 0, so two images cycle at 30 s a page.
        assertEquals(0, slider.getCurrentPagePosition());
        assertEquals(1, slider.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, slider.getCurrentPagePosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, slider.getCurrentPagePosition());
        assertEquals("Welcome to Example Market - fresh bread every morning", scroll.getText().toString());
        // A marquee TextView scrolls only while it is selected, so this checks that the text
        // moves, not only that it was set.
        assertTrue(scroll.isSelected());
    }

    @Test
    public void onlineVideosPlayOneAfterTheOther() throws Exception {
        Activity screen = setUpDevice("KIOSK-02", "");
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoslider));
        // The expected URIs are built from shop.port() so they match whatever port the service
        // runs on.
        String base = "http://127.0.0.1:" + shop.port() + "/AndroidPriceChecker/files/";

        assertEquals(base + "week1.mp4", video.getVideoURIString());
        // Calling the completion listener by hand acts as the end of playback. The order week1,
        // week2, week1 shows the list wraps around.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(base + "week2.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(base + "week1.mp4", video.getVideoURIString());
    }

    @Test
    public void downloadedImagesAreSavedAndShown() throws Exception {
        Activity screen = setUpWithDownload("KIOSK-01");
        File images = new File(Environment.getExternalStorageDirectory(), "PricecheckerImages");
        // offer1.png must have content, while offer2.png need only exist.
        assertTrue(new File(images, "offer1.png").length() > 0);
        assertTrue(new File(images, "offer2.png").isFile());
        SliderView slider = screen.findViewById(R.id.imageSlider);
        assertEquals(1, slider.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, slider.getCurrentPagePosition());
    }

    @Test
    public void downloadedVideosAreSavedAndPlayed() throws Exception {
        Activity screen = setUpWithDownload("KIOSK-02");
        File videos = new File(Environment.getExternalStorageDirectory(), "PriceCheckerVideos");
        // Comparing byte lengths with the source file under stubs/shopservice/files checks that
        // week2.mp4 was saved whole, not just created.
        assertEquals(new File("stubs/shopservice/files/week2.mp4").length(), new File(videos, "week2.mp4").length());
        String playing = shadowOf((VideoView) screen.findViewById(R.id.videoslider)).getVideoURIString();
        // The message argument puts the actual URI into a failure. A path under PriceCheckerVideos
        // shows that the saved copy plays, not the web one.
        assertTrue(playing, playing.startsWith(videos.getAbsolutePath()));
    }

    @Test
    public void downloadNeedsMountedStorageAndCanBeDeclined() throws Exception {
        shopStoresMediaOnDevices();
        Activity setup = startFromLauncher();
        // Storage is removed only after the launcher has run, so the check under test is the one
        // made on Save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save(setup, "127.0.0.1:" + shop.port(), "KIOSK-01", "");
        waitUntil(() -> "SD Card not found".equals(ShadowToast.getTextOfLatestToast()));

        // The second Save on the same setup screen shows that a failed attempt leaves it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save(setup, "127.0.0.1:" + shop.port(), "KIOSK-01", "");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work queued by the No button before looking for the next screen; declining
        // still leads on to PriceChecker_new.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextScreen(setup) instanceof PriceChecker_new);
    }

    @Test
    public void aVideoThatFailsToDownloadIsSkipped() throws Exception {
        // REPLACE swaps "week1" for "gone" in the stored path, so that one download fails while
        // week2's path stays as it was.
        changeShop("UPDATE DeviceMedia SET FilePath = REPLACE(FilePath, 'week1', 'gone')");
        setUpWithDownload("KIOSK-02");
        // Only week2 is checked, because the point is that the failed file does not stop the later
        // one from being saved.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PriceCheckerVideos/week2.mp4").isFile());
    }

    @Test
    public void anImageThatFailsToDownloadIsSkipped() throws Exception {
        changeShop("UPDATE DeviceMedia SET FilePath = REPLACE(FilePath, 'offer1', 'gone')");
        setUpWithDownload("KIOSK-01");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PricecheckerImages/offer2.png").isFile());
    }
}
