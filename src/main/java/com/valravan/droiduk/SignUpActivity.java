/*
 * Runs the sign-up screen, where a user creates an account either with a name, email and password
 * form or through Facebook login. On the form path, validateFields checks the input and builds
 * applicationProfile, createUser posts it on a background thread, processDetails signs the new
 * user in, and finishLogin adds the Android account and stores its token on the UI thread. On the
 * Facebook path, the LoginManager callback registered in onCreate fetches the user's Graph
 * profile, and authenticateSocial trades it for a token before calling the same finishLogin. Both
 * paths share progressDialogFragment, which each showProgressDialog call replaces and the result
 * handlers remove. init must run before any request, because it sets mAuthTokenType and the shared
 * REST error handler.
 */
package com.valravan.droiduk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valravan.droiduk.auth.CustomPasswordTransformationMethod;
import com.valravan.droiduk.auth.TermsAndConditionsFragment_;
import com.valravan.droiduk.auth.TextTransformationMethod;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate;
import com.valravan.droiduk.auth.support.ServerAuthenticate;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.fragments.ProgressDialogFragment_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.LoginSuccessEvent;
import com.valravan.droiduk.support.events.OfflineErrorEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.ApplicationProfile;
import com.valravan.droiduk.support.models.FacebookLoginResponse;
import com.valravan.droiduk.support.models.RequestSignIn;
import com.valravan.droiduk.support.models.SignupResponse;
import com.valravan.droiduk.support.requests.FacebookAuthenticate;
import com.valravan.droiduk.support.requests.FacebookRequest;
import com.valravan.droiduk.support.requests.SignUpRequest;
import com.localytics.android.Localytics;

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
import org.androidannotations.rest.spring.annotations.RestService;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Code generation from the annotations injects the views, beans and REST client and wires the
 * click, touch, text-change, background and UI-thread methods, so the annotated methods must keep
 * those annotations.
 */
@EActivity
public class SignUpActivity extends AccountAuthenticatorActivity implements  ProgressDialogFragment.DismissListener{


	// account type argument
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";

	//An optional argument of the name of the auth token type
	public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
	//An optional argument for carrying the account name
	public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
	//An optional boolean argument to let us know whether the user is just adding a new account
	public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    /**
     * Result-bundle key for the password: processDetails stores the sign-up password under it and
     * authenticateSocial stores null.
     */
    public static final String PARAM_USER_PASS = "USER_PASS";
	//The type of auth token requested, "Full access" when none is passed
	private String mAuthTokenType;
    /**
     * The presence of this key in the result intent sends finishLogin down its error branch, where
     * the values "Server Error" and "alreadyHandled" get special handling.
     */
    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";
    // common variables
    public static final String IS_SIGN_UP = "is_social_sign";

    /**
     * Created in onCreate; onActivityResult forwards to it only results with RESULT_OK.
     */
    CallbackManager callbackManager;

    @ViewById
    EditText  first_name, last_name;
    @ViewById(R.id.email)
    EditText  email;
    @ViewById
    EditText  password;
    @ViewById
    Button signup_btn;
    @ViewById(R.id.header_msg)
    TextView header_msg;
    @ViewById(R.id.or_view)
    TextView or_view;
    @ViewById(R.id.terms_conditions)
    TextView terms_conditions;
    @ViewById(R.id.showPassword)
    ImageView showPassword;
    /**
     * Background layers of the four input fields, cached in setup so that validation and the
     * text-change hooks can recolour the inner gradient.
     */
    private LayerDrawable mEmailDrawable, mPasswordDrawable, mFirstNameDrawable, mlastNameDrwable;
    /**
     * Each gradient switches between dark_grey_opacity (normal) and error_bg (a failed check).
     */
    private GradientDrawable mEmailGradient, mPasswordGradient, mFirstNameGradient, mlastNameGradient;
	private boolean isFacebookLogIn=false;

    /**
     * Each showProgressDialog call replaces this field, so every later removal targets the most
     * recently shown dialog.
     */
    ProgressDialogFragment progressDialogFragment;

    /**
     * Its root URL is set on each createUser call, and init attaches the shared error handler to
     * it.
     */
    @RestService
    SignUpRequest signUpRequest;
	@Bean(FacebookRequest.class)
	FacebookAuthenticate sSocialAuthenticate;
    @Bean(ValraVanServerAuthenticate.class)
    ServerAuthenticate sServerAuthenticate;
    /**
     * Built by validateFields on the UI thread and read by createUser on a background thread.
     */
    ApplicationProfile applicationProfile;
    @Bean
    CustomResponseHandler errorHandler;
    /**
     * Static, and overwritten on every submit attempt; createUser uses it as the Localytics
     * customer id and email.
     */
    public static String emailAddress;

