/*
 * Wires up the sign-up screen on top of SignUpActivity. In onCreate it creates the preferences,
 * the shared helper instances and the sign-up request, then runs the superclass onCreate while its
 * own view notifier is installed. As a result, any setContentView call reaches onViewChanged,
 * which binds the form fields, attaches click, touch and text listeners, and then calls setup.
 * Each overridden worker method either queues the superclass call on the main thread through
 * UiThreadExecutor, or runs it on a background thread through BackgroundExecutor, where any thrown
 * error goes to the default uncaught-exception handler. A connectivity receiver is active only
 * between onResume and onPause, and IntentBuilder_ builds and starts the launch intent.
 */
package com.valravan.droiduk;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler_;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.FacebookRequest_;
import com.valravan.droiduk.support.requests.SignUpRequest_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers must launch this class rather than SignUpActivity, because only here are the fields
 * bound, the listeners attached and the threading applied.
 */
public final class SignUpActivity_ extends SignUpActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance and is the current notifier only during onCreate, so the listener
     * registered in init_ and the notifications sent by setContentView both go through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * init_ adds the connectivity action and onResume uses the filter; with no action added, the
     * receiver would match no broadcast.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to onConnectivityChange; it only receives broadcasts while
     * registered, between onResume and onPause.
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
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is inferred from the caller, so a view of the wrong type fails
        // with ClassCastException where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    /**
     * Every dependency is assigned before setupAccountManager, setupEntitlements and init run, so
     * those three methods can use them. registerOnViewChangedListener attaches to whichever
     * notifier is current, which is onViewChangedNotifier_ because onCreate has just installed it.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        sServerAuthenticate = ValraVanServerAuthenticate_.getInstance_(this);
        errorHandler = CustomResponseHandler_.getInstance_(this);
        sSocialAuthenticate = FacebookRequest_.getInstance_(this);
        // Runs once per instance, and the filter belongs to the instance, so the action is not
        // added twice.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        signUpRequest = new SignUpRequest_(this);
        setupAccountManager();
        setupEntitlements();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated or attached the content, so the lookups in
        // onViewChanged can find the views; each of the three overloads does the same.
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
     * Returns a builder whose intent targets this subclass, created from any context.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The fragment's activity becomes the context, and later calls to startForResult route through
     * the fragment itself.
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Same as the framework-fragment overload, but for the support-library fragment.
     */
    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the current layout has no view with that id; the null checks
        // below rely on this to skip listeners for absent views.
        first_name = ((EditText) hasViews.internalFindViewById(R.id.first_name));
        last_name = ((EditText) hasViews.internalFindViewById(R.id.last_name));
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        terms_conditions = ((TextView) hasViews.internalFindViewById(R.id.terms_conditions));
        header_msg = ((TextView) hasViews.internalFindViewById(R.id.header_msg));
        signup_btn = ((Button) hasViews.internalFindViewById(R.id.signup_btn));
        or_view = ((TextView) hasViews.internalFindViewById(R.id.or_view));
        showPassword = ((ImageView) hasViews.internalFindViewById(R.id.showPassword));
        // These three views only receive click listeners, so they are kept as locals instead of
        // fields.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_facebook_login_btn = hasViews.internalFindViewById(R.id.facebook_login_btn);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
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
        // A sign-up tap goes through validateFields, not straight to createUser, so validation
        // decides whether the request is sent.
        if (signup_btn!= null) {
            signup_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    validateFields();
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
        if (view_facebook_login_btn!= null) {
            view_facebook_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginToFacebook();
                }

            }
            );
        }
        if (showPassword!= null) {
            // Returns whatever the activity's onTouchEvent returns, so the event is consumed only
            // when it reports true. The MotionEvent coordinates are relative to showPassword, not
            // to the activity window.
            showPassword.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return onTouchEvent(motionEvent);
                }

            }
            );
        }
        {
            // The email field is looked up again as a plain TextView to attach a watcher; only
            // afterTextChanged forwards, the Editable is dropped, and the other two callbacks do
            // nothing.
            android.widget.TextView view_email = ((android.widget.TextView) hasViews.internalFindViewById(R.id.email));
            if (view_email!= null) {
                view_email.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        SignUpActivity_.this.afterTextChanged();
                    }

                }
                );
            }
        }
        {
            // Each password edit calls afterPasswordChanged once the text has changed; the other
            // two callbacks are empty.
            android.widget.TextView view_password = ((android.widget.TextView) hasViews.internalFindViewById(R.id.password));
            if (view_password!= null) {
                view_password.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        afterPasswordChanged();
                    }

                }
                );
            }
        }
        {
            // Forwards each completed edit of the first-name field to afterFirstNameChange, with
            // no arguments.
            android.widget.TextView view_first_name = ((android.widget.TextView) hasViews.internalFindViewById(R.id.first_name));
            if (view_first_name!= null) {
                view_first_name.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        afterFirstNameChange();
                    }

                }
                );
            }
        }
        {
            // Forwards each completed edit of the last-name field to afterLastNameChange, with no
            // arguments.
            android.widget.TextView view_last_name = ((android.widget.TextView) hasViews.internalFindViewById(R.id.last_name));
            if (view_last_name!= null) {
                view_last_name.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        afterLastNameChange();
                    }

                }
                );
            }
        }
        // Called last, after every present view is bound and its listeners attached, so setup can
        // rely on them.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause. Because onResume
        // and onPause alternate, the receiver is never registered twice or unregistered while
        // absent, either of which the framework would reject.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no connectivity callback arrives after the
        // activity starts pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * This override and the ten after it only queue the superclass call on the main thread. That
     * lets background work such as createUser show hints, loading states and errors; the arguments
     * are final so the Runnable can capture them.
     */
    @Override
    public void setupAndAttachHints(final android.view.View v) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .setupAndAttachHints(v);
            }
        }, 0L);
    }

    /**
     * Queued rather than run inline, so the loading view changes only after the caller's current
     * main-thread work finishes, even when called from the main thread.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .showLoading(isLoading, loadingText);
            }
        }, 0L);
    }

    /**
     * Like reportError below, this can be called from a worker thread, because the view work
     * happens in the queued Runnable.
     */
    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .reportOffline();
            }
        }, 0L);
    }

    @Override
    public void reportError(final String errorMsg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .reportError(errorMsg);
            }
        }, 0L);
    }

    /**
     * Queued to the main thread like the others, so the superclass notify runs there whichever
     * thread raised the event.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .notify(event);
            }
        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .updateOnLocaleReceiveApi();
            }
        }, 0L);
    }

    /**
     * The flag is captured when the task is queued, so the superclass sees the connectivity state
     * as it was at the time of the call.
     */
    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetConn) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .updateLocaleChangeFragOnNetConn(isNetConn);
            }
        }, 0L);
    }

    /**
     * Queued like the other display calls; workoutToShow is captured by reference.
     */
    @Override
    public void showWorkoutDetail(final Workout workoutToShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .showWorkoutDetail(workoutToShow);
            }
        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classTypeToShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .showClassDetail(classTypeToShow);
            }
        }, 0L);
    }

    /**
     * Returns at once; the superclass finishLogin runs later on the main thread with the captured
     * intent.
     */
    @Override
    void finishLogin(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpActivity_
                    .super
                    .finishLogin(intent);
            }
        }, 0L);
    }

    /**
     * This method and the six worker methods after it return at once and run the superclass body
     * on a background thread with no delay. Results therefore have to come back through the
     * main-thread methods above, not as return values.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Sends any Throwable from the background body to the default
                    // uncaught-exception handler, so a failure is handled as an uncaught error and
                    // does not end silently inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The token and both flags are captured when the call is made and passed unchanged to the
     * superclass on the worker thread.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean isSocialLoginIn, final boolean isUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.updateTermsAndconditions(token, isSocialLoginIn, isUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the superclass fetch off the main thread; an error it throws is routed like the others.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same pattern as fetchWorkoutDetail, applied to the class tag.
     */
    @Override
    public void fetchClassDetail(final String classTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.fetchClassDetail(classTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Returns before the account is created; errors go to the uncaught-exception handler, not back
     * to the caller.
     */
    @Override
    public void createUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.createUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The four credential strings are captured as final values and handed unchanged to the
     * superclass on the background thread.
     */
    @Override
    public void processDetails(final String username, final String userPass, final String firstname, final String lastname) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.processDetails(username, userPass, firstname, lastname);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * All six social-login values are captured at call time, so later changes to the caller's
     * variables do not affect the request.
     */
    @Override
    public void authenticateSocial(final String firstName, final String lastName, final String emailAddress, final String userId, final String accessToken, final String countryCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpActivity_.super.authenticateSocial(firstName, lastName, emailAddress, userId, accessToken, countryCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent for SignUpActivity_ and remembers at most one fragment, which decides how
     * startForResult launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        /**
         * A plain context builder; startForResult then depends on whether the context is an
         * Activity.
         */
        public IntentBuilder_(Context context) {
            super(context, SignUpActivity_.class);
        }

        /**
         * Uses fragment.getActivity() as the context, so the fragment must be attached to an
         * activity when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SignUpActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Stores the support fragment, which then takes priority in startForResult over any other
         * route.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SignUpActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch route is chosen in this order: support fragment, then framework fragment,
         * then an Activity context, then any other context. For example, a builder made from a
         * Service context reaches the last branch and calls startActivity with no request code, so
         * no result is ever delivered. The support-fragment route passes no options bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter wrapping the same context, so callers can chain
            // further calls after the launch.
            return new PostActivityStarter(context);
        }

    }


}
