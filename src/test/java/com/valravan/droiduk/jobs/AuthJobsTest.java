package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.ForgotPasswordActivity_;
import com.valravan.droiduk.HintActivity_;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.SignUpActivity_;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.auth.AuthMainActivity_;
import com.valravan.droiduk.auth.TermsAndConditionsFragment_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate_;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.guide.DashboardGuide_;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.LoadingFragment;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.Hint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in and out, Facebook log-in, forgotten password, updated terms, guest use. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * A new member's first main screen: the dashboard's guide on top (left with back), then its
     * hints (Skip), then the one main screen.
     */
    private static Activity pastGuideAndHints(AppRun run, Activity screen) throws Exception {
        assertEquals(DashboardGuide_.class, screen.getClass());
        screen.onBackPressed();
        screen = run.settle();
        assertEquals(HintActivity_.class, screen.getClass());
        screen.findViewById(R.id.hint_skip).performClick();
        screen = run.settle();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        assertEquals(1, run.controllers.stream().filter(c -> c.get() instanceof TopMenuActivity_ && !c.get().isFinishing()).count());
        return screen;
    }

    private static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    private static Account[] appAccounts() {
        return accounts().getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The message of the error dialog that the screen shows, or null. */
    private static String dialogMessage(Activity screen) {
        String shown = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (f instanceof GeneralDialogFragment)
                shown = ((TextView) f.getView().findViewById(R.id.message)).getText().toString();
        return shown;
    }

    /** The web view in a view's tree, or null. */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (webView(((ViewGroup) v).getChildAt(i)) != null) return webView(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /** The sign-up form makes the account at the backend, the app holds the log-in and goes on. */
    @Test
    public void signUpMakesTheAccountAndLogsIn() throws Exception {
        AppRun run = new AppRun();
        Activity screen = run.launch();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
        screen.findViewById(R.id.signupBtn).performClick();
        screen = run.settle();
        assertEquals(SignUpActivity_.class, screen.getClass());

        // The form's Facebook button, as a member sees it, starts Facebook's own sign-in screen.
        View facebook = screen.findViewById(R.id.facebook_login_btn);
        assertTrue(facebook.isShown() && facebook.getHeight() > 0 && facebook instanceof TextView && ((TextView) facebook).length() > 0);
        facebook.performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The terms that signing up accepts: the country's terms page, then back to the form.
        screen.findViewById(R.id.terms_conditions).performClick();
        screen = run.settle();
        assertEquals(TermsAndConditionsFragment_.class, screen.getClass());
        assertEquals("http://alpha.example/pages/terms",
                shadowOf((WebView) screen.findViewById(R.id.terms_view)).getLastLoadedUrl());
        ClassesJobsTest.barButtonsWork(screen); // its light bar's close, with no face, reads on the bar
        screen.findViewById(R.id.menu_close_button).performClick();
        screen = run.settle();
        assertEquals(SignUpActivity_.class, screen.getClass());

        type(screen, R.id.first_name, "Nora");
        type(screen, R.id.last_name, "Quill");
        type(screen, R.id.email, "nora@example.com");
        type(screen, R.id.password, "Secret123");
        screen.findViewById(R.id.signup_btn).performClick();
        screen = run.settle();

        screen = pastGuideAndHints(run, screen);
        Account[] held = appAccounts();
        assertEquals(1, held.length);
        assertEquals("nora@example.com", held[0].name);
        assertNotNull(accounts().peekAuthToken(held[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
        // The account exists at the backend: its e-mail and password sign in.
        assertNotNull(ValraVanServerAuthenticate_.getInstance_(RuntimeEnvironment.getApplication())
                .userSignIn("nora@example.com", "Secret123", AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
        // Back on the main screen leaves the app: the screen left is the main screen, closed.
        screen.onBackPressed();
        screen = run.settle();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        assertTrue(screen.isDestroyed());
    }

    /** Sign-up refused: an e-mail that already has an account gets the "already exists" message and no log-in. */
    @Test
    public void signUpWithATakenEmailIsRefused() throws Exception {
        AppRun run = new AppRun();
        run.backend.member("taken@example.com", "Secret123", "Old", "Member");
        Activity screen = run.launch();
        screen.findViewById(R.id.signupBtn).performClick();
        screen = run.settle();
        type(screen, R.id.first_name, "Nora");
        type(screen, R.id.last_name, "Quill");
        type(screen, R.id.email, "taken@example.com");
        type(screen, R.id.password, "Secret123");
        screen.findViewById(R.id.signup_btn).performClick();
        screen = run.settle();
        assertEquals(SignUpActivity_.class, screen.getClass());
        assertEquals(0, appAccounts().length);
        assertEquals(screen.getString(R.string.CF_ERROR_EMAIL_ID_ALREADY_EXISTS) + " taken@example.com", dialogMessage(screen));
    }

    /** Log in with e-mail and password; a wrong password shows the error and logs nobody in. */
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
        screen = pastGuideAndHints(run, screen);
        Account[] held = appAccounts();
        assertEquals(1, held.length);
        assertEquals("lena@example.com", held[0].name);
        assertNotNull(accounts().peekAuthToken(held[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));

        // Log out: the account in the menu, the profile's options, log out.
        screen.findViewById(R.id.members_account).performClick();
        screen = run.settle();
        screen.findViewById(R.id.menu_more_button).performClick();
        screen = run.settle();
        Fragment options = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("me_options");
        ClassesJobsTest.sheetPicturesRead(options.getView()); // its icons read on their buttons
        options.getView().findViewById(R.id.logoutBtn).performClick();
        screen = run.settle();
        assertEquals(0, appAccounts().length);
        assertEquals("", ((CoreActivity) screen).getPreferences().memberEmail().get());
        assertFalse(((CoreActivity) screen).isUserLoggedIn());
    }

    /**
     * Log in with Facebook. The SDK's log-in screen opens Facebook's own log-in page, the
     * outside service: the test hands the app the log-in result (an AccessToken) as the SDK's
     * FacebookActivity returns it, and answers the Graph "me" request as Facebook would; the app's
     * code does the rest.
     */
    @Test
    public void logInWithFacebook() throws Exception {
        FacebookGraph.install();
        AppRun run = new AppRun();
        Activity screen = run.launch();
        screen.findViewById(R.id.logInBtn).performClick();
        screen = run.settle();
        assertEquals(AuthMainActivity_.class, screen.getClass());
        screen.findViewById(R.id.facebook_login_btn).performClick();
        Activity login = run.settle();
        assertEquals(FacebookActivity.class, login.getClass());
        assertFalse(login.isFinishing());
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("https://m.facebook.com/v[0-9.]+/dialog/oauth.*"));
        Intent facebook = login.getIntent();

        // Facebook's answer: the member allowed the app, here is the token.
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fbtoken-ines", FacebookSdk.getApplicationId(), "7001",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.WEB_VIEW, null, null);
        FacebookGraph.me("fbtoken-ines", "{\"id\":\"7001\",\"name\":\"Ines Barr\",\"email\":\"ines@example.com\",\"first_name\":\"Ines\",\"last_name\":\"Barr\"}");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        login.setResult(Activity.RESULT_OK, data);
        login.finish();
        screen = run.settle();

        screen = pastGuideAndHints(run, screen);
        Account[] held = appAccounts();
        assertEquals(1, held.length);
        assertEquals("ines@example.com", held[0].name);
        String appToken = accounts().peekAuthToken(held[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        assertNotNull(appToken);
        assertEquals("Ines", ((CoreActivity) screen).getPreferences().memberFirstName().get());
    }

    /** Forgotten password: the e-mail is sent, the mailed link opens the reset form, the new password works. */
    @Test
    public void forgotAndResetPassword() throws Exception {
        AppRun run = new AppRun();
        run.backend.member("mira@example.com", "Secret123", "Mira", "Hale");
        Activity screen = run.launch();
        screen.findViewById(R.id.logInBtn).performClick();
        screen = run.settle();
        screen.findViewById(R.id.members_sign_in_forgot).performClick();
        screen = run.settle();
        assertEquals(ForgotPasswordActivity_.class, screen.getClass());
        type(screen, R.id.email, "mira@example.com");
        screen.findViewById(R.id.resetpasssword).performClick();
        screen = run.settle();
        assertNotNull(screen.findViewById(R.id.email_confirmation_header));
        ClassesJobsTest.barButtonsWork(screen); // its close shows, and leaves the screen
        screen.findViewById(R.id.menu_close_button).performClick();
        assertNull(run.settle().findViewById(R.id.email_confirmation_header));

        // The mailed link (path segments e-mail then token), opened as a mail app opens it: the system picks the screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(run.backend.resetLinkFor("mira@example.com")));
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull(opens);
        link.setClassName(opens.activityInfo.packageName, opens.activityInfo.name);
        screen = run.start(link);
        type(screen, R.id.password, "Newpass456");
        screen.findViewById(R.id.submit_btn).performClick();
        screen = run.settle();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
        assertNotNull(ValraVanServerAuthenticate_.getInstance_(RuntimeEnvironment.getApplication())
                .userSignIn("mira@example.com", "Newpass456", AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
    }

    /** Reset refused: a reset link whose token the backend does not hold shows the expired-link message. */
    @Test
    public void resetWithAWrongTokenIsRefused() throws Exception {
        AppRun run = new AppRun();
        run.backend.member("omar@example.com", "Secret123", "Omar", "Vale");
        run.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://alpha.example/omar@example.com/not-a-token"));
        link.setClass(RuntimeEnvironment.getApplication(), ForgotPasswordActivity_.class);
        Activity screen = run.start(link);
        type(screen, R.id.password, "Newpass456");
        screen.findViewById(R.id.submit_btn).performClick();
        screen = run.settle();
        assertEquals(ForgotPasswordActivity_.class, screen.getClass());
        assertEquals(screen.getString(R.string.token_expired_error), dialogMessage(screen));
        assertNotNull(ValraVanServerAuthenticate_.getInstance_(RuntimeEnvironment.getApplication())
                .userSignIn("omar@example.com", "Secret123", AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS));
    }

    /** Forgotten password without a network: the mailed link's new password says so and leaves no progress dialog over the form. */
    @Test
    public void resetPasswordOfflineLeavesNoProgressShowing() throws Exception {
        AppRun run = new AppRun();
        run.backend.member("ruth@example.com", "Secret123", "Ruth", "Moss");
        run.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://alpha.example/ruth@example.com/a-token"));
        link.setClass(RuntimeEnvironment.getApplication(), ForgotPasswordActivity_.class);
        Activity screen = run.start(link);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(screen, R.id.password, "Newpass456");
        ClassesJobsTest.touch(screen.findViewById(R.id.submit_btn));
        screen = run.settle();
        assertEquals(screen.getString(R.string.LOGIN_ERROR_INTERNET_FAILED), dialogMessage(screen));
        assertFalse(progressShown(screen));
    }

    /** Forgotten password without a network: the reset request says so and leaves no progress dialog over the form. */
    @Test
    public void forgotPasswordOfflineLeavesNoProgressShowing() throws Exception {
        AppRun run = new AppRun();
        Activity screen = run.launch();
        ClassesJobsTest.touch(screen.findViewById(R.id.logInBtn));
        screen = run.settle();
        ClassesJobsTest.touch(screen.findViewById(R.id.members_sign_in_forgot));
        screen = run.settle();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(screen, R.id.email, "mira@example.com");
        ClassesJobsTest.touch(screen.findViewById(R.id.resetpasssword));
        screen = run.settle();
        assertEquals(screen.getString(R.string.LOGIN_ERROR_INTERNET_FAILED), dialogMessage(screen));
        assertFalse(progressShown(screen));
    }

    /** Whether a progress dialog is among the screen's fragments. */
    private static boolean progressShown(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (f instanceof ProgressDialogFragment) return true;
        return false;
    }

    /** A member who has not agreed to the current terms is asked; agreeing records it at the backend and in the app. */
    @Test
    public void acceptUpdatedTerms() throws Exception {
        AppRun run = new AppRun().storedLogIn("tess@example.com", "Secret123");
        Thread.sleep(1100);
        run.backend.termsUpdated();
        Activity screen = run.launch();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        AgreeDisagreeDialogFragment dialog = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (f instanceof AgreeDisagreeDialogFragment) dialog = (AgreeDisagreeDialogFragment) f;
        assertNotNull(dialog);
        for (int text : new int[] {R.id.title_agree_disagree_dialog, R.id.message_agree_disagree_dialog, R.id.ok_btn, R.id.cancel_btn})
            ClassesJobsTest.readable((TextView) ClassesJobsTest.seenWhole(dialog.getView().findViewById(text)));
        dialog.getView().findViewById(R.id.ok_btn).performClick();
        screen = run.settle();
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        List<CustomFitProfile> profiles = db.getDao(CustomFitProfile.class).queryForAll();
        assertEquals(1, profiles.size());
        assertNotNull(profiles.get(0).getAcceptedTermsAndConditionsOnDate());
        assertEquals(1, appAccounts().length);
    }

    /** Skip sign-in, use the app as a guest; the menu offers sign-in, which leads back to the choice. */
    @Test
    public void skipSignInUsesTheAppAsAGuest() throws Exception {
        AppRun run = new AppRun();
        Activity screen = run.launch();
        screen.findViewById(R.id.skipTxt).performClick();
        screen = run.settle();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        assertEquals(0, appAccounts().length);
        assertTrue(((CoreActivity) screen).getPreferences().hasSkipped().get());
        // The guest's dashboard shows its cards, with the loader gone.
        ViewGroup cards = screen.findViewById(R.id.cards);
        assertTrue(cards.isShown() && cards.getChildCount() > 0);
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            assertFalse(f instanceof LoadingFragment);
        // and, in the place of the member's summary, the logo.
        assertNotNull(((ImageView) ClassesJobsTest.seenWhole(screen.findViewById(R.id.logoLogoutImageView))).getDrawable());

        // Its options (the bar's more): log in, whose icon reads on its button.
        AppRun.touch(screen.findViewById(R.id.menu_more_button));
        run.settle();
        ClassesJobsTest.sheetPicturesRead(ClassesJobsTest.dialog(screen, "dashboard_menu_options"));

        View signIn = screen.findViewById(R.id.members_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        screen = run.settle();
        assertEquals(LogInSignUpOptionActivity_.class, screen.getClass());
    }

    /** A hint at a point on the screen's lower left: its bubble, above the point, points down at it. */
    @Test
    public void aLowerLeftHintPointsDownAtItsPoint() throws Exception {
        AppRun run = new AppRun();
        Application app = RuntimeEnvironment.getApplication();
        int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
        Activity screen = run.start(HintActivity_.intent(app).container(new ArrayList<>(Arrays.asList(new Hint(width / 4, height * 3 / 4, "Hint", "Tap here")))).get());
        assertEquals(HintActivity_.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.bottom_left).isShown());
        assertFalse(screen.findViewById(R.id.top_right).isShown());
    }

    /**
     * Facebook's Graph API as the tests' outside world holds it: the "me" request answers the profile
     * of the member whose Facebook access token it carries. Every other https host is unreachable,
     * as it already is for the test JVM (its hosts file names only the backend).
     */
    static final class FacebookGraph {

        private static final Map<String, String> PROFILES = new ConcurrentHashMap<>();
        private static boolean installed;

        static synchronized void install() {
            if (installed) return;
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!"graph.facebook.com".equals(u.getHost())) throw new UnknownHostException(u.getHost());
                    return new Me(u);
                }
            } : null);
            installed = true;
        }

        /** The Facebook member that this access token belongs to. */
        static void me(String accessToken, String profileJson) {
            PROFILES.put(accessToken, profileJson);
        }

        private static final class Me extends HttpURLConnection {
            private String body;
            private int code;

            Me(URL u) {
                super(u);
            }

            @Override
            public void connect() {
                if (body != null) return;
                String query = url.getQuery() == null ? "" : url.getQuery();
                String token = null;
                for (String p : query.split("&"))
                    if (p.startsWith("access_token=")) token = p.substring("access_token=".length());
                String profile = url.getPath().endsWith("/me") && token != null ? PROFILES.get(token) : null;
                code = profile != null ? 200 : 400;
                body = profile != null ? profile
                        : "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}";
                connected = true;
            }

            @Override
            public int getResponseCode() {
                connect();
                return code;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                connect();
                if (code >= 400) throw new IOException("HTTP " + code);
                return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public InputStream getErrorStream() {
                connect();
                return code >= 400 ? new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)) : null;
            }

            @Override
            public String getContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        }
    }
}
