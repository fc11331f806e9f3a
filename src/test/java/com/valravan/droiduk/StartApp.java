package com.valravan.droiduk;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app from its launcher intent, with the backend stand-in, until
 * it settles; prints the screen it reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        Activity screen = run.launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppRun.texts(screen)) System.out.println("  " + text);
        AppRun.screenshot(screen, "target/screen.png");
        System.out.println("Saved target/screen.png");
    }
}
