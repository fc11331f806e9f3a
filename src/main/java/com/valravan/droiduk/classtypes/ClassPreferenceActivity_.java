/*
 * Sets up the class-preference screen on top of its parent activity. onCreate first runs init_,
 * which fills in the preferences, string resources, the user bean and a SystemCode DAO. It then
 * runs the parent's onCreate and inflates preference_view, and that triggers onViewChanged to find
 * the list, attach the button handlers and call setup. A connectivity receiver is active only
 * between onResume and onPause. Several parent methods are overridden so their bodies run on the
 * UI thread or on a background executor. IntentBuilder_ starts the screen from a Context or from
 * either kind of fragment.
 */
package com.valravan.droiduk.classtypes;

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
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.SystemCode;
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

public final class ClassPreferenceActivity_
    extends ClassPreferenceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Obtained in init_ only to create codeDao, and released again in onDestroy.
     */
    private DatabaseHelper databaseHelper_;
    /**
     * Listeners registered during init_ end up here, and it calls them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so registerOnViewChangedListener in
        // init_ attaches to it. The previous notifier is put back once super.onCreate returns,
        // leaving the shared slot as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating only after init_ and super.onCreate means onViewChanged runs with every field
        // set above already in place.
        setContentView(R.layout.preference_view);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the parent attaches the view lets findViewById in onViewChanged see the
        // new hierarchy; the other two overloads follow the same order.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller's target type does not match the view, the
        // ClassCastException surfaces at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.preferences = new ValraVanPreferences_(this);
        // This lands in onViewChangedNotifier_ because onCreate made it the current notifier
        // before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.title = resources_.getString(R.string.FILTERS_TITLE);
        this.class_filter_goal = resources_.getString(R.string.FILTERS_SECTION_FITNESS_GOALS);
        this.userDataBean = UserDataBean_.getInstance_(this);
        // Only this action is added, so the receiver below reacts to connectivity broadcasts
        // alone.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each getHelper here is balanced by releaseHelper in onDestroy.
        this.databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            this.codeDao = databaseHelper_.getDao(SystemCode.class);
        } catch (SQLException e) {
            Log.e(("ClassPreferenceActivity"), "Could not create DAO codeDao", e);
        }
        // Called last in init_, after every field above has been assigned.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each factory wraps its argument in an IntentBuilder_, and the argument type decides how
     * startForResult launches the screen.
     */
    public static ClassPreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new ClassPreferenceActivity_.IntentBuilder_(context);
    }

    public static ClassPreferenceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClassPreferenceActivity_.IntentBuilder_(fragment);
    }

    public static ClassPreferenceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClassPreferenceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Gets null if the layout lacks this id, and a ClassCastException if the view is not an
        // ExpandableListView.
        preferencesList = ((ExpandableListView) hasViews.internalFindViewById(R.id.preferencesList));

        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_doneButton = hasViews.internalFindViewById(R.id.doneButton);
        // Each button is optional in the layout; a missing one simply gets no listener.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassPreferenceActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassPreferenceActivity_.this.home();
                }

            }
            );
        }
        if (view_doneButton!= null) {
            view_doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassPreferenceActivity_.this.onDoneClicked();
                }

            }
            );
        }
        // These run after the listeners are attached, so setup sees preferencesList and working
        // buttons.
        hideLoadingScreen();
        setup();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter1_ to onConnectivityChange on the main thread,
     * which is where registerReceiver delivers by default.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClassPreferenceActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. onPause unregisters before calling super, so each
        // register is paired with one unregister.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the parent implementation to UiThreadExecutor so it runs on the main thread. A
        // caller on a worker thread returns at once without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Same main-thread hand-off as above, so loading, error and detail UI can be triggered
        // from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout Workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.showWorkoutDetail(Workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPreferenceActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent implementation on a BackgroundExecutor thread. Any Throwable goes to the
        // default uncaught-exception handler, so it is not silently lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassPreferenceActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Same background hand-off; the arguments are final so the task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassPreferenceActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String WorkoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassPreferenceActivity_.super.fetchWorkoutDetail(WorkoutTag);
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
                    ClassPreferenceActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the field is cleared so nothing holds
        // it afterwards.
        OpenHelperManager.releaseHelper();
        this.databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * Remembers which fragment, if any, built it, so a result is sent back to that fragment rather
     * than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassPreferenceActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassPreferenceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ClassPreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClassPreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks are made in order: support fragment, platform fragment, Activity context,
            // then any other context. For example, a builder made from an application Context
            // falls through to plain startActivity, so requestCode is ignored and no result comes
            // back.
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions, unlike the other three launches.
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
            // The returned starter wraps the same context the intent was built from.
            return new PostActivityStarter(context);
        }

    }

}
