/*
 * Signs a member in by e-mail and password or through Facebook, and offers links to terms,
 * password reset and customer support. The e-mail form is checked on the UI thread, and the server
 * calls run in background methods. Both sign-in paths build a result Intent that goes to
 * finishLogin on the UI thread, where the account is stored and the outcome shown. The Facebook
 * path starts in the LoginManager callback registered in onCreate, reads the profile through a
 * Graph request, then calls authenticateSocial. The progress dialog shown before a sign-in call is
 * kept in progressDialogFragment so that finishLogin can remove it.
 */
package com.valravan.droiduk.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.AccountAuthenticatorActivity;
import com.valravan.droiduk.ForgotPasswordActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.SignUpActivity;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.auth.support.ServerAuthenticate;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.fragments.ProgressDialogFragment_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.LoginSuccessEvent;
import com.valravan.droiduk.support.events.OfflineErrorEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.FacebookLoginResponse;
import com.valravan.droiduk.support.requests.FacebookAuthenticate;
import com.valravan.droiduk.support.requests.FacebookRequest;
import com.valravan.droiduk.workout.CommanWebivewActivity_;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member sign-in with e-mail and password (OAuth token from the server) or with Facebook. A
 * successful sign-in adds the account and its token to the AccountManager, hands the result back
 * to an AccountManager caller and posts LoginSuccessEvent.
 */
@EActivity
public class AuthMainActivity extends AccountAuthenticatorActivity {

    @StringRes(R.string.LOGIN_TITLE)
    String pageTitle;

    @StringRes(R.string.LOGIN_ERROR_INTERNET_FAILED)
    String connectionError;

    @StringRes(R.string.LOGIN_ERROR)
    String incorrectDetails;

    @StringRes(R.string.FORGOT_PASSWORD_TITLE_LABEL)
    String troubleTitle;

    @Bean(ValraVanServerAuthenticate.class)
    ServerAuthenticate sServerAuthenticate;

    @Bean(FacebookRequest.class)
    FacebookAuthenticate sSocialAuthenticate;

    @Bean
    CustomResponseHandler errorHandler;

    @ViewById(R.id.terms_conditions)
    TextView terms_conditions;

    @ViewById(R.id.members_sign_in_button)
    View loginButton;

    @ViewById(R.id.member_login_form)
    View loginForm;

    @ViewById(R.id.login_trouble)
    View loginTrouble;

    @ViewById(R.id.members_sign_in_email)
    EditText email;

    @ViewById(R.id.members_sign_in_password)
    EditText password;

    @ViewById(R.id.errorMessage)
    TextView errorMessage;

    @ViewById(R.id.showPassword)
    ImageView showPassword;

    @ViewById(R.id.password_container)
    TextInputLayout mPasswordWrapper;

    @ViewById(R.id.header_msg)
    TextView header_msg;

    @ViewById(R.id.or_view)
    TextView or_view;

    @ViewById
    EditText members_sign_in_email;

    @ViewById
    EditText members_sign_in_password;

    /**
     * The type of token requested, "Full access" when none is passed.
     */
    private String mAuthTokenType;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, so the form is seen in full until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The SDK is set up before the callback manager is created and the login callback is
        // registered below, since both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        alwaysShouldShowOfflineFlag(true);

