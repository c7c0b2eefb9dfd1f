package com.dalridex.pricechecker;

import android.app.Activity;

import org.junit.Test;

/**
 * The app's start under Robolectric, as the README runs it: the launcher activity from the
 * manifest; its user allows the permissions it asks for. Prints each screen it reaches and what
 * that screen shows.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() {
        Activity screen = startFromLauncher();
        while (screen != null) {
            System.out.println("== Screen: " + screen.getClass().getSimpleName());
            System.out.print(shownText(screen.getWindow().getDecorView()));
            screen = nextScreen(screen);
        }
    }
}
