/*
 * Covers the screens other than PriceChecker_new: the older PriceChecker screen and screentest's
 * custom action bar. PriceChecker is built directly after a full setup, so it starts with the
 * settings that setup left behind.
 */
package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OtherScreensTest extends AppTestSupport {

    @Test
    public void oldPriceScreenChecksPricesAndCardsAndOpensSetupWithThePassword() throws Exception {
        // The price screen that setup opens is finished at once; setup is run here only for the
        // settings it leaves.
        setUpDevice("KIOSK-01", "").finish();
        Activity screen = Robolectric.buildActivity(PriceChecker.class).setup().get();

        scan(screen, "0000012345");
        waitUntil(() -> text(screen, R.id.itemname).equals("Whole Milk 1L"));
        assertEquals("1.20", text(screen, R.id.itemprice));
        assertEquals("EUR", text(screen, R.id.itemcurrency));
        scan(screen, "CUST1002");
        waitUntil(() -> text(screen, R.id.itemname).equals("Ben Ortiz"));
        // A card answer shows its purchase total in the price field, here 60.00.
        assertEquals("60.00", text(screen, R.id.itemprice));
        scan(screen, "CUST4040");
        waitUntil(() -> text(screen, R.id.itemcurrency).equals("Not Found"));
        // An unknown card number shows "Customer" in the price field and "Not Found" in the
        // currency field.
        assertEquals("Customer", shownText(screen, R.id.itemprice));
        assertEquals("Not Found", shownText(screen, R.id.itemcurrency));

        ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_forward).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("4321");
        // The tests treat 4321 as the right password, and with it OK opens SetupScreen.
        prompt.findViewById(R.id.okbtn).performClick();
        assertTrue(nextScreen(screen) instanceof SetupScreen);
    }

    @Test
    public void oldPriceScreenWithoutACustomerPrefixBlankImagesAndPricesLeaveNothingStale() throws Exception {
        changeShop(NO_PREFIX_BLANK_IMAGE_NO_PRICE);
        setUpDevice("KIOSK-01", "").finish();

        scanItemsWithoutPrefixImageOrPrice(Robolectric.buildActivity(PriceChecker.class).setup().get());
    }

    @Test
    public void screentestShowsTheCustomActionBar() {
        AppCompatActivity screen = Robolectric.buildActivity(screentest.class).setup().get();

        TextView company = screen.getSupportActionBar().getCustomView().findViewById(R.id.companyname);
        // The company name view in the action bar holds "examplecorp" without any setup having
        // run.
        assertEquals("examplecorp", company.getText().toString());
    }
}
