/*
 * Subclasses BookActivity and wires it up using the AndroidAnnotations runtime. onCreate installs
 * a view-change notifier, then fills in resource values, database singletons and intent extras.
 * Once a layout is set, onViewChanged binds the views and click handlers and then checks
 * permissions. A connectivity receiver is registered in onResume and removed in onPause. Many
 * inherited methods are re-dispatched onto the main thread or a background executor before the
 * base body runs. The nested IntentBuilder_ writes launch extras under the same keys that
 * injectExtras_ reads back.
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

public final class BookActivity_
    extends BookActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys. IntentBuilder_ and injectExtras_ use the same text as literals, so
     * renaming one of these constants does not change the key actually read or written.
     */
    public final static String VIRTUAL_CLASS_ID_EXTRA = "virtualClassId";
    public final static String FITNESS_CLASS_ID_EXTRA = "fitnessClassId";
    public final static String DAY_EVENT_ID_EXTRA = "dayEventId";
    public final static String WORKOUT_ID_EXTRA = "workoutId";
    public final static String SCHEDULED_TIME_EXTRA = "scheduledTime";
    public final static String WORKOUT_EXTRA = "workout";
    public final static String PLAN_ID_EXTRA = "planId";
    public final static String POSITION_EXTRA = "position";
    public final static String UPDATE_EXTRA = "update";
    public final static String IS_PLAN_EXTRA = "isPlan";
    /**
     * Collects listeners registered while it is the current notifier and calls them from the
     * setContentView overrides, once the view tree exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts with no actions; init_ adds the connectivity action before onResume first registers
     * the receiver with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each broadcast to onConnectivityChange on the main thread. It is only live between
     * onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    /**
     * Fluent builder for the Intent that opens this screen. Each setter stores one extra and
     * returns the builder, so calls can be chained before starting the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BookActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by whichever constructor ran. startForResult
         * uses it to send the result back to the fragment rather than its host activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Plain-context launch: no fragment is kept, so startForResult picks its target from the
         * context alone.
         */
        public IntentBuilder_(Context context) {
            super(context, BookActivity_.class);
        }

        /**
         * Takes the fragment's host activity as the context, so the fragment should be attached
         * when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BookActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Same as the framework-fragment constructor, but for support-library fragments, which
         * startForResult checks first.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BookActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Optional field specifying the scheduled time, passed as a long.
         * 
         */
        public BookActivity_.IntentBuilder_ scheduledTime(long scheduledTime) {
            return super.extra("scheduledTime", scheduledTime);
        }

        /**
         * Optional field specifying the fitness class ID to be booked.
         * 
         */
        public BookActivity_.IntentBuilder_ fitnessClassId(String fitnessClassId) {
            return super.extra("fitnessClassId", fitnessClassId);
        }

        /**
         * Optional field specifying the virtual class ID to be booked, if
         * booking a virtual class.
         * 
         */
        public BookActivity_.IntentBuilder_ virtualClassId(int virtualClassId) {
            return super.extra("virtualClassId", virtualClassId);
        }

        /**
         * Optional field specifying the day event ID for an event to be
         * booked, if booking an event.
         * 
         */
        public BookActivity_.IntentBuilder_ dayEventId(int dayEventId) {
            return super.extra("dayEventId", dayEventId);
        }

        /**
         * Stored as a boolean extra and read back with getBoolean, so a launch that omits it
         * leaves BookActivity's own value of isPlan unchanged.
         */
        public BookActivity_.IntentBuilder_ isPlan(boolean isPlan) {
            return super.extra("isPlan", isPlan);
        }

        /**
         * Optional field specifying the plan ID.
         * 
         */
        public BookActivity_.IntentBuilder_ planId(int planId) {
            return super.extra("planId", planId);
        }

        /**
         * Optional field defining the position of an item in a list. 
         * 
         */
        public BookActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        /**
         * The Workout is stored as a Serializable extra, and injectExtras_ casts it back to
         * Workout, so the type must be serializable.
         */
        public BookActivity_.IntentBuilder_ workout(Workout workout) {
            return super.extra("workout", workout);
        }

        /**
         * Optional field specifying the workout ID for a workout to be
         * booked.
         * 
         */
        public BookActivity_.IntentBuilder_ workoutId(int workoutId) {
            return super.extra("workoutId", workoutId);
        }

        /**
         * Read back into the update field. If omitted, the field keeps the value BookActivity
         * gives it.
         */
        public BookActivity_.IntentBuilder_ update(boolean update) {
            return super.extra("update", update);
        }

        /**
         * Picks where to start the activity in this order: support fragment, framework fragment,
         * Activity, then any other Context. Only the last branch uses startActivity, so no result
         * reaches the caller for requestCode. The support-fragment branch does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
            // The returned starter wraps the context, not the fragment, so follow-up calls on it
            // act on the host.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Makes this activity's notifier the current one while init_ and the base onCreate run.
     * Listeners registered then, and the views the base class sets, go through
     * onViewChangedNotifier_. The previous notifier is restored afterwards so other components are
     * not affected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so strings, databases and extras are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Sets fields in a fixed order. Resource values and database singletons come first, then the
     * extras, then the connectivity action, and last setupAccountManager and setupEntitlements,
     * which therefore run after every field above is assigned.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        // Registers with the notifier installed in onCreate. This is how onViewChanged later gets
        // called from setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        class_booked = resources_.getString(R.string.BOOKING_CREATED_TITLE);
        class_cancelled = resources_.getString(R.string.BOOKING_REMOVED_TITLE);
        // Uses the same title resources as the class strings on the lines above, so workout and
        // class confirmations show the same titles.
        workout_booked = resources_.getString(R.string.BOOKING_CREATED_TITLE);
        workout_cancelled = resources_.getString(R.string.BOOKING_REMOVED_TITLE);
        share_message = resources_.getString(R.string.BOOKING_CREATED_SHARE_TEXT_ANDROID);
        workout_share_message = resources_.getString(R.string.BOOKING_CREATED_WORKOUT_SHARE_TEXT_ANDROID);
        share = ContextCompat.getDrawable(this, R.drawable.ic_action_share);
        // Read as an integer resource, so the radius is in whole meters.
        geofence_radius_meters = resources_.getInteger(R.integer.geofence_radius_meters);
        gray = ContextCompat.getColor(this, R.color.shade);
        black = ContextCompat.getColor(this, R.color.text);
        // Each getInstance_ call takes this activity as its context and returns the shared
        // instance for that helper type.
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
        // Extras are read after the databases are set, so code that runs later can use both.
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // These two setup calls come last in init_, after the extras are injected.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each setContentView overload runs the framework call first and then notifies. Listeners
     * therefore search a view tree that is already in place.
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
     * The cast is unchecked. If the caller's target type does not match the view, the
     * ClassCastException shows up where the result is assigned, not here.
     */
    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Runs after a content view is set. Any id missing from the layout leaves its field null, and
     * that button's click handler is simply not attached.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        menu_title = hasViews.internalFindViewById(R.id.menu_title);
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
        share_with_friends = ((Button) hasViews.internalFindViewById(R.id.share_with_friends));
        view_my_week = ((Button) hasViews.internalFindViewById(R.id.view_my_week));
        cancel_class = ((Button) hasViews.internalFindViewById(R.id.cancel_class));
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        // The home button is kept only as a local, because it is needed just to attach its click
        // handler.
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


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
        if (share_with_friends!= null) {
            share_with_friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    share();
                }

            }
            );
        }
        if (view_my_week!= null) {
            view_my_week.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    myWeek();
                }

            }
            );
        }
        if (cancel_class!= null) {
            cancel_class.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancelThisClass();
                }

            }
            );
        }
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    doneButton();
                }

            }
            );
        }
        // Runs last, so the permission check starts only after every view field and click handler
        // is in place.
        checkPermissions();
    }

    /**
     * Copies only the keys that are present. A missing key leaves its field with the value it
     * already had, either the default from BookActivity or a value from an earlier intent. With no
     * extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("fitnessClassId")) {
                fitnessClassId = extras_.getString("fitnessClassId");
            }
            if (extras_.containsKey("dayEventId")) {
                dayEventId = extras_.getInt("dayEventId");
            }
            if (extras_.containsKey("workoutId")) {
                workoutId = extras_.getInt("workoutId");
            }
            if (extras_.containsKey("virtualClassId")) {
                virtualClassId = extras_.getInt("virtualClassId");
            }
            if (extras_.containsKey("scheduledTime")) {
                scheduledTime = extras_.getLong("scheduledTime");
            }
            if (extras_.containsKey("workout")) {
                // Throws ClassCastException if the "workout" extra holds an object of another
                // Serializable type.
                workout = ((Workout) extras_.getSerializable("workout"));
            }
            if (extras_.containsKey("planId")) {
                planId = extras_.getInt("planId");
            }
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
            if (extras_.containsKey("update")) {
                update = extras_.getBoolean("update");
            }
            if (extras_.containsKey("isPlan")) {
                isPlan = extras_.getBoolean("isPlan");
            }
        }
    }

    /**
     * Re-reads the extras when the intent is replaced. Fields whose keys are absent from the new
     * intent keep their old values instead of being reset.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Registered on every resume and unregistered on every pause, so connectivity callbacks reach
     * only a foreground screen, and registrations are always paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no broadcast is delivered while the base pause
        // logic runs.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Queues the base call on the main thread through UiThreadExecutor with no delay. The override
     * returns without waiting, so the hints are not attached yet when it returns.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    /**
     * Callers on any thread can use this. The base showLoading always runs later on the main
     * thread, in the order these tasks were queued.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off as the three-argument overload. Calls made back to back from the
     * main thread still run in order.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0L);
    }

    /**
     * Lets background tasks, such as makeBooking, report offline state without touching views off
     * the main thread.
     */
    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    /**
     * The error text is captured as a final value, so the runnable shows the message that was
     * passed in, even if a caller's variable changes afterwards.
     */
    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.reportError(error);
            }

        }
        , 0L);
    }

    /**
     * The analytics event is also delivered on the main thread, so it is sent after any UI tasks
     * already queued.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.notify(event);
            }

        }
        , 0L);
    }

    /**
     * Runs the base clearHints on a background thread through BackgroundExecutor. Any Throwable
     * goes to the default uncaught exception handler rather than being swallowed, so a failure is
     * still reported as a crash.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Main-thread hand-off, used so a locale refresh can be started from any thread.
     */
    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    /**
     * The network flag is captured when the call is made, so a later change in connectivity does
     * not alter the value used.
     */
    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0L);
    }

    /**
     * Runs the base update on a background thread. The caller gets no result or error back.
     * Failures reach the default uncaught exception handler.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Moves showing the detail onto the main thread, so it can be called from a background fetch
     * such as fetchWorkoutDetail.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off as showWorkoutDetail, for a class type.
     */
    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.showClassDetail(classType);
            }

        }
        , 0L);
    }

    /**
     * Runs the fetch off the main thread. If the base fetch then calls showWorkoutDetail, the
     * override above brings the display back to the main thread.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background counterpart of showClassDetail. Uncaught errors are handed to the default
     * handler, as with the other background wrappers.
     */
    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Content is filled in on the main thread, so background work can call this directly when its
     * data is ready.
     */
    @Override
    void populateContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookActivity_.super.populateContent();
            }

        }
        , 0L);
    }

    /**
     * Runs on a background thread, and the caller returns at once. Any UI feedback has to go
     * through the main-thread wrappers above.
     */
    @Override
    void confirmSuggestedBooking() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookActivity_.super.confirmSuggestedBooking();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The booking runs on a background thread, so callers such as click handlers are not blocked.
     * Calling it twice queues two separate tasks.
     */
    @Override
    void makeBooking() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookActivity_.super.makeBooking();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Entry point for building a launch intent from a Context. Chain the extras, then start the
     * activity or call startForResult.
     */
    public static BookActivity_.IntentBuilder_ intent(Context context) {
        return new BookActivity_.IntentBuilder_(context);
    }

    /**
     * Use this from a framework fragment so that startForResult sends the result back to that
     * fragment.
     */
    public static BookActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BookActivity_.IntentBuilder_(fragment);
    }

    /**
     * Support-library variant. startForResult checks it before the framework fragment.
     */
    public static BookActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BookActivity_.IntentBuilder_(supportFragment);
    }

}
