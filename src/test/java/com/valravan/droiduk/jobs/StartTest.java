/*
 * Drives the app from a cold start through AppRun and checks which screen it lands on. With no
 * stored log-in the first screen is the log-in/sign-up choice, and the local database already
 * holds downloaded clubs and class types. With a stored log-in the same launch goes on to the top
 * menu instead.
 */
package com.valravan.droiduk.jobs;

import android.app.Activity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash, the first-run database set-up and download, then onboarding or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunDownloadsTheClubsAndShowsTheSignInChoice() throws Exception {
        Activity screen = new AppRun().launch();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
        // The helper is fetched after launch, so the counts read what the first run wrote; only a
        // count above zero is checked, not which rows.
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        assertTrue(db.getDao(Club.class).countOf() > 0);
        assertTrue(db.getDao(ClassType.class).countOf() > 0);
    }

    @Test
    public void aStoredLogInGoesOnToTheMainScreen() throws Exception {
        // The credentials are set on the AppRun before launch, so they are in place when the app
        // starts.
        Activity screen = new AppRun().storedLogIn("start@example.com", "secret12").launch();
        assertEquals(TopMenuActivity_.class, screen.getClass());
    }
}
