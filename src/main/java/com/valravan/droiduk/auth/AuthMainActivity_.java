/*
 * Login screen activity that adds field setup, view binding, listener wiring and thread dispatch
 * on top of AuthMainActivity. In onCreate it fills resources, preferences and shared helpers
 * before the superclass runs. Each setContentView call then triggers onViewChanged, which looks up
 * views, attaches click, touch and text listeners and finally calls setup(). A connectivity
 * receiver is live only between onResume and onPause and forwards each broadcast to
 * onConnectivityChange(). Most other overrides re-run the superclass method either on the UI
 * thread or on a background executor, and the nested builder creates intents that start this
 * activity.
 */
package com.valravan.droiduk.auth;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler_;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.FacebookRequest_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements both HasViews and OnViewChangedListener, so the view-changed callback is handed this
 * same activity as its view source.
 */
public final class AuthMainActivity_
    extends AuthMainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it collects the listeners registered during init_ and is
     * fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives its single action in init_ and is used to register the connectivity receiver in
     * onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes are handled only
     * while the activity is in the foreground; the received intent is not inspected.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one, so registerOnViewChangedListener
        // inside init_ attaches to it; the previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so fields such as preferences and userDataBean are already
        // set if the superclass uses them or sets the content view there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so listeners registered after this onCreate do not land
        // on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to. A view of another type fails with
        // ClassCastException at the assignment, and an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    /**
     * Order matters here: every field is assigned and the view listener registered before
     * setupAccountManager, setupEntitlements and init run at the end, so those calls can rely on
     * them.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once here, so they reflect the configuration at creation time.
        pageTitle = resources_.getString(R.string.LOGIN_TITLE);
        connectionError = resources_.getString(R.string.LOGIN_ERROR_INTERNET_FAILED);
        incorrectDetails = resources_.getString(R.string.LOGIN_ERROR);
        troubleTitle = resources_.getString(R.string.FORGOT_PASSWORD_TITLE_LABEL);
        // Shared helper instances are obtained per context through their getInstance_ factories.
        userDataBean = UserDataBean_.getInstance_(this);
        sServerAuthenticate = ValraVanServerAuthenticate_.getInstance_(this);
        sSocialAuthenticate = FacebookRequest_.getInstance_(this);
        errorHandler = CustomResponseHandler_.getInstance_(this);
        // This is the only action in the filter, added once per activity instance.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view overload fires the notifier after the view is set. That calls
        // onViewChanged, which rebinds all view fields against the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this activity: chain builder calls on the result, then start it or
     * start it for a result.
     */
    public static AuthMainActivity_ .IntentBuilder_ intent(Context context) {
        return new AuthMainActivity_ .IntentBuilder_(context);
    }

    public static AuthMainActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AuthMainActivity_ .IntentBuilder_(fragment);
    }

    public static AuthMainActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AuthMainActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Binds fields from the current content view. Any id missing from the layout yields null, and
     * each listener below is attached only when its view exists. This runs again on every
     * setContentView.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        terms_conditions = ((TextView) hasViews.internalFindViewById(R.id.terms_conditions));
        loginButton = hasViews.internalFindViewById(R.id.members_sign_in_button);
        loginForm = hasViews.internalFindViewById(R.id.member_login_form);
        loginTrouble = hasViews.internalFindViewById(R.id.login_trouble);
        email = ((EditText) hasViews.internalFindViewById(R.id.members_sign_in_email));
        password = ((EditText) hasViews.internalFindViewById(R.id.members_sign_in_password));
        errorMessage = ((TextView) hasViews.internalFindViewById(R.id.errorMessage));
        showPassword = ((ImageView) hasViews.internalFindViewById(R.id.showPassword));
        mPasswordWrapper = ((TextInputLayout) hasViews.internalFindViewById(R.id.password_container));
        header_msg = ((TextView) hasViews.internalFindViewById(R.id.header_msg));
        or_view = ((TextView) hasViews.internalFindViewById(R.id.or_view));
        // These views only carry listeners, so they stay local rather than being stored in fields.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_members_customer_support_button = hasViews.internalFindViewById(R.id.members_customer_support_button);
        View view_facebook_login_btn = hasViews.internalFindViewById(R.id.facebook_login_btn);
        View view_members_sign_in_forgot = hasViews.internalFindViewById(R.id.members_sign_in_forgot);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        if (terms_conditions!= null) {
            terms_conditions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showTermsandCondition();
                }

            }
            );
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submit();
                }

            }
            );
        }
        if (view_members_customer_support_button!= null) {
            view_members_customer_support_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    support();
                }

            }
            );
        }
        if (view_facebook_login_btn!= null) {
            view_facebook_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginToFacebook();
                }

            }
            );
        }
        if (view_members_sign_in_forgot!= null) {
            view_members_sign_in_forgot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    forgot();
                }

            }
            );
        }
        if (showPassword!= null) {
            showPassword.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Forwards the touch to the activity's own onTouchEvent, and its return value
                    // decides whether the touch is consumed.
                    return AuthMainActivity_.this.onTouchEvent(event);
                }

            }
            );
        }
        // Both field pairs now point at the same two EditText objects.
        members_sign_in_email = email;
        members_sign_in_password = password;
        // The same view is looked up again by id. Its watcher ignores the Editable and only
        // signals the activity after each edit.
        android.widget.TextView view_members_sign_in_email = hasViews.internalFindViewById(R.id.members_sign_in_email);
        if (view_members_sign_in_email!= null) {
            view_members_sign_in_email.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    AuthMainActivity_.this.afterTextChanged();
                }

            }
            );
        }
        android.widget.TextView view_members_sign_in_password = hasViews.internalFindViewById(R.id.members_sign_in_password);
        if (view_members_sign_in_password!= null) {
            view_members_sign_in_password.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    AuthMainActivity_.this.afterPasswordChanged();
                }

            }
            );
        }
        // Runs last, after all view fields and listeners are in place.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Unregistering a receiver that is not registered
        // throws, so the two lifecycle calls must stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the register after super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Runs the superclass method on the UI thread, so worker threads may call this override.
        // The work can happen after this method returns, which is why parameters are captured as
        // finals. The same pattern is used for every override down to goToLink.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    /**
     * Arguments are captured as final values, so the UI-thread call uses the values passed at the
     * moment of this call.
     */
    @Override
    public void showLoading(final boolean busy, final String message, final boolean disableInteraction) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.showLoading(busy, message, disableInteraction);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean show, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.showLoading(show, message);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isAvail) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.updateLocaleChangeFragOnNetConn(isAvail);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    /**
     * Dispatched to the UI thread like the overrides above, so background login code can call it
     * directly.
     */
    @Override
    void finishLogin(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.finishLogin(intent);
            }

        }
        , 0);
    }

    @Override
    void goToLink(final String url, final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthMainActivity_.super.goToLink(url, view);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the superclass method on a background thread with an empty id and serial, so it is
        // not grouped with or queued behind other tasks. The same form is used down to
        // processDetails.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable from the background call is passed to the default
                    // uncaught-exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String accessToken, final boolean isFacebookLogin, final boolean status) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.updateTermsAndconditions(accessToken, isFacebookLogin, status);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.fetchWorkoutDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.fetchClassDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void authenticateSocial(final String firstName, final String lastName, final String emailAddress, final String userId, final String accessToken, final String countryCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.authenticateSocial(firstName, lastName, emailAddress, userId, accessToken, countryCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The username and password are captured for the background call, and the caller returns at
     * once without a result.
     */
    @Override
    public void processDetails(final String username, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.processDetails(username, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void retrieveUrl(final String key, final View button) {
        // Unlike the other background calls, this task carries the id cancel_on_destroy, so it can
        // be cancelled together with other tasks of that id through BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {


            @Override
            public void execute() {
                try {
                    AuthMainActivity_.super.retrieveUrl(key, button);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for intents targeting this activity. It remembers which kind of fragment it
     * was created from, so a result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AuthMainActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when the
         * builder is created from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AuthMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), AuthMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AuthMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in order: support fragment, then platform fragment, then
            // an Activity context. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain further calls on the starting context.
            return new PostActivityStarter(context);
        }

    }

}
