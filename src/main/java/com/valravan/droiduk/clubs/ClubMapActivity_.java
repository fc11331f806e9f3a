/*
 * Subclass of ClubMapActivity that injects preferences, singletons and intent extras into the
 * parent, binds click handlers once a layout is set, listens for connectivity changes while
 * resumed, and routes many parent methods to the UI thread or a background thread. onCreate swaps
 * in its own notifier, runs init_ (which reads the extras and requests a title-less window), calls
 * super.onCreate, restores the old notifier and only then sets the map_fullscreen layout. Each
 * setContentView overload fires the notifier, so onViewChanged hooks the buttons and calls
 * setupMap. IntentBuilder_ stores latitude, longitude and club tag under the same keys that
 * injectExtras_ reads back.
 */
package com.valravan.droiduk.clubs;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valravan.droiduk.R;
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

public final class ClubMapActivity_
    extends ClubMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; renaming one without
     * the other loses the value.
     */
    public final static String CLUB_TAG_EXTRA = "clubTag";
    public final static String LATITUDE_EXTRA = "latitude";
    public final static String LONGITUDE_EXTRA = "longitude";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_ and is used each time onResume registers the receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Every matching broadcast is forwarded to onConnectivityChange; the intent's contents are not
     * read.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClubMapActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored, yet onViewChanged still fires because the overrides
        // below call this activity's own notifier field directly; the parent's onCreate has
        // already run by then.
        setContentView(R.layout.map_fullscreen);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches the activity's window, so it gives null until a content view is set.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        clubDatabaseInterface = ClubDatabase_.getInstance_(this);
        injectExtras_();
        // A window feature must be requested before content is added, which holds because
        // setContentView is called only at the end of onCreate, after init_.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both run after the fields and extras above are set, so they may use them.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so views are bound whichever way content is set; setting
        // content again reruns onViewChanged, attaching listeners anew and calling setupMap again.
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
     * Three entry points, one per caller kind; the fragment ones matter for which object receives
     * the result in startForResult.
     */
    public static ClubMapActivity_.IntentBuilder_ intent(Context context) {
        return new ClubMapActivity_.IntentBuilder_(context);
    }

    public static ClubMapActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClubMapActivity_.IntentBuilder_(fragment);
    }

    public static ClubMapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubMapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_map_directions = hasViews.internalFindViewById(R.id.map_directions);
        View view_map_close = hasViews.internalFindViewById(R.id.map_close);
        // Each button is optional: a layout without the id simply gets no listener.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMapActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMapActivity_.this.home();
                }

            }
            );
        }
        if (view_map_directions!= null) {
            view_map_directions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMapActivity_.this.getDirections();
                }

            }
            );
        }
        if (view_map_close!= null) {
            view_map_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMapActivity_.this.closeMap();
                }

            }
            );
        }
        // Runs after the listeners are attached and with every view lookup already done.
        setupMap();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras; a missing key leaves the field with the
        // value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LATITUDE_EXTRA)) {
                // Reads back the boxed Double that latitude(Double) stored, e.g. latitude(51.5)
                // arrives here as 51.5; a value of another type under this key would fail the
                // cast.
                latitude = ((Double) extras_.getSerializable(LATITUDE_EXTRA));
            }
            if (extras_.containsKey(LONGITUDE_EXTRA)) {
                longitude = ((Double) extras_.getSerializable(LONGITUDE_EXTRA));
            }
            if (extras_.containsKey(CLUB_TAG_EXTRA)) {
                clubTag = extras_.getString(CLUB_TAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the replacement intent, but only when setIntent
        // is actually called.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, keeping the pair balanced;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // This and each override down to renderClosestLocations posts the parent call to the main
        // thread, so background callers can touch views; the method returns before the work runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.setupAndAttachHints(view);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.showLoading(isLoading, loadingText);
            }

        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.reportOffline();
            }

        }, 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.reportError(error);
            }

        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.notify(event);
            }

        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.updateOnLocaleReceiveApi();
            }

        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.showWorkoutDetail(workout);
            }

        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.showClassDetail(classType);
            }

        }, 0L);
    }

    @Override
    void renderClosestLocations(final Location myLocation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMapActivity_.super.renderClosestLocations(myLocation);
            }

        }, 0L);
    }

    @Override
    public void clearHints() {
        // This and each override down to displayClosestClubs runs the parent call on a
        // BackgroundExecutor thread and returns at once; any Throwable goes to the default
        // uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubMapActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubMapActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubMapActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubMapActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void displayClosestClubs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubMapActivity_.super.displayClosestClubs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubMapActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor was used; both stay null for the
         * Context constructor.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClubMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the builder's context.
            super(fragment.getActivity(), ClubMapActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then Activity context; the
            // support fragment path does not pass lastOptions.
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
                        // A non-Activity context cannot receive a result, so the activity is
                        // started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ClubMapActivity_.IntentBuilder_ latitude(Double latitude) {
            // The value is stored boxed, which is why injectExtras_ reads it with getSerializable
            // and a Double cast.
            return ((ClubMapActivity_.IntentBuilder_) super.extra(ClubMapActivity_.LATITUDE_EXTRA, latitude));
        }

        public ClubMapActivity_.IntentBuilder_ longitude(Double longitude) {
            return ((ClubMapActivity_.IntentBuilder_) super.extra(ClubMapActivity_.LONGITUDE_EXTRA, longitude));
        }

        public ClubMapActivity_.IntentBuilder_ clubTag(String clubTag) {
            return ((ClubMapActivity_.IntentBuilder_) super.extra(ClubMapActivity_.CLUB_TAG_EXTRA, clubTag));
        }

    }

}