        // A Facebook sign-in reads the profile, then signs in to the server with it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Each getString throws JSONException when its field is
                                    // missing, which the catch below handles.
                                    String name = object.getString("name");
                                    String accessToken = loginResult.getAccessToken().getToken();
                                    String str_email = object.getString("email");
                                    String str_id = object.getString("id");
                                    String str_firstname = object.getString("first_name");
                                    String str_lastname = object.getString("last_name");
                                    // Empty names get fallbacks before the server call: an empty
                                    // first name takes the full name, and an empty last name
                                    // becomes a single space.
                                    if (str_firstname.equals("")) {
                                        str_firstname = name;
                                    }
                                    if (str_lastname.equals("")) {
                                        str_lastname = " ";
                                    }
                                    if (str_email.equals("")) {
                                        showErrorMsg(R.string.facebook_email_error);
                                    } else if (!isFinishing()) {
                                        showProgressDialog();
                                        authenticateSocial(str_firstname, str_lastname, str_email, str_id, accessToken, preferences.countryCode().get());
                                    }
                                } catch (JSONException e) {
                                    // org.json words a missing key as "No value for " plus the
                                    // key, so only a missing e-mail gets a dialog; other JSON
                                    // errors are only logged.
                                    if ("No value for email".equals(e.getMessage())) {
                                        showErrorMsg(R.string.facebook_email_error);
                                    }
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The Graph request returns only these fields, which are the ones read in
                // onCompleted.
                parameters.putString("fields", "id,name,email,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d("AuthMainActivity", "Facebook sign-in cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("AuthMainActivity", "Facebook sign-in failed: " + exception);
            }
        });

        // With AndroidAnnotations, setting the layout triggers the view injection and then the
        // @AfterViews setup method.
        setContentView(R.layout.activity_auth_main);
    }

    /**
     * Runs once the beans are injected and before the views exist, so it touches no views; both
     * authenticators share the one error handler bound to this activity.
     */
    @AfterInject
    void init() {
        mAuthTokenType = getIntent().getStringExtra(SignUpActivity.ARG_AUTH_TYPE);
        if (mAuthTokenType == null) {
            mAuthTokenType = AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS;
        }
        errorHandler.setActivityContext(this);
        sServerAuthenticate.setRestErrorHandler(errorHandler);
        sSocialAuthenticate.setRestErrorHandler(errorHandler);
    }

    @AfterViews
    void setup() {
        setTitle(pageTitle);
        header_msg.setFont(R.string.font_regular);
        or_view.setFont(R.string.font_light);
        // The first string is plain, and the second is bold on a new line; tapping it opens the
        // terms screen.
        terms_conditions.setText(Html.fromHtml(getString(R.string.accept_terms_condition) + "<b><br>" + getString(R.string.CF_TERMS_CONDITION_STRING_2) + "</br></b>"));
        errorMessage.setVisibility(View.GONE);
        loginTrouble.setVisibility(View.GONE);

        // A caller that already knows the account, such as one re-authenticating, passes its name
        // to prefill the e-mail field.
        String accountName = getIntent().getStringExtra(SignUpActivity.ARG_ACCOUNT_NAME);
        if (accountName != null) {
            email.setText(accountName);
        }
    }

    @Click(R.id.menu_back_button)
    void goBack() {
        onBackPressed();
    }

    @Click(R.id.terms_conditions)
    void showTermsandCondition() {
        startActivity(new Intent(TermsAndConditionsFragment_.intent(this).get()));
    }

    /**
     * Checks the form and signs in with the e-mail and password.
     */
    @Click(R.id.members_sign_in_button)
    void submit() {
        hideKeyBoard();
        // The e-mail is trimmed but the password is not, so spaces in a password are kept.
        String userName = email.getText().toString().trim();
        String userPass = password.getText().toString();

        // Checks run in order and only the first failure is shown; for example, with no network
        // and an empty e-mail, only the connection error appears.
        if (!isNetworkAvailable()) {
            showError(connectionError);
        } else if (userName.isEmpty()) {
            email.setError(getString(R.string.email_empty_error));
            email.requestFocus();
        } else if (!Util.validateEmail(userName)) {
            email.setError(getString(R.string.CF_INVALID_EMAIL));
            email.requestFocus();
        } else if (userPass.isEmpty()) {
            mPasswordWrapper.setError(getString(R.string.password_empty_error));
            password.requestFocus();
        } else {
            errorMessage.setVisibility(View.GONE);
            // The button stays disabled until finishLogin re-enables it, which stops a second
            // submit while one is running.
            loginButton.setEnabled(false);
            showProgressDialog();
            processDetails(userName, userPass);
        }
    }

    @Click(R.id.members_customer_support_button)
    void support() {
        View button = findViewById(R.id.members_customer_support_button);
        // Disabled until the page opens or the lookup fails, both of which re-enable it.
        button.setEnabled(false);
        retrieveUrl(getString(R.string.feedback_link), button);
    }

    @Click(R.id.facebook_login_btn)
    void loginToFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Click(R.id.members_sign_in_forgot)
    void forgot() {
        startActivity(ForgotPasswordActivity_.intent(this).isReset(true).get());
        useSlideInTransition();
    }

    /**
     * The password shows as typed while the eye icon is held down.
     */
    @Override
    @Touch(R.id.showPassword)
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (!password.getText().toString().isEmpty()) {
            // Returning true below consumes ACTION_DOWN, which is what lets the later ACTION_UP
            // reach this method. An empty password is left alone.
            if (action == MotionEvent.ACTION_DOWN) {
                password.setTransformationMethod(new TextTransformationMethod());
                // The selection is set again after each transformation swap so the cursor stays at
                // the end of the text.
                password.setSelection(password.getText().length());
            } else if (action == MotionEvent.ACTION_UP) {
                password.setTransformationMethod(new CustomPasswordTransformationMethod());
                password.setSelection(password.getText().length());
            }
        }
        return true;
    }

    @AfterTextChange(R.id.members_sign_in_email)
    void afterTextChanged() {
        // Errors clear only once the field has text again.
        if (email.getText().length() > 0) {
            email.setError(null);
            errorMessage.setVisibility(View.GONE);
        }
    }

    @AfterTextChange(R.id.members_sign_in_password)
    void afterPasswordChanged() {
        if (password.getText().length() > 0) {
            mPasswordWrapper.setError(null);
            errorMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Signs in to the server; the result, or the error, goes to finishLogin.
     */
    @Background
    public void processDetails(String username, String password) {
        final Bundle data = new Bundle();
        try {
            // The password is put into the result so finishLogin can store it with the account;
            // IS_SIGN_UP is false because this path never creates a member.
            String authtoken = sServerAuthenticate.userSignIn(username, password, mAuthTokenType);
            data.putString(AccountManager.KEY_ACCOUNT_NAME, username);
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountGeneral.ACCOUNT_TYPE);
            data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
            data.putString(SignUpActivity.PARAM_USER_PASS, password);
            data.putBoolean(SignUpActivity.IS_SIGN_UP, false);
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null", so a failed call always leaves a
            // non-null error for finishLogin.
            data.putString(SignUpActivity.KEY_ERROR_MESSAGE, String.valueOf(e.getMessage()));
        }
        final Intent res = new Intent();
        res.putExtras(data);
        finishLogin(res);
    }

    /**
     * Signs in to the server with a Facebook profile, a new or an existing member.
     */
    @Background
    public void authenticateSocial(String firstName, String lastName, String emailAddress, String userId, String accessToken, String countryCode) {
        final Bundle data = new Bundle();
        try {
            // The profile image URL is built from the Facebook user id; the response supplies the
            // token and whether the member is new.
            FacebookLoginResponse facebookLoginResponse = sSocialAuthenticate.authenticateSocialUser(firstName, lastName, accessToken, userId, emailAddress, countryCode, getFacebookImageUrl(userId));
            data.putString(AccountManager.KEY_ACCOUNT_NAME, emailAddress);
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountGeneral.ACCOUNT_TYPE);
            data.putString(AccountManager.KEY_AUTHTOKEN, facebookLoginResponse.getToken());
            data.putBoolean(SignUpActivity.IS_SIGN_UP, facebookLoginResponse.isFirstTimeUser());
            // A Facebook account is stored with no password.
            data.putString(SignUpActivity.PARAM_USER_PASS, null);
            // The names are saved only after the server call succeeds, since a throw skips these
            // lines.
            preferences.memberFirstName().put(firstName);
            preferences.memberLastName().put(lastName);
        } catch (Exception e) {
            e.printStackTrace();
            // This marker tells finishLogin to show no inline error for a Facebook failure.
            data.putString(SignUpActivity.KEY_ERROR_MESSAGE, "alreadyHandled");
        }
        final Intent res = new Intent();
        res.putExtras(data);
        finishLogin(res);
    }

    /**
     * On success the account is added with its token (and password, for an e-mail sign-in) and
     * LoginSuccessEvent is posted; otherwise the error is shown.
     */
    @UiThread
    void finishLogin(Intent intent) {
        if (progressDialogFragment != null) {
            // State loss is allowed because this can run after the activity has saved its state,
            // when a normal commit would throw.
            getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
        }
        loginButton.setEnabled(true);

        String error = intent.getStringExtra(SignUpActivity.KEY_ERROR_MESSAGE);
        if (error != null) {
            // "Server Error" is passed on as an offline event, and "alreadyHandled" shows nothing;
            // any other message shows the generic wrong-details text.
            if (error.equals("Server Error")) {
                EventBus.getDefault().post(new OfflineErrorEvent());
            } else if (!error.equals("alreadyHandled")) {
                showError(incorrectDetails);
            }
            return;
        }

        String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String accountPassword = intent.getStringExtra(SignUpActivity.PARAM_USER_PASS);
        String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
        final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

        // The flag defaults to true, so a plain launch with no extras adds a new account;
        // otherwise the existing account only has its password updated.
        if (getIntent().getBooleanExtra(SignUpActivity.ARG_IS_ADDING_NEW_ACCOUNT, true)) {
            mAccountManager.addAccountExplicitly(account, accountPassword, null);
        } else {
            mAccountManager.setPassword(account, accountPassword);
        }
        // The token is stored under the requested token type, which is "Full access" unless the
        // caller passed another.
        mAccountManager.setAuthToken(account, mAuthTokenType, authtoken);
        preferences.memberEmail().put(accountName);

        // The extras become the authenticator result that goes back to an AccountManager caller.
        // The event is posted sticky, so a subscriber that registers later still receives it.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        EventBus.getDefault().postSticky(new LoginSuccessEvent(authtoken, intent.getBooleanExtra(SignUpActivity.IS_SIGN_UP, false)));
    }

    /**
     * Looks up the country's page for the key: the page itself when the server serves it,
     * otherwise where it redirects.
     */
    @Background(id = "cancel_on_destroy")
    void retrieveUrl(String key, final View button) {
        HttpClient httpClient = null;
        try {
            showLoading(true);
            httpClient = new CustomHttpClient().getNewHttpClient();
            // Redirects are turned off so a redirect's Location header can be read, not followed.
            HttpClientParams.setRedirecting(httpClient.getParams(), false);

            ValraVanApplication app = ValraVanApplication.getInstance();
            String url = app.getApiRootUrl() + "urls/" + preferences.countryCode().get() + "/" + key;
            HttpGet request = new HttpGet(url);
            request.addHeader("Authorization", "Basic " + app.getApiAuthenticationHash());

            HttpResponse response = httpClient.execute(request);
            // A 200 opens the API URL itself. Any other status opens the Location header, for
            // example a 302 to a country page, or the static feedback link when no Location is
            // sent.
            if (response.getStatusLine().getStatusCode() == 200) {
                goToLink(url, button);
            } else {
                Header location = response.getFirstHeader("Location");
                goToLink(location != null ? location.getValue() : getString(R.string.feedback_static_link), button);
            }
        } catch (Exception e) {
            showLoading(false);
            reportOffline();
            // The button is re-enabled through post, which runs on the UI thread, because this
            // method runs in the background.
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.setEnabled(true);
                }
            });
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, including failures after the
            // client was built.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @UiThread
    void goToLink(String url, View view) {
        // Re-enables the support button that was disabled when the lookup started.
        view.setEnabled(true);
        showLoading(false);
        startActivity(CommanWebivewActivity_.intent(this).webUrl(url).get());
        useSlideInTransition();
    }

    private void showError(String message) {
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
        // The trouble link shows only alongside an inline error.
        loginTrouble.setVisibility(View.VISIBLE);
    }

    private void showProgressDialog() {
        // Stored in the shared field so finishLogin can remove it when the sign-in call returns.
        progressDialogFragment = ProgressDialogFragment_.builder()
                .titleString(getString(R.string.google_fit_title))
                .descStr("")
                .messageStr(R.string.empty_field_android)
                .build();
        progressDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        executeFragment(progressDialogFragment);
    }

    private void showErrorMsg(int errorMsg) {
        // Facebook e-mail problems appear in a dialog rather than in the inline error text.
        GeneralDialogFragment generalDialogFragment = GeneralDialogFragment_.builder()
                .descStr(errorMsg)
                .build();
        generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        generalDialogFragment.show(getSupportFragmentManager());
    }

    private void hideKeyBoard() {
        View focused = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focused != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the Facebook callback manager.
        if (resultCode == RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
