/*
 * Subclass of ClubPreferenceActivity that wires up the club filter screen. In onCreate, init_
 * fills the superclass fields (preferences, strings, user bean and a Code DAO). Setting the layout
 * then fires onViewChanged, which binds views and click handlers and calls setup. Several
 * superclass methods are rerouted: display work is handed to the main thread through
 * UiThreadExecutor, and data work runs on BackgroundExecutor. A connectivity receiver is live only
 * between onResume and onPause, and the database helper is held from init_ until onDestroy.
 */
package com.valravan.droiduk.clubs;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Code;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubPreferenceActivity_
    extends ClubPreferenceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_ and is fired by each setContentView overload, so
     * view lookups in onViewChanged happen only once a layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty until init_ adds the connectivity action; onResume registers the receiver against it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to the superclass handler; it receives nothing while the
     * activity is paused.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClubPreferenceActivity_.this.onConnectivityChange();
        }

    }
    ;
    /**
     * Obtained in init_ and released in onDestroy; each getHelper must be paired with one
     * releaseHelper.
     */
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registerOnViewChangedListener call inside init_
        // attaches to it; whatever notifier was current before is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so preferences, dao, userDataBean and the strings are
        // already assigned when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged, so setup and
        // setupTitleBar run as the last part of onCreate.
        setContentView(R.layout.clubs_preference_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if T does not match the real view, the ClassCastException appears where
        // the caller assigns the result, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.FILTERS_TITLE);
        club_level = resources_.getString(R.string.FILTERS_SECTION_TIERS);
        userDataBean = UserDataBean_.getInstance_(this);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // OpenHelperManager hands out a shared helper and counts users; the count is decremented
        // in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            this.dao = databaseHelper_.getDao(Code.class);
        } catch (SQLException e) {
            Log.e("ClubPreferenceActivity_", "Could not create DAO dao", e);
        }
        // These run before any layout is set, so they cannot use views bound in onViewChanged.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Super is called first so the new views exist before listeners look them up.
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

    /**
     * Entry points for starting this screen; the overload chosen decides which object receives the
     * result in startForResult.
     */
    static public ClubPreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new ClubPreferenceActivity_.IntentBuilder_(context);
    }

    static public ClubPreferenceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClubPreferenceActivity_.IntentBuilder_(fragment);
    }

    static public ClubPreferenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubPreferenceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id, which is why every listener assignment
        // below is guarded.
        preferencesList = ((ExpandableListView) hasViews.internalFindViewById(R.id.preferencesList));
        menu_reset_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_reset_button));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_applyButton = hasViews.internalFindViewById(R.id.applyButton);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubPreferenceActivity_.this.back();
                }

            }
            );
            view_menu_back_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubPreferenceActivity_.this.onHomePressed();
                }

            }
            );
        }
        // Each button is wired only if present; a missing one is skipped silently.
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubPreferenceActivity_.this.home();
                }

            }
            );
        }
        if (view_applyButton!= null) {
            view_applyButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubPreferenceActivity_.this.onApplyClicked();
                }

            }
            );
        }
        if (menu_reset_button!= null) {
            menu_reset_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubPreferenceActivity_.this.resetFilters();
                }

            }
            );
        }
        // Runs after all listeners are attached and again for any later setContentView call, since
        // each overload fires the notifier.
        hideLoadingScreen();
        setup();
        setupTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so it pairs with the unregister in onPause;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no broadcast reaches the activity once it is
        // pausing.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the superclass call to the main thread with zero delay; this override returns
        // without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String messageTitle, final boolean backable) {
        // Same pattern as the other main-thread overrides: arguments are captured as finals and
        // used later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.showLoading(show, messageTitle, backable);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String messageTitle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.showLoading(show, messageTitle);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        // The superclass method therefore always runs on the main thread, even when this is called
        // from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String messageResource) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.reportError(messageResource);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // The event is delivered later on the main thread, not during this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean rechabilityStaus) {
        // The reachability flag is captured now, so a later connectivity change does not alter the
        // value the posted task sees.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.updateLocaleChangeFragOnNetConn(rechabilityStaus);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        // The workout reference is captured, not copied; changes made to it before the task runs
        // are visible to the display.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    @Override
    protected void updateResetButtonState(final boolean enabled) {
        // Background work such as checkPrefrencesChanged can reach the reset button through this
        // override, because the real update is moved to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubPreferenceActivity_.super.updateResetButtonState(enabled);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the superclass method on a BackgroundExecutor worker thread, so this override
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubPreferenceActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any exception, checked or not, is passed to the process-wide default handler
                    // and is not thrown back to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String PolicyTag, final boolean IsSocialLoginIn, final boolean IsTermschecked) {
        // The three arguments are captured as finals for the worker thread; the caller gets no
        // result or completion signal.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubPreferenceActivity_.super.updateTermsAndconditions(PolicyTag, IsSocialLoginIn, IsTermschecked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The fetch happens on a worker thread; any display of the result goes through the
        // main-thread overrides such as showWorkoutDetail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubPreferenceActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        // Same worker-thread pattern as fetchWorkoutDetail, but using the class type tag.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubPreferenceActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkPrefrencesChanged() {
        // Called from a background task, so preference reads and the comparison happen off the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubPreferenceActivity_.super.checkPrefrencesChanged();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onDestroy() {
        // Balances the getHelper call in init_; the field is cleared so this instance keeps no
        // reference to the helper.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Builds the launch intent for this activity and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubPreferenceActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClubPreferenceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context; getActivity returns null if the
            // fragment is not attached.
            super(fragment.getActivity(), ClubPreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubPreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context,
            // then any other context.
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions, unlike the framework fragment and
                // Activity branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The result is delivered to the fragment's onActivityResult, not to its host
                    // activity.
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat passes lastOptions only on platform versions that support
                        // launch options.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // Plain startActivity: requestCode is not used, and no result is returned
                        // to the caller.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context so the caller can chain follow-up actions, such as transition
            // animations, after the launch.
            return new PostActivityStarter(context);
        }

    }

}
