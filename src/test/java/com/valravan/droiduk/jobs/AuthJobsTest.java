package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.widget.EditText;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.SignUpActivity_;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.auth.AuthMainActivity_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 7: sign up, log in and out, Facebook log-in, forgotten password, updated terms, guest use. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    private static Account[] appAccounts() {
        return accounts().getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Job 2: the sign-up form makes the account at the backend, the app holds the log-in and goes on. */
    @Test
    public void signUpMakesTheAccountAndLogsIn() throws Exception {
        AppRun run = new AppRun();
        Activity screen = run.launch();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
        screen.findViewById(R.id.signupBtn).performClick();
        screen = run.settle();
        assertEquals(SignUpActivity_.class, screen.getClass());

        type(screen, R.id.first_name, "Nora");
        type(screen, R.id.last_name, "Quill");
        type(screen, R.id.email, "nora@example.com");
        type(screen, R.id.password, "Secret123");
        screen.findViewById(R.id.signup_btn).performClick();
        screen = run.settle();

        assertEquals(TopMenuActivity_.class, screen.getClass());
        Account[] held = appAccounts();
        assertEquals(1, held.length);
        assertEquals("nora@example.com", held[0].name);
        assertNotNull(accounts().peekAuthToken(held[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
        // The account exists at the backend: its e-mail and password sign in.
        assertNotNull(ValraVanServerAuthenticate_.getInstance_(RuntimeEnvironment.getApplication())
                .userSignIn("nora@example.com", "Secret123", AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
    }

    /** Job 3: log in with e-mail and password; a wrong password shows the error and logs nobody in. */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        AppRun run = new AppRun();
        run.backend.member("lena@example.com", "Secret123", "Lena", "Ray");
        Activity screen = run.launch();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
        screen.findViewById(R.id.logInBtn).performClick();
        screen = run.settle();
        assertEquals(AuthMainActivity_.class, screen.getClass());

        type(screen, R.id.members_sign_in_email, "lena@example.com");
        type(screen, R.id.members_sign_in_password, "Wrong999");
        screen.findViewById(R.id.members_sign_in_button).performClick();
        screen = run.settle();
        assertEquals(AuthMainActivity_.class, screen.getClass());
        assertEquals(0, appAccounts().length);
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.LOGIN_ERROR)));

        type(screen, R.id.members_sign_in_password, "Secret123");
        screen.findViewById(R.id.members_sign_in_button).performClick();
        screen = run.settle();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        Account[] held = appAccounts();
        assertEquals(1, held.length);
        assertEquals("lena@example.com", held[0].name);
        assertNotNull(accounts().peekAuthToken(held[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
    }

    /** Job 7: skip sign-in, use the app as a guest; the menu offers sign-in, which leads back to the choice. */
    @Test
    public void skipSignInUsesTheAppAsAGuest() throws Exception {
        AppRun run = new AppRun();
        Activity screen = run.launch();
        screen.findViewById(R.id.skipTxt).performClick();
        screen = run.settle();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        assertEquals(0, appAccounts().length);
        assertTrue(((com.valravan.droiduk.CoreActivity) screen).getPreferences().hasSkipped().get());

        android.view.View signIn = screen.findViewById(R.id.members_sign_in);
        assertEquals(android.view.View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        screen = run.settle();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
    }
}
