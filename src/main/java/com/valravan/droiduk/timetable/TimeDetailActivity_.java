/*
 * Extends TimeDetailActivity with runtime wiring for the class detail screen. onCreate runs init_
 * before the parent's onCreate, so resources, preferences, database singletons and intent extras
 * are already in place. It then sets the layout, which fires onViewChanged to bind views, attach
 * click handlers and call setup(). A connectivity receiver lives only between onResume and
 * onPause. Several parent methods are rerouted through UiThreadExecutor or BackgroundExecutor
 * before delegating, and the nested IntentBuilder_ writes the two tag extras that injectExtras_
 * reads back.
 */
package com.valravan.droiduk.timetable;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.ObservableScrollView;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.week.support.DayEventDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeDetailActivity_
    extends TimeDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writer) and injectExtras_ (reader); both sides use
     * these constants, so a change here keeps launch and read in step.
     */
    public final static String CLASS_TYPE_TAG_EXTRA = "classTypeTag";
    public final static String TIMETABLE_TAG_EXTRA = "timetableTag";
    /**
     * Collects listeners registered during init_ and is fired after every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action, which must happen before onResume
     * registers the receiver with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to onConnectivityChange; it is registered only while the
     * activity is resumed.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so registerOnViewChangedListener inside
        // init_ attaches to it; the previous notifier is restored right after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent already sees injected fields and extras, and so
        // the window feature request comes before any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the parent's onCreate, triggers notifyViewChanged, then
        // onViewChanged, then setup(). The views are therefore bound only once the parent has
        // finished creating.
        setContentView(R.layout.class_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type surfaces as ClassCastException where the caller
        // assigns the result, not here.
        return ((T) findViewById(id));
    }

    /**
     * Fills inherited fields in a fixed order. Resources and singletons come first, then extras,
     * then the window feature and the filter, and account and entitlement setup come last, so
     * those two can use everything above.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.preferences = new ValraVanPreferences_(this);
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Display strings are read once here; a later locale change does not refresh these fields
        // by itself.
        this.target_area = resources_.getString(R.string.EXERCISE_DETAIL_MUSCLE_GROUPS);
        this.view_timetable = resources_.getString(R.string.CLASS_TYPE_DETAIL_VIEW_TIMETABLE);
        this.add_to_planner = resources_.getString(R.string.CF_ADD_TO_PLANNER);
        this.remove_from_planner = resources_.getString(R.string.CF_REMOVE_FROM_PLANNER);
        // Each store is fetched with getInstance_ using this activity as the context.
        this.userDataBean = UserDataBean_.getInstance_(this);
        this.typeFinder = ClasstypeDatabase_.getInstance_(this);
        this.classDatabaseInterface = ClassDatabase_.getInstance_(this);
        this.bookingDB = DayEventDatabase_.getInstance_(this);
        this.db = SystemCodeDatabase_.getInstance_(this);
        // Extras are injected before setupAccountManager and setupEntitlements, so both can read
        // classTypeTag and timetableTag.
        injectExtras_();
        // A window feature must be requested before content is added; this holds because
        // setContentView is only called later in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The only action in the filter, so the receiver reacts to connectivity broadcasts and
        // nothing else.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after super has installed the content, so lookups in
        // onViewChanged find the new views; every call re-binds views and reruns setup().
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
     * Entry points for launching this screen; chain classTypeTag and timetableTag on the returned
     * builder before starting it.
     */
    public static TimeDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TimeDetailActivity_.IntentBuilder_(context);
    }

    public static TimeDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TimeDetailActivity_.IntentBuilder_(fragment);
    }

    public static TimeDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TimeDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout lacks that id. Fields are assigned regardless,
        // but click listeners below are attached only to non-null views.
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        menu_more_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_more_button));
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        contentFrame = hasViews.internalFindViewById(R.id.contentFrame);
        titleIndicator = ((SpaceCirclePageIndicator) hasViews.internalFindViewById(R.id.titles));
        view = ((ObservableScrollView) hasViews.internalFindViewById(R.id.sticky_scroll));
        class_description = ((TextView) hasViews.internalFindViewById(R.id.class_description));
        class_description_title = ((TextView) hasViews.internalFindViewById(R.id.class_description_title));
        class_tips = ((TextView) hasViews.internalFindViewById(R.id.class_tips));
        tips_title = ((TextView) hasViews.internalFindViewById(R.id.tips_title));
        class_action = ((Button) hasViews.internalFindViewById(R.id.class_action));
        class_attributes = ((LinearLayout) hasViews.internalFindViewById(R.id.class_attributes));
        fee_required = ((TextView) hasViews.internalFindViewById(R.id.fee_required));
        booking_required = ((TextView) hasViews.internalFindViewById(R.id.booking_required));
        booking_spacer = hasViews.internalFindViewById(R.id.booking_spacer);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // The home button is held only locally because all it needs is its listener.
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeDetailActivity_.this.back();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeDetailActivity_.this.home();
                }

            });
        }
        if (menu_more_button!= null) {
            menu_more_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeDetailActivity_.this.showOptions();
                }

            });
        }
        if (class_action!= null) {
            class_action.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeDetailActivity_.this.classAction();
                }

            });
        }
        // Called last, so setup() can rely on every bound field and listener; it runs again on
        // each setContentView call.
        setup();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras, in which case both tags keep their
        // current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey check means a missing key leaves the field untouched, while a key
            // stored with a null value sets the field to null.
            if (extras_.containsKey(CLASS_TYPE_TAG_EXTRA)) {
                classTypeTag = ((String) extras_.getString(CLASS_TYPE_TAG_EXTRA));
            }
            if (extras_.containsKey(TIMETABLE_TAG_EXTRA)) {
                timetableTag = ((String) extras_.getString(TIMETABLE_TAG_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent; only keys present in it overwrite the tags, so a
        // new intent carrying just timetableTag keeps the old classTypeTag.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; the two must stay balanced, because unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no broadcast reaches onConnectivityChange once
        // pausing begins.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent call to the main thread with an empty id and zero delay, so this and
        // the other UI-bound overrides can be called from background tasks such as
        // fetchClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String message, final boolean animateOut) {
        // Parameters are final so the Runnable can capture them; the values are those at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.showLoading(show, message, animateOut);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.showLoading(show, message);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.reportError(message);
            }

        }
        , 0L);
    }

    /**
     * Analytics events are delivered through the parent on the main thread, not on the calling
     * thread.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean availableNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.updateLocaleChangeFragOnNetConn(availableNet);
            }

        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeDetailActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    /**
     * Runs the parent call on a worker thread with an empty id, zero delay and empty serial. Any
     * Throwable is passed to the default uncaught exception handler rather than lost inside the
     * executor.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimeDetailActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parent's terms update runs off the main thread; its arguments are captured as final
     * values at call time.
     */
    @Override
    public void updateTermsAndconditions(final String loginId, final boolean isActiveUser, final boolean termNCondition) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimeDetailActivity_.super.updateTermsAndconditions(loginId, isActiveUser, termNCondition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fetches on a worker; results that touch views should go back through showWorkoutDetail,
     * which posts to the main thread.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimeDetailActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parameter shadows the classTypeTag field, so the argument passed here is what reaches
     * the parent, not the injected extra.
     */
    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TimeDetailActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent targeting TimeDetailActivity_ and remembers which kind of caller created
     * it, so startForResult can route the launch correctly.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TimeDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor was used; both stay null
         * for the Context constructor.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TimeDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TimeDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TimeDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context, then plain startActivity. For example, a builder made from an application
            // Context reaches the last branch and ignores requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                // This branch passes no options, so lastOptions are dropped for support fragments.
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
            // Returned so callers can chain follow-up calls against the same context after launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the tag under CLASS_TYPE_TAG_EXTRA; a null argument still creates the key, and
         * injectExtras_ then sets the field to null.
         */
        public TimeDetailActivity_.IntentBuilder_ classTypeTag(String classTypeTag) {
            return super.extra(CLASS_TYPE_TAG_EXTRA, classTypeTag);
        }

        /**
         * Stores the tag under TIMETABLE_TAG_EXTRA, read back into timetableTag when the activity
         * is created or its intent is replaced.
         */
        public TimeDetailActivity_.IntentBuilder_ timetableTag(String timetableTag) {
            return super.extra(TIMETABLE_TAG_EXTRA, timetableTag);
        }

    }

}
