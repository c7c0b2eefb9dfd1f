/*
 * Drives PriceChecker_new, the screen setUpDevice opens. Scans are typed with Enter, and each test
 * waits for the answer on the main looper before asserting. The private helpers bind
 * AppTestSupport's static helpers to the screen field, which
 * passwordOpensSetupByScanOrFromTheLogoButton reassigns as it moves between screens. Setup with a
 * barcode length of "10" makes the screen pad short barcodes; "" is used where padding doesn't
 * matter.
 */
package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalridex.pricechecker.utils.GlobalClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;

import shop.ShopService;

public class PriceCheckTest extends AppTestSupport {

    private Activity screen;

    private String text(int id) {
        return text(screen, id);
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private void scan(String barcode) {
        scan(screen, barcode);
    }

    /**
     * Waits on the expected text, not on time, so a slow answer can't be read as a wrong one.
     */
    private void scanAndWait(String barcode, int id, String shown) throws InterruptedException {
        scan(barcode);
        waitUntil(() -> text(id).equals(shown));
    }

    @Test
    public void scannedItemsShowNamePriceAndImage() throws Exception {
        screen = setUpDevice("KIOSK-01", "10");

        scanAndWait("12345", R.id.itemname, "Whole Milk 1L");
        assertEquals("Fresh whole milk", text(R.id.itemnameArebic));
        // With length 10, the scanned "12345" gets five leading zeros, giving "0000012345".
        assertEquals("0000012345", text(R.id.tv_barcode));
        assertEquals("1.20", text(R.id.itemprice));
        assertEquals("EUR", text(R.id.itemcurrency));
        assertEquals(View.VISIBLE, visibility(R.id.imagedisplay));
        // The log from GlobalClass.AppLogWrite holds the barcode as scanned, before padding.
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "PriceCheckerLog.txt").toPath()));
        assertTrue(log, log.contains("Barcode value : 12345"));

        scanAndWait("4006381333931", R.id.itemname, "Rye Bread");
        assertEquals("2.50", text(R.id.itemprice));
        // Rye Bread has no image, so the image view is gone rather than still showing the milk
        // picture.
        assertEquals(View.GONE, visibility(R.id.imagedisplay));

        scanAndWait("999", R.id.itemname, "Product Not Found");
        // An unknown item hides the price field.
        assertEquals(View.GONE, visibility(R.id.itemprice));
    }

    @Test
    public void customerCardShowsPurchasesAndBonusPoints() throws Exception {
        screen = setUpDevice("KIOSK-01", "10");

        // Starting from a not-found answer proves that a card answer makes the hidden price and
        // barcode fields visible again.
        scanAndWait("42", R.id.itemname, "Product Not Found");   // hides the price and the barcode
        scanAndWait("CUST1001", R.id.itemname, "Ann Lee");
        assertEquals("CUST1001", shownText(screen, R.id.tv_barcode));
        assertEquals("Purchase : 845.50", shownText(screen, R.id.itemprice));
        // Bonus points appear in the itemnameArebic field.
        assertEquals("BonusPoints : 120", shownText(screen, R.id.itemnameArebic));

        scanAndWait("CUST9999", R.id.itemcurrency, "Not Found");
        assertEquals("Customer", shownText(screen, R.id.itemprice));
        assertEquals("Not Found", shownText(screen, R.id.itemcurrency));
    }

    @Test
    public void passwordOpensSetupByScanOrFromTheLogoButton() throws Exception {
        screen = setUpDevice("KIOSK-01", "");
        scan("4321");
        // Scanning the password 4321 as a barcode finishes the price screen and opens setup.
        waitUntil(() -> screen.isFinishing());
        Activity setup = nextScreen(screen);
        assertTrue(setup instanceof SetupScreen);
        shadowOf(setup).clickMenuItem(R.id.closebtn);   // the setup screen's close item goes back
        screen = nextScreen(setup);
        View logo = ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_forward);
        logo.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("1111");
        prompt.findViewById(R.id.okbtn).performClick();
        // A wrong password shows a toast and closes the prompt; cancel closes it as well.
        assertEquals("Please enter correct Password", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());

        logo.performClick();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.cancelbtn).performClick();
        assertFalse(prompt.isShowing());

        logo.performClick();
        prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("4321");
        prompt.findViewById(R.id.okbtn).performClick();
        assertTrue(nextScreen(screen) instanceof SetupScreen);
    }

    @Test
    public void kioskIgnoresBackReturnsToIdleAndNeedsTheNetwork() throws Exception {
        screen = setUpDevice("KIOSK-01", "10");
        screen.onBackPressed();
        // The back key doesn't finish the kiosk screen.
        assertFalse(screen.isFinishing());

        scanAndWait("12345", R.id.itemname, "Whole Milk 1L");
        screen.onUserInteraction();
        // onUserInteraction starts the idle count. 60 s later the screen is back to idle: the
        // barcode picture shows and the result layout is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, visibility(R.id.barcodes_image));
        assertEquals(View.GONE, visibility(R.id.textlayout1));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the scan is answered at once with no wait, which is why the
        // assertions follow it directly.
        shadowOf(network).setActiveNetworkInfo(null);
        scan("12345");
        assertEquals("Network", text(R.id.itemprice));
        assertEquals("Not Available", text(R.id.itemcurrency));
    }

    @Test
    public void barcodeIsZeroPaddedOnlyWhenShorterThanTheLength() throws Exception {
        screen = setUpDevice("KIOSK-01", "10");
        PriceChecker_new checker = (PriceChecker_new) screen;

        // "12345" (5 digits) gets 10 − 5 = 5 zeros. "0000012345" is already 10 long and stays as
        // it is. "4006381333931" is 13 long and is left unchanged rather than cut.
        assertEquals("0000012345", checker.apendBarcode("12345", 10));
        assertEquals("0000012345", checker.apendBarcode("0000012345", 10));
        assertEquals("4006381333931", checker.apendBarcode("4006381333931", 10));
    }

    @Test
    public void pricesTakeTheCompanysDecimalPlaces() {
        GlobalClass format = new GlobalClass();

        // BigDecimal.valueOf uses the decimal text of the double, "2.495", so HALF_UP gives 2.50.
        // 6.5 to 0 places gives 7, and 1.2 to 3 places is padded to "1.200" by toPlainString.
        assertEquals("2.50", format.myNumberFormat2Price(2.495, "2"));
        assertEquals("7", format.myNumberFormat2Price(6.5, "0"));
        assertEquals("1.200", format.myNumberFormat2Price(1.2, "3"));
    }

    @Test
    public void withoutACustomerPrefixBlankImagesAndPricesLeaveNothingStale() throws Exception {
        changeShop(NO_PREFIX_BLANK_IMAGE_NO_PRICE);
        screen = setUpDevice("KIOSK-01", "");

        scanItemsWithoutPrefixImageOrPrice(screen);
    }

    @Test
    public void barcodeShorterThanTheCustomerPrefixIsAnItemLookup() throws Exception {
        screen = setUpDevice("KIOSK-01", "");

        // "CU" is shorter than the customer prefix, so it is looked up as an item and found
        // nowhere.
        scanAndWait("CU", R.id.itemname, "Product Not Found");
    }

    @Test
    public void base64ImagesAreDecodedFromTheAnswer() throws Exception {
        // ImageParam is changed before setup so that the screen asks for Base64 images.
        try (Connection shopDb = DriverManager.getConnection(ShopService.SHOP_DB)) {
            shopDb.createStatement().execute("UPDATE Company SET ImageParam = 'Base64'");
        }
        screen = setUpDevice("KIOSK-01", "");

        scanAndWait("5901234123457", R.id.itemname, "Olive Oil 500ml");
        ImageView image = screen.findViewById(R.id.imagedisplay);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A non-null bitmap shows that the image came from decoding the answer.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void aLookupTheServiceDoesNotAnswerLeavesTheScreenAsItWas() throws Exception {
        screen = setUpDevice("KIOSK-01", "");
        // With the service stopped, the lookup gets no answer.
        shop.stop();

        scan("12345");
        // Waits until no dialog is showing, so the progress spinner has been dismissed.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The result layout stays hidden and the price field stays empty, as before the scan.
        assertEquals(View.GONE, visibility(R.id.textlayout1));
        assertEquals("", text(R.id.itemprice));
    }
}
