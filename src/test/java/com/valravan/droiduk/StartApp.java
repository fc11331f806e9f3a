package com.valravan.droiduk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app from its launcher intent, with the backend stand-in, until
 * it settles; prints the screen it reached and saves it as target/screen.png. A user goes on with
 * -Dapp.steps="tap:logInBtn,type:email=me@example.com,back": each step taps or types into the view
 * of that id on the screen on top, or presses back; each screen reached is printed and saved
 * (target/screen-1.png ...). Back on the last screen leaves the app: that is printed, no screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        show(run.launch(), "target/screen.png");
        String steps = System.getProperty("app.steps", "");
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            Activity screen = run.top();
            System.out.println("> " + step);
            if (step.equals("back")) {
                screen.onBackPressed();
            } else {
                String target = step.substring(step.indexOf(':') + 1);
                String id = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
                View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
                if (step.startsWith("type:")) ((TextView) view).setText(target.substring(target.indexOf('=') + 1));
                else view.performClick();
            }
            show(run.settle(), "target/screen-" + (++n) + ".png");
        }
    }

    private static void show(Activity screen, String file) throws Exception {
        if (screen.isDestroyed()) {
            System.out.println("Closed: " + screen.getClass().getName() + " (the member left the app)");
            return;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppRun.texts(screen)) System.out.println("  " + text);
        AppRun.screenshot(screen, file);
        System.out.println("Saved " + file);
    }
}
