package com.dalridex.pricechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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

        assertNull(startFromLauncher());
        assertEquals("Internet not available Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
