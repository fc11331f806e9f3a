/*
 * Builds and wires up the skill-graph guide screen on top of SkillGraphGuide. onCreate runs init_
 * first, which fills the preferences, the user-data bean and the launch extras. It then calls the
 * base onCreate and sets the layout. Setting the layout calls onViewChanged, which binds views and
 * click handlers and then calls setup(). The overrides of base-class methods move their work onto
 * the UI thread or a background executor. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, and the connectivity receiver is registered only between onResume and
 * onPause.
 */
package com.valravan.droiduk.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillGraphGuide_
        extends SkillGraphGuide
        implements HasViews, OnViewChangedListener {

    /**
     * These extra keys are written by IntentBuilder_ and read by injectExtras_. Renaming one
     * string on only one side silently drops that value on launch.
     */
    public final static String M_TITLE_EXTRA = "mTitle";
    public final static String IS_YEAR_EXTRA = "isYear";
    public final static String METRIC_TAG_EXTRA = "metricTag";
    public final static String USER_METRICS_EXTRA = "userMetrics";
    public final static String METRI_TYPE_EXTRA = "metriType";
    public final static String IS_MY_WORKOUT_FLOW_EXTRA = "isMyWorkoutFlow";
    /**
     * Collects the listeners registered during init_ and calls each of them whenever a content
     * view is set on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its connectivity action in init_, before onResume registers the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to onConnectivityChange. It only receives broadcasts
     * while registered, between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
            ;

    public SkillGraphGuide_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier makes the registerOnViewChangedListener call in
        // init_ attach to onViewChangedNotifier_. init_ runs before super.onCreate, so the
        // injected fields and extras are already set when the base onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, so listeners registered by later objects
        // do not end up on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate has finished. Setting it fires onViewChanged,
        // so views are bound and setup() runs at this point.
        setContentView(R.layout.activity_perform_guide);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong expected type fails at the caller's cast, not here.
        return (T) findViewById(id);
    }

    /**
     * Order matters: preferences and the user-data bean exist before the extras are read.
     * setupAccountManager and setupEntitlements run last and can see all of them.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the base call ensures the new views exist when onViewChanged looks them
        // up. The two other setContentView overloads below do the same.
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
     * Entry point for launching this screen. Chain the extra setters on the returned builder, then
     * start it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Each lookup casts to the type the layout is expected to hold. An id missing from the layout
     * leaves that field null. The back and home buttons are wired only if they exist, and setup()
     * is called last so it sees every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        next = ((TextView) hasViews.internalFindViewById(R.id.next));
        exit = ((TextView) hasViews.internalFindViewById(R.id.exit));
        hintDetail = ((TextView) hasViews.internalFindViewById(R.id.hint_detail));
        counter = ((TextView) hasViews.internalFindViewById(R.id.counter));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SkillGraphGuide_.this.back();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SkillGraphGuide_.this.home();
                }
            });
        }
        setup();
    }

    private void injectExtras_() {
        // With no extras bundle, every extra-backed field keeps its default.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key is copied only when present, so an absent key leaves the field's earlier
            // value, either its default or a value from a previous intent.
            if (extras_.containsKey(METRI_TYPE_EXTRA)) {
                metriType = extras_.getString(METRI_TYPE_EXTRA);
            }
            if (extras_.containsKey(METRIC_TAG_EXTRA)) {
                metricTag = extras_.getString(METRIC_TAG_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
            if (extras_.containsKey(IS_YEAR_EXTRA)) {
                isYear = extras_.getBoolean(IS_YEAR_EXTRA);
            }
            if (extras_.containsKey(IS_MY_WORKOUT_FLOW_EXTRA)) {
                isMyWorkoutFlow = extras_.getBoolean(IS_MY_WORKOUT_FLOW_EXTRA);
            }
            if (extras_.containsKey(USER_METRICS_EXTRA)) {
                // A serializable stored under this key that is not a UserMetrics throws
                // ClassCastException here.
                userMetrics = ((UserMetrics) extras_.getSerializable(USER_METRICS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacing intent. Keys missing from the new
        // intent keep their old values.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Without that pairing the activity would leak the
        // receiver, or unregistering would fail.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the base implementation to the UI-thread executor with zero delay, so callers on
        // background threads can safely touch views. The same pattern is used by every
        // UiThreadExecutor override down to showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.setupAndAttachHints(view);
            }
        }
                , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }
                , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.showLoading(isLoading, loadingText);
            }
        }
                , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.reportOffline();
            }
        }
                , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.reportError(error);
            }
        }
                , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.notify(event);
            }
        }
                , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.updateOnLocaleReceiveApi();
            }
        }
                , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }
                , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.showWorkoutDetail(workout);
            }
        }
                , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SkillGraphGuide_.super.showClassDetail(classType);
            }
        }
                , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the base implementation on the background executor with an empty id and serial and
        // no delay, so the caller is not blocked. The same wrapping is used for the three fetch
        // and update methods below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SkillGraphGuide_.super.clearHints();
                } catch (Throwable e) {
                    // Any throwable from the background work goes to the default
                    // uncaught-exception handler instead of being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs off the UI thread, so any view updates the base method makes must go
                    // through the UI-thread overrides above.
                    SkillGraphGuide_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The fetched result is expected to come back through showWorkoutDetail, which
                    // this class runs on the UI thread.
                    SkillGraphGuide_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The class-detail counterpart of fetchWorkoutDetail, with its result expected
                    // through showClassDetail on the UI thread.
                    SkillGraphGuide_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity. It remembers the fragment it was created from so
     * that results go back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SkillGraphGuide_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context for the intent.
            super(fragment.getActivity(), SkillGraphGuide_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SkillGraphGuide_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target in order of precedence: support fragment, then framework fragment,
            // then an Activity context, otherwise a plain start. The support-fragment path does
            // not pass lastOptions.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped here and the activity is started without one.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ metriType(String metriType) {
            return super.extra(METRI_TYPE_EXTRA, metriType);
        }

        public IntentBuilder_ metricTag(String metricTag) {
            return super.extra(METRIC_TAG_EXTRA, metricTag);
        }

        public IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

        /**
         * Stored as a boolean extra and read back with getBoolean. isMyWorkoutFlow is handled the
         * same way.
         */
        public IntentBuilder_ isYear(boolean isYear) {
            return super.extra(IS_YEAR_EXTRA, isYear);
        }

        public IntentBuilder_ isMyWorkoutFlow(boolean isMyWorkoutFlow) {
            return super.extra(IS_MY_WORKOUT_FLOW_EXTRA, isMyWorkoutFlow);
        }

        /**
         * Stored as a serializable extra, which injectExtras_ casts back to UserMetrics.
         */
        public IntentBuilder_ userMetrics(UserMetrics userMetrics) {
            return super.extra(USER_METRICS_EXTRA, userMetrics);
        }

    }

}
