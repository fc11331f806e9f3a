/*
 * Extends ClubDetailActivity by wiring in its dependencies, intent extras, views and click
 * handlers, and by sending chosen parent methods to the UI thread or to a background executor.
 * onCreate installs this activity's own view-change notifier while init_ fills in preferences,
 * resource strings, singleton beans, extras and two ORMLite DAOs. It then restores the previous
 * notifier and inflates club_detail, which fires onViewChanged; that method binds views, attaches
 * listeners and finally calls setup. A connectivity receiver is live only between onResume and
 * onPause, and the database helper taken in init_ is released in onDestroy.
 */
package com.valravan.droiduk.clubs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubDetailActivity_ extends ClubDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_; IntentBuilder_ writes the same literal strings, so a key must be
     * changed in both places together.
     */
    public final static String CLUB_TAG_EXTRA = "clubTag";
    public final static String BIO_SCORE_TAPPED_EXTRA = "bioScoreTapped";
    /**
     * This activity registers itself on this notifier during init_, and every setContentView
     * override fires it so the views are rebound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Taken in init_ from OpenHelperManager and released and nulled in onDestroy; it only lives
     * between those two calls.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on it rather than on whatever notifier was current; the old one
        // is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so preferences, clubTag, the beans and the DAOs
        // are already set when the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override below, which fires onViewChanged and thereby
        // setup; views are therefore not bound until this line.
        setContentView(R.layout.club_detail);
    }

    /**
     * Starts empty; init_ adds the connectivity action before onResume first registers the
     * receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each connectivity broadcast straight to onConnectivityChange; the intent itself is
     * not examined.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if a view has a different type from the one the caller expects, the
        // ClassCastException surfaces at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * The order is needed: the beans are set before the extras, the no-title feature is requested
     * before any content view exists, and the DAOs are created before setupAccountManager and
     * setupEntitlements run.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        club_level_title_1 = resources_.getString(R.string.CLUB_DETAIL_TIER_FORMAT_1);
        club_level_title_2 = resources_.getString(R.string.CLUB_DETAIL_TIER_FORMAT_ANDROID);
        userDataBean = UserDataBean_.getInstance_(this);
        clubDatabaseInterface = ClubDatabase_.getInstance_(this);
        classDatabaseInterface = ClassDatabase_.getInstance_(this);
        injectExtras_();
        // Window features must be requested before setContentView, and onCreate calls that only
        // after init_ returns.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each getHelper is reference-counted and must be matched by the releaseHelper call in
        // onDestroy.
        databaseHelper_ = ((DatabaseHelper) OpenHelperManager.getHelper(this, DatabaseHelper.class));
        // A SQLException here is only logged, so classes is left unassigned and execution carries
        // on to the next DAO.
        try {
            this.classes = databaseHelper_.getDao(FitnessClass.class);
        } catch (SQLException e) {
            Log.e("ClubDetailActivity_", "Could not create DAO classes", e);
        }
        // Handled separately from the first DAO, so a failure creating one does not stop the other
        // from being created.
        try {
            this.types = databaseHelper_.getDao(ClassType.class);
        } catch (SQLException e) {
            Log.e("ClubDetailActivity_", "Could not create DAO types", e);
        }
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners after the new hierarchy is in place, so
        // lookups and click wiring run against the views that now exist.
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
     * Static entry points for launching this screen; which overload is used decides which
     * component starts the activity in IntentBuilder_.startForResult.
     */
    public static ClubDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ClubDetailActivity_.IntentBuilder_(context);
    }

    public static ClubDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClubDetailActivity_.IntentBuilder_(fragment);
    }

    public static ClubDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Any lookup may return null if the layout lacks that id. The fields are assigned regardless,
     * but listeners are attached only to views that exist. setup is called last, so it sees every
     * bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        club_address_line_1 = ((TextView) hasViews.internalFindViewById(R.id.club_address_line_1));
        openingHoursLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.openingHoursLayout));
        club_level_value = ((TextView) hasViews.internalFindViewById(R.id.club_level_value));
        club_level_title = ((TextView) hasViews.internalFindViewById(R.id.club_level_title));
        club_timetable = ((LinearLayout) hasViews.internalFindViewById(R.id.club_timetable));
        club_email = ((LinearLayout) hasViews.internalFindViewById(R.id.club_email));
        club_call = ((LinearLayout) hasViews.internalFindViewById(R.id.club_call));
        opening_frame = ((LinearLayout) hasViews.internalFindViewById(R.id.opening_frame));
        map_fragment = ((LinearLayout) hasViews.internalFindViewById(R.id.map_fragment));
        // The three menu buttons are not kept in fields; they only receive click handlers.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_menu_more_button = hasViews.internalFindViewById(R.id.menu_more_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubDetailActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubDetailActivity_.this.home();
                }

            }
            );
        }
        if (view_menu_more_button!= null) {
            view_menu_more_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubDetailActivity_.this.showOptions();
                }

            }
            );
        }
        if (club_email!= null) {
            club_email.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubDetailActivity_.this.email();
                }

            }
            );
        }
        if (club_call!= null) {
            club_call.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubDetailActivity_.this.call();
                }

            }
            );
        }
        if (club_timetable!= null) {
            club_timetable.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClubDetailActivity_.this.timetable();
                }

            }
            );
        }
        setup();
    }

    /**
     * A value is copied only when its key is present, so a missing key leaves clubTag or
     * bioScoreTapped as they were instead of resetting them; a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLUB_TAG_EXTRA)) {
                clubTag = extras_.getString(CLUB_TAG_EXTRA);
            }
            if (extras_.containsKey(BIO_SCORE_TAPPED_EXTRA)) {
                bioScoreTapped = extras_.getBoolean(BIO_SCORE_TAPPED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps clubTag and bioScoreTapped in step with a replacement
        // intent, for example one delivered to onNewIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause; unregistering a receiver that was never registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    public void setupAndAttachHints(final View view) {
        // Hands the parent implementation to UiThreadExecutor with zero delay, so callers on
        // background threads, such as the tasks further down, may call it; the task id is empty.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    /**
     * Uses the same UI-thread hand-off; the parameters are final so the Runnable can capture them.
     */
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.reportOffline();
            }

        }
        , 0L);
    }

    /**
     * The error string is captured and passed unchanged to the parent on the UI thread.
     */
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.reportError(error);
            }

        }
        , 0L);
    }

    /**
     * Analytics notification also runs on the UI thread, whichever thread posts the event.
     */
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.notify(event);
            }

        }
        , 0L);
    }

    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    /**
     * Always runs on the UI thread, whereas setupContent below runs on a background thread, so
     * work started there has to reach the views through this method or another UI-thread method.
     */
    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClubDetailActivity_ .super.renderContent();
            }

        }
        , 0L);
    }

    public void clearHints() {
        // Runs the parent on BackgroundExecutor with zero delay. Any Throwable is passed to the
        // thread's default uncaught-exception handler instead of being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ClubDetailActivity_ .super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Uses the same background pattern; the token and both flags are captured as finals and passed
     * through unchanged.
     */
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ClubDetailActivity_ .super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The fetch runs off the UI thread; anything it shows must go through UI-thread methods such
     * as showWorkoutDetail above.
     */
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ClubDetailActivity_ .super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Uses the same background pattern as fetchWorkoutDetail, keyed by the class type tag.
     */
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ClubDetailActivity_ .super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Content setup runs off the UI thread, so it must not touch views directly.
     */
    void setupContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ClubDetailActivity_ .super.setupContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void onDestroy() {
        // Balances the getHelper in init_; nulling the field stops later code in this class from
        // reaching a released helper.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds the launch intent and starts the activity from whichever component created the
     * builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubDetailActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these; when both are null, the plain context
         * starts the activity.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClubDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() must be non-null here, so the fragment has to be attached
            // when the builder is created.
            super(fragment.getActivity(), ClubDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in priority order: support fragment, then framework fragment, then
         * an Activity context, and otherwise a plain startActivity. On that last path requestCode
         * is not used, so no result is delivered back.
         */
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
            return new PostActivityStarter(context);
        }

        /**
         * Writes under the same keys as CLUB_TAG_EXTRA and BIO_SCORE_TAPPED_EXTRA, which
         * injectExtras_ reads.
         */
        public ClubDetailActivity_.IntentBuilder_ clubTag(String clubTag) {
            return super.extra("clubTag", clubTag);
        }

        public ClubDetailActivity_.IntentBuilder_ bioScoreTapped(boolean bioScoreTapped) {
            return super.extra("bioScoreTapped", bioScoreTapped);
        }

    }

}