    /**
     * The Facebook SDK is initialised before the CallbackManager is created and the LoginManager
     * callback is registered, because both depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_signup);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        alwaysShouldShowOfflineFlag(true);

        // Registered once per onCreate. onSuccess asks the Graph API for the user's profile, then
        // starts authenticateSocial on a valid email.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            Log.v("LoginActivity", response.toString());
                                            // JSONObject.getString throws when a key is absent, so
                                            // a missing field skips the steps below and lands in
                                            // the catch block.
                                            String name = object.getString("name");
                                            String accessToken = loginResult.getAccessToken().getToken();

                                            String str_email = object.getString("email");
                                            String str_id = object.getString("id");
                                            String str_firstname = object.getString("first_name");
                                            String str_lastname = object.getString("last_name");

                                            // An empty first name falls back to the full name, and
                                            // an empty last name becomes a single space. For
                                            // example, first_name "" with name "Sam Lee" yields
                                            // firstName "Sam Lee" and lastName " ".
                                            if (str_firstname.equals("") || str_firstname.equals(null)){
                                                str_firstname = name;                                            }
                                            if (str_lastname.equals("") || str_lastname.equals(null)){
                                                str_lastname = " ";
                                            }
                                            // An empty email stops the flow with an error dialog,
                                            // so no account is created without an email.
                                            if (str_email.equals("") || str_email.equals(null)) {
                                                showErrorMsg(R.string.facebook_email_error);
                                            } else {
                                                // Skips the dialog and authentication when the
                                                // activity is already closing, because showing a
                                                // fragment then would fail.
                                                if(!isFinishing()){
                                                    showProgressDialog(true, getString(R.string.google_fit_title), "", R.string.empty_field_android);
                                                    authenticateSocial(str_firstname, str_lastname, str_email, str_id, accessToken, preferences.countryCode().get());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Only a missing email gets a user-facing message
                                            // here; any other missing field is just printed.
                                            if (e.getMessage().equals("No value for email")) {
                                                showErrorMsg(R.string.facebook_email_error);

                                            }

                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph response to exactly the fields read in onCompleted.
                        parameters.putString("fields", "id,name,email,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        Log.d("cancel", "cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("exception", "" + exception);
                    }
                });



	}

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /*
    Applies typefaces and the input background styles once the views are bound
     */
    @AfterViews
    public void setup(){

        first_name.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_light)));
        last_name.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_light)));
        email.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_light)));
        password.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_light)));
        header_msg.setFont(R.string.font_regular);
        signup_btn.setFont(R.string.font_medium);
        or_view.setFont(R.string.font_light);

        terms_conditions.setText(Html.fromHtml(getString(R.string.accept_terms_condition) + "<b><br>" + getString(R.string.CF_TERMS_CONDITION_STRING_2) + "</br></b>"));

        // Each field background must be a LayerDrawable with a GradientDrawable layer of id
        // selectable_rectangle_shape. Otherwise the cast fails, or the later setColor call meets a
        // null layer.
        mEmailDrawable = (LayerDrawable) email.getBackground();
        mEmailGradient = (GradientDrawable) mEmailDrawable.findDrawableByLayerId(R.id.selectable_rectangle_shape);
        mPasswordDrawable = (LayerDrawable) password.getBackground();
        mPasswordGradient = (GradientDrawable) mPasswordDrawable.findDrawableByLayerId(R.id.selectable_rectangle_shape);
        mFirstNameDrawable = (LayerDrawable) first_name.getBackground();
        mFirstNameGradient = (GradientDrawable) mFirstNameDrawable.findDrawableByLayerId(R.id.selectable_rectangle_shape);
        mlastNameDrwable = (LayerDrawable) last_name.getBackground();
        mlastNameGradient = (GradientDrawable) mlastNameDrwable.findDrawableByLayerId(R.id.selectable_rectangle_shape);

        // All four fields start in the neutral colour.
        mEmailGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        mPasswordGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        mFirstNameGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        mlastNameGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
    }
    @AfterInject
    void init() {
        mAccountManager = AccountManager.get(getBaseContext());
        mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
        if (mAuthTokenType == null)
            mAuthTokenType = "Full access";
        errorHandler.setActivityContext(this);

        // Both REST clients report through one handler, which is bound to this activity.
        signUpRequest.setRestErrorHandler(errorHandler);
        sSocialAuthenticate.setRestErrorHandler(errorHandler);
    }
    @Click(R.id.signup_btn)
    public void validateFields() {
        hideKeyBoard();
        ConnectivityManager cm = (ConnectivityManager)getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network is active, so it is null-checked
        // before isConnected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String tmp_firstname = first_name.getText().toString();
            String tmp_lastname = last_name.getText().toString();
            emailAddress = email.getText().toString();
            String password_temp = password.getText().toString();



            if (tmp_firstname.isEmpty()) {
                first_name.setError(getString(R.string.empty_firstname));
                mFirstNameGradient.setColor(getResources().getColor(R.color.error_bg));
                first_name.requestFocus();
            }
            else if (tmp_lastname.isEmpty()) {
                last_name.setError(getString(R.string.empty_lastname));
                mlastNameGradient.setColor(getResources().getColor(R.color.error_bg));
                last_name.requestFocus();

            }
            else if (emailAddress.isEmpty()) {
                email.setError(getString(R.string.email_empty_error));
                mEmailGradient.setColor(getResources().getColor(R.color.error_bg));
                email.requestFocus();

            } else if (password_temp.isEmpty()) {
                password.setError(getString(R.string.password_empty_error));
                mPasswordGradient.setColor(getResources().getColor(R.color.error_bg));
                password.requestFocus();

            } else if (tmp_firstname.length() < 2) {
                first_name.setError(getString(R.string.first_name_length_error));
                mFirstNameGradient.setColor(getResources().getColor(R.color.error_bg));
                first_name.requestFocus();

            } else if (tmp_lastname.length() < 2) {
                last_name.setError(getString(R.string.last_name_length_error));
                mlastNameGradient.setColor(getResources().getColor(R.color.error_bg));
                last_name.requestFocus();

            } else if (!Util.validateEmail(emailAddress)) {
                email.setError(getString(R.string.CF_INVALID_EMAIL));
                mEmailGradient.setColor(getResources().getColor(R.color.error_bg));
                email.requestFocus();

            } else if (!Util.validatePassword(password_temp)) {
                password.setError(getString(R.string.valid_password_error));
                mPasswordGradient.setColor(getResources().getColor(R.color.error_bg));
                password.requestFocus();

            } else {
                // Internet is there
                applicationProfile = new ApplicationProfile();
                applicationProfile.setFirstName(tmp_firstname);
                applicationProfile.setLastName(tmp_lastname);
                applicationProfile.setEmailAddress(emailAddress);
                applicationProfile.setPasswordHash(password_temp);
                // The country code comes from preferences, not from the form.
                applicationProfile.setCountryCode(preferences.countryCode().get()); // Adding country code from shared preference of the country chosen.
                // createUser runs on a background thread, so this click handler returns at once.
                createUser();
            }
        } else {
            showErrorMsg(R.string.LOGIN_ERROR_INTERNET_FAILED);
        }
    }
    @Override
    @Touch(R.id.showPassword)
    public boolean onTouchEvent(MotionEvent event) {
        int eid = event.getAction();
        if (!password.getText().toString().isEmpty()){
            if (eid == MotionEvent.ACTION_DOWN) {
                password.setTransformationMethod(new TextTransformationMethod());
                password.setSelection(password.getText().length());
            }
            else if (eid == MotionEvent.ACTION_UP) {
                password.setTransformationMethod(new CustomPasswordTransformationMethod());
                password.setSelection(password.getText().length());
            }
        }
        return true;
    }
    @AfterTextChange(R.id.email)
    public void afterTextChanged() {
        // Clears the error and restores the neutral colour once the field has any text. Deleting
        // all text leaves the current state as it is. The three hooks below follow the same rule
        // for their own fields.
        if (email.getText().length() > 0) {
            email.setError(null);
            mEmailGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        }
    }
    @AfterTextChange(R.id.password)
    void afterPasswordChanged() {
        if (password.getText().length() > 0) {
            password.setError(null);
            mPasswordGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        }
    }
    @AfterTextChange(R.id.first_name)
    void afterFirstNameChange() {
        if (first_name.getText().length() > 0) {
            first_name.setError(null);
            mFirstNameGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        }
    }
    @AfterTextChange(R.id.last_name)
    void afterLastNameChange() {
        if (last_name.getText().length() > 0) {
            last_name.setError(null);
            mlastNameGradient.setColor(getResources().getColor(R.color.dark_grey_opacity));
        }
    }
    /**
     * Runs on a background thread. A 201 with a body shows the thank-you dialog and then signs the
     * new user in. A 409 reports that the email is taken. Other statuses are logged and show a
     * generic error; Spring client exceptions are only logged.
     */
    @Background
    public void createUser(){
        // The email path passes false for showBgColor, so the dialog keeps its default background.
        showProgressDialog(false, getString(R.string.google_fit_title), "", R.string.empty_field_android);
        // The root URL is read from the application on each call rather than fixed once.
        signUpRequest.setRootUrl(ValraVanApplication.getInstance().getOauthApiUrl());

        RequestSignIn requestSignIn = new RequestSignIn();
        requestSignIn.setApplicationProfile(applicationProfile);

        ResponseEntity<SignupResponse> result;
        try {
            result = signUpRequest.signUp(requestSignIn);
            // Success needs both a 201 status and a body, because the account name comes from the
            // response's email address.
            if (result.getStatusCode().equals(HttpStatus.CREATED) && result.getBody() != null){
                String userName = result.getBody().getEmailAddress();
                String userPass = applicationProfile.getPasswordHash();
                // The waiting dialog is removed before the thank-you dialog replaces it in
                // progressDialogFragment. The thank-you dialog stays up until finishLogin's error
                // branch or processDetails removes it.
                getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();

                showProgressDialog(false, applicationProfile.getFirstName() + " " + applicationProfile.getLastName(), getString(R.string.CF_THANKS_FOR_SIGNUP), R.string.check_confirm_email);
                // processDetails is a background method, so sign-in runs alongside the Localytics
                // calls below rather than after them.
                processDetails(userName, userPass, applicationProfile.getFirstName(), applicationProfile.getLastName());
                // Registers the new customer and the sign up event with Localytics
                Localytics.setCustomerId(emailAddress);
                Localytics.upload();
                Localytics.setCustomerEmail(emailAddress);
                Localytics.setCustomerFirstName(applicationProfile.getFirstName());
                Localytics.setCustomerLastName(applicationProfile.getLastName());
                Localytics.upload();

                // Tags the sign-up with the current ISO date, the default sign-up mode and the
                // stored country code.
                final LocalyticsUtil localytics = LocalyticsUtil_.getInstance_(this);
                localytics.updateLocalyticsCountryCodeInProfile();

                localytics.tagUserSignUpEvent(Util.getIsoDate(DateTime.now()), getString(R.string.la_v_signup_mode_Default), preferences.countryCode().get());

            }else if (result.getStatusCode().equals(HttpStatus.CONFLICT)){
                getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                showErrorMsg(R.string.error_email_exist);
                Util.logLogglyEvent("SignUp", "/createplatformuser", requestSignIn, result, isNetworkAvailable(), null, String.valueOf(HttpStatus.CONFLICT));
            }else {
                getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
                showErrorMsg(R.string.afterSignupLoginError);
                Util.logLogglyEvent("SignUp", "/createplatformuser", requestSignIn, result, isNetworkAvailable(), null, result.getStatusCode().toString());
            }
        } catch (NestedRuntimeException e){
            // This path removes the dialog and logs the failure with the exception message and no
            // response.
            getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            Util.logLogglyEvent("SignUp", "/createplatformuser", requestSignIn, null, isNetworkAvailable(), e.getMessage(), null);
        }
   }
    @Background
    public void processDetails(String userName, String userPass, String firstName, String lastName) {
        // Same account type as in authenticateSocial; finishLogin creates the Account with it.
        String accountType =  "com.valravan.droid";
        final Bundle data = new Bundle();

        try {
            preferences.memberFirstName().put(firstName);
            preferences.memberLastName().put(lastName);
            String authtoken = sServerAuthenticate.userSignIn(userName, userPass, mAuthTokenType);

            data.putString(AccountManager.KEY_ACCOUNT_NAME, userName);
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
            data.putString(PARAM_USER_PASS, userPass);
            data.putBoolean(IS_SIGN_UP, true);

        } catch (Exception e) {
            // Removes the dialog only when it is visible; finishLogin's error branch removes it
            // again.
            if (progressDialogFragment.isVisible()){
                getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            }
            e.printStackTrace();
            data.putString(KEY_ERROR_MESSAGE, String.valueOf(e.getMessage()));
        }

        final Intent res = new Intent();
        res.putExtras(data);
        finishLogin(res);
    }

    @UiThread
    void finishLogin(Intent intent) {
        if (intent.getStringExtra(KEY_ERROR_MESSAGE)!=null){
            getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            String result = intent.getStringExtra(KEY_ERROR_MESSAGE);
            if (result.equals("Server Error")) {
                EventBus.getDefault().post(new OfflineErrorEvent()); //offline error handler
            }else {
                if (!result.equals("alreadyHandled")) {
                    showErrorMsg(R.string.afterSignupLoginError);
                }
            }
        } else {
            String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            // The account name is the email, and the type comes from the bundle built by
            // processDetails or authenticateSocial.
            final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
            String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            String password = null;
            final String authtokenType = mAuthTokenType;
            //Creates the account without storing a password
            mAccountManager.addAccountExplicitly(account, password, null);
            //Stores the auth token for the new account
            mAccountManager.setAuthToken(account, authtokenType, authtoken);
            // The same extras go to both setAccountAuthenticatorResult and setResult, so the
            // caller sees the name, type, token and password fields.
            setAccountAuthenticatorResult(intent.getExtras());
            setResult(RESULT_OK, intent);
            Log.d("signup", "Complete");
            // Posting sticky lets subscribers that register after this call still receive the
            // login event. A missing IS_SIGN_UP extra counts as a sign-up.
            EventBus.getDefault()
                    .postSticky(new LoginSuccessEvent(authtoken, intent.getBooleanExtra(IS_SIGN_UP, true)));
        }
    }

    @Click(R.id.terms_conditions)
    public void showTermsandCondition() {
        Intent intent = new Intent(TermsAndConditionsFragment_
                .intent(SignUpActivity.this)
                .get());
        startActivity(intent);
    }
    /**
     * Builds a fresh dialog on every call and overwrites progressDialogFragment, so any earlier
     * dialog must be removed before this call or it loses its reference. The Facebook path passes
     * true to get a transparent background, and the email path passes false.
     */
    public void showProgressDialog(boolean showBgColor, String title, String desc, int msgStr) {
        progressDialogFragment = ProgressDialogFragment_.builder()
                .titleString(title)
                .descStr(desc)
                .messageStr(msgStr)
                .build();
        progressDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);

        if (showBgColor) {
            progressDialogFragment.setTransparentBackground(showBgColor);
        }
        this.setProgressDialogFragment(progressDialogFragment);
        executeFragment(progressDialogFragment);
    }

    /**
     * Each call shows a new, untracked dialog, so repeated errors stack up.
     */
    public void showErrorMsg(int errorMsg) {
        GeneralDialogFragment generalDialogFragment = GeneralDialogFragment_.builder()
                .descStr(errorMsg)
                .build();
        generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        generalDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onProgressDismiss(DialogFragment dialogFragment) {

    }
    /*
    Hides the soft keyboard, ignoring failures such as no view having focus
     */
    void hideKeyBoard() {
        try {
            InputMethodManager inputManager =
                    (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {}
    }
    @Click(R.id.button_facebook_signin)
    void loginToFacebook() {
        LoginManager.getInstance().logInWithReadPermissions
                (this, Arrays.asList("public_profile", "email"));

    }
    /**
     * Authenticates a social user.  This can be an existing user as well.
     * @param userId
     * @param accessToken
     * @param countryCode
     */
    @Background
    public void authenticateSocial(String firstName, String lastName, String emailAddress, String userId, String accessToken, String countryCode) {
        // Account type shared with processDetails.
        String accountType =  "com.valravan.droid";
        final Bundle data = new Bundle();
        try {
            // The profile image URL is derived from the Facebook user id and sent with the other
            // details.
            String facebookimageurl= getFacebookImageUrl(userId);
            FacebookLoginResponse facebookLoginResponse = sSocialAuthenticate.authenticateSocialUser(firstName, lastName, accessToken, userId, emailAddress, countryCode, facebookimageurl);

            data.putString(AccountManager.KEY_ACCOUNT_NAME, emailAddress);
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            data.putString(AccountManager.KEY_AUTHTOKEN, facebookLoginResponse.getToken());
            // Returning users get false here, so LoginSuccessEvent tells them apart from
            // first-time sign-ups.
            data.putBoolean(IS_SIGN_UP, facebookLoginResponse.isFirstTimeUser());
            // Social accounts carry no password.
            data.putString(PARAM_USER_PASS, null);
            // Unlike processDetails, this path saves the names only after the server accepts the
            // login.
            preferences.memberFirstName().put(firstName);
            preferences.memberLastName().put(lastName);
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            e.printStackTrace();
            // "alreadyHandled" makes finishLogin remove the dialog without showing a further
            // message.
            data.putString(KEY_ERROR_MESSAGE, "alreadyHandled");
        }

        final Intent res = new Intent();
        res.putExtras(data);
        finishLogin(res);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "After fb login");
        if (resultCode == RESULT_OK) {
            Log.d("onActivityResult", "After fb login");

            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

}
