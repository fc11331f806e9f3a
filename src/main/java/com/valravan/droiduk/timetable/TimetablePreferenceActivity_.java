/*
 * Extends TimetablePreferenceActivity to inject its dependencies, bind its views and click
 * handlers, and send selected superclass calls to the UI thread or to a background executor.
 * onCreate runs init_ while this activity's own view-change notifier is installed. setContentView
 * then fires onViewChanged, which looks up the views and attaches listeners, then calls
 * hideLoadingScreen, setup and setupTitleBar. A connectivity broadcast receiver is active between
 * onResume and onPause and forwards every broadcast to onConnectivityChange. The nested
 * IntentBuilder_ builds the launch intent and starts the activity from a Context, a platform
 * fragment or a support fragment.
 */
package com.valravan.droiduk.timetable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimetablePreferenceActivity_
    extends TimetablePreferenceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; each setContentView overload below calls it,
     * so view binding follows every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled in init_ with the single connectivity action; the same filter is reused on every
     * onResume registration.
     */
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Held in a final field so the exact instance passed to registerReceiver can later be passed
     * to unregisterReceiver.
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
        // Installs this activity's notifier so registerOnViewChangedListener inside init_ attaches
        // to it; the previous notifier is restored after super.onCreate, so later registrations
        // elsewhere go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so every injected field and resource string is already set
        // when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView still notifies
        // onViewChangedNotifier_, so views are bound only from this point on.
        setContentView(R.layout.preference_view);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's assignment fixes T, and a type mismatch shows up as
        // a ClassCastException at the caller, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // preferences and pref each receive their own instance over the same context.
        preferences = new ValraVanPreferences_(this);
        pref = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.FILTERS_TITLE);
        club_preference_group_title = resources_.getString(R.string.FILTERS_SECTION_CLUBS);
        club_preference_duration_title = resources_.getString(R.string.FILTERS_SECTION_DURATION);
        time_title = resources_.getString(R.string.FILTERS_SECTION_TIME_PERIOD);
        find_more = resources_.getString(R.string.FILTERS_SECTION_CLUBS_MORE);
        userDataBean = UserDataBean_.getInstance_(this);
        clubfinder = ClubDatabase_.getInstance_(this);
        classFinder = ClasstypeDatabase_.getInstance_(this);
        // The receiver gets only connectivity-change broadcasts.
        intentFilter_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Account manager and entitlements are set up before init(), which runs last with every
        // field above already injected.
        setupAccountManager();
        setupEntitlements();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static TimetablePreferenceActivity_ .IntentBuilder_ intent(Context context) {
        return new TimetablePreferenceActivity_ .IntentBuilder_(context);
    }

    public static TimetablePreferenceActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TimetablePreferenceActivity_ .IntentBuilder_(fragment);
    }

    public static TimetablePreferenceActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TimetablePreferenceActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on each setContentView call, so the fields are rebound and fresh listeners are
        // attached every time; ids missing from the layout yield null.
        preferencesList = ((ExpandableListView) hasViews.internalFindViewById(R.id.preferencesList));
        doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // Listeners are attached only when the view exists in the current layout, so a layout
        // without these ids is skipped without error.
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
                    onHomePressed();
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
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimetablePreferenceActivity_ .this.onDoneClicked();
                }

            }
            );
        }
        // These run only after all views are bound and listeners attached, so setup can rely on
        // preferencesList and doneButton being assigned.
        hideLoadingScreen();
        setup();
        setupTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts are received only while the
        // activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause; the receiver must have been registered by onResume,
        // because unregisterReceiver throws IllegalArgumentException for an unknown receiver.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    public void setupAndAttachHints(final View view) {
        // Hands the superclass implementation to UiThreadExecutor with zero delay and an empty id,
        // so callers on any thread can request it and it runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    /**
     * Same wrapping as above; the parameters are final so the Runnable can capture them for the
     * deferred call.
     */
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.reportOffline();
            }

        }
        , 0);
    }

    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.reportError(error);
            }

        }
        , 0);
    }

    /**
     * Analytics notification is also moved to the UI thread rather than run on the caller's
     * thread.
     */
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.notify(event);
            }

        }
        , 0);
    }

    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimetablePreferenceActivity_ .super.showClassDetail(classType);
            }

        }
        , 0);
    }

    public void clearHints() {
        // Runs the superclass method on BackgroundExecutor's worker instead of the calling thread,
        // with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                // A Throwable from the background call is passed to the default uncaught-exception
                // handler, so it is reported the same way as a crash on an ordinary thread instead
                // of being swallowed by the executor.
                try {
                    TimetablePreferenceActivity_ .super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background pattern; the three parameters are captured as finals for the task.
     */
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimetablePreferenceActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The fetch runs in the background, while showWorkoutDetail above is the UI-thread entry
     * point.
     */
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimetablePreferenceActivity_ .super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimetablePreferenceActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent that targets this activity class; the two fragment fields record which kind
     * of caller created it, which decides how startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TimetablePreferenceActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TimetablePreferenceActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the builder's context.
            super(fragment.getActivity(), TimetablePreferenceActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TimetablePreferenceActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then Activity context, then
            // any other context. Only the fragment branches deliver the result to the fragment's
            // onActivityResult, the support branch passes no options, and the plain-context branch
            // starts without a request code, so no result comes back.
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
            // The returned starter wraps the same context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
