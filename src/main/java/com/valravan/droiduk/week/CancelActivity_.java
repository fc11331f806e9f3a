/*
 * Extends CancelActivity to prepare and run its screen. Before the parent's onCreate it loads
 * preferences, string and color resources, database singletons and intent extras into inherited
 * fields. After the layout is set, it finds the views, attaches click handlers and calls setup().
 * A connectivity receiver is registered in onResume and removed in onPause, so
 * onConnectivityChange runs only while the activity is resumed. Many inherited methods are
 * overridden to post to the main thread or run on a background executor, and IntentBuilder_ builds
 * launch intents that use the same extra keys.
 */
package com.valravan.droiduk.week;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.geofencing.GeofenceDatabase_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.week.support.BookingDatabase_;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancelActivity_ extends com.valravan.droiduk.week.CancelActivity implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys read by injectExtras_. The builder methods below repeat these keys as literal
     * strings, so a renamed key must be changed in both places or the value will be silently
     * ignored.
     */
    public final static String FITNESS_CLASS_ID_EXTRA = "fitnessClassId";
    public final static String DAY_EVENT_ID_EXTRA = "dayEventId";
    public final static String WORKOUT_ID_EXTRA = "workoutId";
    public final static String VIRTUAL_CLASS_ID_EXTRA = "virtualClassId";
    public final static String SCHEDULED_TIME_EXTRA = "scheduledTime";
    public final static String WORKOUT_EXTRA = "workout";
    public final static String PLAN_ID_EXTRA = "planId";
    public final static String POSITION_EXTRA = "position";
    public final static String UPDATE_EXTRA = "update";
    public final static String IS_PLAN_EXTRA = "isPlan";
    public final static String QUICK_REMOVE_EXTRA = "quickRemove";
    /**
     * Holds the listeners registered during init_ and fires them on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty until init_ adds the connectivity action. It is used only when the receiver is
     * registered in onResume.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast that matches intentFilter1_ to onConnectivityChange, without
     * looking at the intent.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registerOnViewChangedListener call in init_
        // lands on it. init_ runs before super.onCreate so the parent's onCreate already sees the
        // injected fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that listeners registered later elsewhere are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate. Setting it triggers onViewChanged and then
        // setup(), so the view fields stay null until this line has run.
        setContentView(R.layout.class_removed);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A caller that expects the wrong view type gets a
        // ClassCastException at its own assignment, not here.
        return (T) findViewById(id);
    }

    /**
     * Fills inherited fields in a fixed order. Resources and databases come first, then extras,
     * then setupAccountManager and setupEntitlements, which can therefore rely on both.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both booked titles read the same string resource, and both cancelled titles share the
        // same other resource, so the class and workout texts cannot differ.
        class_booked = resources_.getString(R.string.BOOKING_CREATED_TITLE);
        class_cancelled = resources_.getString(R.string.BOOKING_REMOVED_TITLE);
        workout_booked = resources_.getString(R.string.BOOKING_CREATED_TITLE);
        workout_cancelled = resources_.getString(R.string.BOOKING_REMOVED_TITLE);
        date_select_error_message = resources_.getString(R.string.CF_ADD_TO_PLANNER_DATE_PASSED_ERROR_MESSAGE);
        // Colors are resolved once here, so a theme or configuration change needs a new activity
        // instance to take effect.
        gray = ContextCompat.getColor(this, R.color.shade);
        black = ContextCompat.getColor(this, R.color.text);
        userDataBean = UserDataBean_.getInstance_(this);
        classDB = ClassDatabase_.getInstance_(this);
        clubDB = ClubDatabase_.getInstance_(this);
        classTypeDB = ClasstypeDatabase_.getInstance_(this);
        bookingDB = BookingDatabase_.getInstance_(this);
        eventDB = DayEventDatabase_.getInstance_(this);
        workoutDB = WorkoutDatabase_.getInstance_(this);
        virtualClassDB = VirtualClassDatabase_.getInstance_(this);
        planDatabase = PremiumPlanDatabase_.getInstance_(this);
        fenceDB = GeofenceDatabase_.getInstance_(this);
        injectExtras_();
        // This is the system action broadcast when network connectivity changes. It is the only
        // action in the filter.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.setupAccountManager();
        this.setupEntitlements();
    }

    /**
     * All three setContentView overloads notify listeners. Calling any of them again re-runs
     * onViewChanged, which finds the views again, attaches new listeners and calls setup() a
     * second time.
     */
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

    /**
     * Entry points for launching this screen. The Fragment variants let startForResult deliver the
     * result to that fragment.
     */
    public static CancelActivity_.IntentBuilder_ intent(Context context) {
        return new CancelActivity_.IntentBuilder_(context);
    }

    public static CancelActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CancelActivity_.IntentBuilder_(fragment);
    }

    public static CancelActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CancelActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Every lookup may return null if the current layout lacks that id. Only non-null buttons get
     * listeners, so a missing view is skipped rather than failing.
     */
    public void onViewChanged(HasViews hasViews) {
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        class_name = ((TextView) hasViews.internalFindViewById(R.id.class_name));
        class_subtitle = ((TextView) hasViews.internalFindViewById(R.id.class_subtitle));
        class_time = ((TextView) hasViews.internalFindViewById(R.id.class_time));
        class_location = ((TextView) hasViews.internalFindViewById(R.id.class_location));
        class_date = ((TextView) hasViews.internalFindViewById(R.id.class_date));
        icon_clock = ((ImageView) hasViews.internalFindViewById(R.id.icon_clock));
        icon_pin = ((ImageView) hasViews.internalFindViewById(R.id.icon_pin));
        icon_calendar = ((ImageView) hasViews.internalFindViewById(R.id.icon_calendar));
        location_frame = hasViews.internalFindViewById(R.id.location_frame);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        done = hasViews.internalFindViewById(R.id.done);
        book_class = ((Button) hasViews.internalFindViewById(R.id.book_class));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_layout));
        // The home button is held only in this local, because nothing else needs it after its
        // listener is set.
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button != null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelActivity_.this.back();
                }

            });
            // A View keeps only one click listener, so this call replaces the back() listener set
            // just above. A tap on the back button therefore runs doneButton, the same as the done
            // view.
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelActivity_.this.doneButton();
                }

            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelActivity_.this.home();
                }

            });
        }
        if (book_class!= null) {
            book_class.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelActivity_.this.rebook();
                }

            });
        }
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelActivity_.this.doneButton();
                }

            });
        }
        // Runs last, after every view field and listener is in place, so setup() can use them.
        setup();
    }

    /**
     * Copies only the keys that are present. An absent key, or a null extras bundle, leaves the
     * field at its existing value. A key stored under a different type reads as the default, e.g.
     * a long "dayEventId" read with getInt gives 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FITNESS_CLASS_ID_EXTRA)) {
                fitnessClassId = extras_.getString(FITNESS_CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(DAY_EVENT_ID_EXTRA)) {
                dayEventId = extras_.getInt(DAY_EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_ID_EXTRA)) {
                workoutId = extras_.getInt(WORKOUT_ID_EXTRA);
            }
            if (extras_.containsKey(VIRTUAL_CLASS_ID_EXTRA)) {
                virtualClassId = extras_.getInt(VIRTUAL_CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(SCHEDULED_TIME_EXTRA)) {
                scheduledTime = extras_.getLong(SCHEDULED_TIME_EXTRA);
            }
            if (extras_.containsKey(WORKOUT_EXTRA)) {
                // Throws ClassCastException if something other than a Workout is stored under
                // "workout".
                workout = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(UPDATE_EXTRA)) {
                update = extras_.getBoolean(UPDATE_EXTRA);
            }
            if (extras_.containsKey(IS_PLAN_EXTRA)) {
                isPlan = extras_.getBoolean(IS_PLAN_EXTRA);
            }
            if (extras_.containsKey(QUICK_REMOVE_EXTRA)) {
                quickRemove = extras_.getBoolean(QUICK_REMOVE_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced. Android calls onNewIntent but not
     * setIntent, so the new extras apply only if setIntent is called.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, so the two calls must stay in
        // matching lifecycle callbacks.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent method to the main looper with no delay and an empty task id. The call
        // returns before the parent runs, even when made on the main thread, so callers must not
        // expect its effects right away.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.setupAndAttachHints(view);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isVisible, final String text, final boolean focus) {
        // Both showLoading overloads post to the main thread. This lets background work such as
        // cancelEvent update the loading state without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.showLoading(isVisible, text, focus);
            }

        }, 0L);
    }

    @Override
    public void showLoading(final boolean isVisible, final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.showLoading(isVisible, error);
            }

        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.reportOffline();
            }

        }, 0L);
    }

    /**
     * The argument is captured as a final local, so the posted runnable sees the value from the
     * time of the call.
     */
    @Override
    public void reportError(final String Api) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.reportError(Api);
            }

        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.notify(event);
            }

        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.updateOnLocaleReceiveApi();
            }

        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isConnected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.updateLocaleChangeFragOnNetConn(isConnected);
            }

        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.showWorkoutDetail(workout);
            }

        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.showClassDetail(type);
            }

        }, 0L);
    }

    /**
     * populateContent also runs later on the main thread. Work that follows it in the same caller
     * cannot assume the content is already filled in.
     */
    @Override
    void populateContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CancelActivity_.super.populateContent();
            }

        }, 0L);
    }

    /**
     * Runs the parent method on the background executor instead of the caller's thread.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CancelActivity_.super.clearHints();
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler as if it had
                    // escaped this thread. On Android this normally ends the process rather than
                    // being ignored.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The refresh token and both flags are captured when the call is made. The caller gets no
     * completion signal, because the work runs after this method returns.
     */
    @Override
    public void updateTermsAndconditions(final String refreshToken, final boolean isThirdPartyAccount, final boolean isRefreshtoken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CancelActivity_.super.updateTermsAndconditions(refreshToken, isThirdPartyAccount, isRefreshtoken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Both detail fetches run off the main thread. Their display counterparts, showWorkoutDetail
     * and showClassDetail, post back to it.
     */
    @Override
    public void fetchWorkoutDetail(final String Tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CancelActivity_.super.fetchWorkoutDetail(Tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void fetchClassDetail(final String Tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CancelActivity_.super.fetchClassDetail(Tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Cancellation runs in the background. Its UI updates are expected to go through the posting
     * overrides above, such as showLoading and reportError.
     */
    @Override
    void cancelEvent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CancelActivity_.super.cancelEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for an intent aimed at CancelActivity_. Each setter stores one extra and
     * returns this builder for chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CancelActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor. Both stay
         * null for the Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CancelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), CancelActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CancelActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then an Activity
         * context. A plain Context gets startActivity with no request code, so no result comes
         * back. The support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The cast is needed because extra returns the base builder type. The literal key must
         * match FITNESS_CLASS_ID_EXTRA.
         */
        public CancelActivity_.IntentBuilder_ fitnessClassId(String fitnessClassId) {
            return ((CancelActivity_.IntentBuilder_) super.extra("fitnessClassId", fitnessClassId));
        }

        public CancelActivity_.IntentBuilder_ dayEventId(int dayEventId) {
            return ((CancelActivity_.IntentBuilder_) super.extra("dayEventId", dayEventId));
        }

        public CancelActivity_.IntentBuilder_ workoutId(int workoutId) {
            return ((CancelActivity_.IntentBuilder_) super.extra("workoutId", workoutId));
        }

        public CancelActivity_.IntentBuilder_ virtualClassId(int virtualClassId) {
            return ((CancelActivity_.IntentBuilder_) super.extra("virtualClassId", virtualClassId));
        }

        /**
         * Stored as a long to match the getLong read in injectExtras_. Storing it as an int would
         * make the read return 0.
         */
        public CancelActivity_.IntentBuilder_ scheduledTime(long scheduledTime) {
            return ((CancelActivity_.IntentBuilder_) super.extra("scheduledTime", scheduledTime));
        }

        public CancelActivity_.IntentBuilder_ workout(Workout workout) {
            return ((CancelActivity_.IntentBuilder_) super.extra("workout", workout));
        }

        public CancelActivity_.IntentBuilder_ planId(int planId) {
            return ((CancelActivity_.IntentBuilder_) super.extra("planId", planId));
        }

        public CancelActivity_.IntentBuilder_ position(int position) {
            return ((CancelActivity_.IntentBuilder_) super.extra("position", position));
        }

        /**
         * The key must match UPDATE_EXTRA, which injectExtras_ reads with getBoolean.
         */
        public CancelActivity_.IntentBuilder_ update(boolean update) {
            return ((CancelActivity_.IntentBuilder_) super.extra("update", update));
        }

        public CancelActivity_.IntentBuilder_ isPlan(boolean isPlan) {
            return ((CancelActivity_.IntentBuilder_) super.extra("isPlan", isPlan));
        }

        /**
         * The key must match QUICK_REMOVE_EXTRA. Leaving this setter out leaves quickRemove at
         * whatever value CancelActivity gives it.
         */
        public CancelActivity_.IntentBuilder_ quickRemove(boolean quickRemove) {
            return ((CancelActivity_.IntentBuilder_) super.extra("quickRemove", quickRemove));
        }
    }

}
