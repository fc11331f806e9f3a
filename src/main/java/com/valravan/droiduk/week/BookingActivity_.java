/*
 * Subclass of BookingActivity that fills in its collaborators, intent extras, views and threading
 * around the base activity. onCreate makes a private view-change notifier current and runs init_
 * before the base onCreate. init_ loads preferences, strings, colors, database instances and
 * extras. Each setContentView override then notifies that notifier, so onViewChanged binds the
 * layout's views and the back/home click handlers. Many base methods are overridden to run on the
 * UI thread through UiThreadExecutor, or on a worker through BackgroundExecutor, before calling
 * the base version. IntentBuilder_ writes the extras that injectExtras_ later reads back under the
 * same keys.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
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

public final class BookingActivity_
    extends BookingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by both directions: each IntentBuilder_ setter writes under one of these
     * and injectExtras_ reads the same key, so changing a key on only one side silently drops that
     * value.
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
    /**
     * Owned by this instance; this activity is registered on it in init_, and each setContentView
     * override tells it the views changed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Given the connectivity action in init_ and reused every time the receiver is registered in
     * onResume.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Forwards each matching broadcast to the base onConnectivityChange; it only receives between
     * onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier so that
        // registerOnViewChangedListener in init_ attaches this activity to it; the returned
        // previous notifier is put back once super.onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that databases, extras and strings are already
        // assigned when the base onCreate runs.
        init_(savedInstanceState);
        // If the base onCreate calls setContentView, the overrides below fire onViewChanged, so
        // view fields are bound before this call returns.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The order of steps matters: the listener is registered before any view exists, fields and
     * extras are filled next, and setupAccountManager and setupEntitlements run last so they see
     * everything set above.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Booked and cancelled titles for classes and for workouts come from the same two string
        // resources.
        class_booked = resources_.getString(R.string.BOOKING_CREATED_TITLE);
        class_cancelled = resources_.getString(R.string.BOOKING_REMOVED_TITLE);
        workout_booked = resources_.getString(R.string.BOOKING_CREATED_TITLE);
        workout_cancelled = resources_.getString(R.string.BOOKING_REMOVED_TITLE);
        gray = ContextCompat.getColor(this, R.color.shade);
        black = ContextCompat.getColor(this, R.color.text);
        // Each collaborator comes from its getInstance_ factory, with this activity as the
        // context.
        userDataBean = UserDataBean_.getInstance_(this);
        classDB = ClassDatabase_.getInstance_(this);
        clubDB = ClubDatabase_.getInstance_(this);
        classTypeDB = ClasstypeDatabase_.getInstance_(this);
        bookingDB = BookingDatabase_.getInstance_(this);
        eventDB = DayEventDatabase_.getInstance_(this);
        workoutDB = WorkoutDatabase_.getInstance_(this);
        virtualClassDB = VirtualClassDatabase_.getInstance_(this);
        planDatabase = PremiumPlanDatabase_.getInstance_(this);
        injectExtras_();
        // This is the only action added, so the receiver reacts to connectivity broadcasts alone.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification comes after the super call so the views exist when onViewChanged looks
        // them up; the other two overloads follow the same order.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    /**
     * The fragment overloads keep the fragment so that startForResult can deliver the result to it
     * instead of to its activity.
     */
    public static BookingActivity_.IntentBuilder_ intent(Context context) {
        return new BookingActivity_.IntentBuilder_(context);
    }

    public static BookingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BookingActivity_.IntentBuilder_(fragment);
    }

    public static BookingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BookingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; these fields are assigned
        // regardless, while the two buttons below are null-checked before a listener is attached.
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
        // The back and home buttons are not kept in fields; they only get click handlers that call
        // the base back() and home().
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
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
    }

    private void injectExtras_() {
        // With no extras bundle nothing changes, and each field is overwritten only when its key
        // is present, so an absent key keeps the field's current value, which after setIntent is
        // the value from the earlier intent.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FITNESS_CLASS_ID_EXTRA)) {
                fitnessClassId = extras_.getString(FITNESS_CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(DAY_EVENT_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the stored value is not an int, so a key written
                // with another type reads as 0 rather than failing.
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
                // The builder's workout setter stores a Serializable; if the key holds some other
                // Serializable, this cast throws ClassCastException.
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
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read after the intent is replaced; since absent keys are skipped, values
        // from the old intent remain when the new one omits them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver is live only while the
        // activity is resumed; the calls must stay paired because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        registerReceiver(onConnectivityChangeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The call is wrapped in a Runnable and handed to UiThreadExecutor, which runs it on the
        // main thread; the Runnable then reaches the base method through BookingActivity_.super,
        // so callers on any thread may call it, but should not assume the base method has already
        // run when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Parameters are final so the Runnable can capture them; the same main-thread hand-off
        // applies to every override down to populateContent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        // The two-argument showLoading overload is overridden separately, so both variants are
        // moved to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.reportError(message);
            }

        }
        , 0);
    }

    /**
     * Analytics notifications are also moved to the main thread before reaching the base notify.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean mNetConnected) {
        // The connectivity flag is captured by value when this is called, not when the Runnable
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.updateLocaleChangeFragOnNetConn(mNetConnected);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    void populateContent() {
        // Callers on a background thread can use this to refresh the screen, since the base
        // populateContent is always run from the UI thread executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookingActivity_.super.populateContent();
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // The base clearHints runs on a worker thread from BackgroundExecutor; any Throwable is
        // passed to the default uncaught-exception handler so it is not lost inside the executor,
        // which on Android usually ends the app.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookingActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Same worker-thread pattern; the token and both flags are captured when this method is
        // called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookingActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        // The fetch runs on a worker thread; anything it shows on screen has to go through a
        // main-thread method such as showWorkoutDetail, which already posts itself to the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookingActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        // Same worker-thread pattern as fetchWorkoutDetail, keyed by the class type tag.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BookingActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent for BookingActivity_ with typed setters for each extra key, and launches it
     * from whatever created the builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BookingActivity_.IntentBuilder_>
    {

        /**
         * The matching constructor sets at most one of these; startForResult checks the support
         * fragment first, then the platform fragment, then the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, BookingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached to an
            // activity when the builder is created.
            super(fragment.getActivity(), BookingActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BookingActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Example: a builder made from an Activity with requestCode 5 takes the ActivityCompat
         * branch, so that activity's onActivityResult sees 5; a builder made from a non-Activity
         * context falls to startActivity and the request code is dropped. The support-fragment
         * branch does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
            }
            // The returned starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one value under its key and returns this builder, so calls can be
         * chained before start or startForResult.
         */
        public BookingActivity_.IntentBuilder_ fitnessClassId(String fitnessClassId) {
            return ((BookingActivity_.IntentBuilder_) super.extra(FITNESS_CLASS_ID_EXTRA, fitnessClassId));
        }

        public BookingActivity_.IntentBuilder_ dayEventId(int dayEventId) {
            return ((BookingActivity_.IntentBuilder_) super.extra(DAY_EVENT_ID_EXTRA, dayEventId));
        }

        public BookingActivity_.IntentBuilder_ workoutId(int workoutId) {
            return ((BookingActivity_.IntentBuilder_) super.extra(WORKOUT_ID_EXTRA, workoutId));
        }

        public BookingActivity_.IntentBuilder_ virtualClassId(int virtualClassId) {
            return ((BookingActivity_.IntentBuilder_) super.extra(VIRTUAL_CLASS_ID_EXTRA, virtualClassId));
        }

        public BookingActivity_.IntentBuilder_ scheduledTime(long scheduledTime) {
            return ((BookingActivity_.IntentBuilder_) super.extra(SCHEDULED_TIME_EXTRA, scheduledTime));
        }

        /**
         * The workout goes in as a Serializable, which is how injectExtras_ reads it back.
         */
        public BookingActivity_.IntentBuilder_ workout(Workout workout) {
            return ((BookingActivity_.IntentBuilder_) super.extra(WORKOUT_EXTRA, workout));
        }

        public BookingActivity_.IntentBuilder_ planId(int planId) {
            return ((BookingActivity_.IntentBuilder_) super.extra(PLAN_ID_EXTRA, planId));
        }

        public BookingActivity_.IntentBuilder_ position(int position) {
            return ((BookingActivity_.IntentBuilder_) super.extra(POSITION_EXTRA, position));
        }

        public BookingActivity_.IntentBuilder_ update(boolean update) {
            return ((BookingActivity_.IntentBuilder_) super.extra(UPDATE_EXTRA, update));
        }

        public BookingActivity_.IntentBuilder_ isPlan(boolean isPlan) {
            return ((BookingActivity_.IntentBuilder_) super.extra(IS_PLAN_EXTRA, isPlan));
        }

    }

}
