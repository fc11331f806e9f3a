/*
 * Extends RateClassActivity with the wiring its screen needs: it fills resource, preference and
 * database fields and the event id before the base onCreate runs, binds views and click handlers
 * once the layout is set, and moves selected base methods onto the main thread or a background
 * thread. Control runs init_, then super.onCreate, then setContentView, whose notifier callback
 * reaches onViewChanged and finally setup. A connectivity receiver is live only between onResume
 * and onPause. Callers start the screen through IntentBuilder_, whose eventId extra is read back
 * by injectExtras_.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.geofencing.GeofenceDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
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

public final class RateClassActivity_
  extends RateClassActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this activity; onCreate makes it the current one so the listener registered
   * in init_ attaches here, and each setContentView override fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Key shared by IntentBuilder_.eventId, which writes the int, and injectExtras_, which reads it
   * back.
   */
  public final static String EVENT_ID_EXTRA = "eventId";
  /**
   * Starts empty; init_ adds the connectivity action, which happens before onResume registers the
   * receiver with this filter.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      // Every broadcast matching the filter is forwarded with no arguments, so the intent's
      // contents are ignored here.
      RateClassActivity_.this.onConnectivityChange();
    }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current so it can be restored after
    // super.onCreate; the swap brackets init_ and super.onCreate so listener registration lands on
    // this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so preferences, resources, database handles and eventId are
    // already set when the base onCreate and init() run.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Also triggers onViewChanged through the notifier, which binds views and then calls setup().
    setContentView(R.layout.rate_class);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    this.preferences = new ValraVanPreferences_(this);
    // Registers on the notifier installed in onCreate, not on the one restored afterwards.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.share_message = resources_.getString(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID);
    this.booking_rate_message = resources_.getString(R.string.booking_rate_message);
    this.green = ContextCompat.getColor(this, R.color.green);
    // userDataBean and userdata both take the result of the same getInstance_ call, as do
    // workoutDB and workoutFinder.
    userDataBean = UserDataBean_.getInstance_(this);
    userdata = UserDataBean_.getInstance_(this);
    eventDB = DayEventDatabase_.getInstance_(this);
    bookingDB = BookingDatabase_.getInstance_(this);
    classDB = ClasstypeDatabase_.getInstance_(this);
    classDatabase = ClassDatabase_.getInstance_(this);
    workoutDB = WorkoutDatabase_.getInstance_(this);
    fenceDB = GeofenceDatabase_.getInstance_(this);
    workoutFinder = WorkoutDatabase_.getInstance_(this);
    exerciseDB = ExerciseDatabase_.getInstance_(this);
    // Reads eventId from the launch intent before init() runs.
    injectExtras_();
    // Must come before the setContentView call at the end of onCreate, because a window feature
    // cannot be requested once content has been added.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    setupAccountManager();
    setupEntitlements();
    // Called last so every field set above is available to it.
    init();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies, so whichever one is used, onViewChanged rebinds views
    // and listeners.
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
   * Entry points for launching this screen; chain eventId(...) and then start or startForResult on
   * the returned builder.
   */
  public static RateClassActivity_.IntentBuilder_ intent(Context context) {
    return new RateClassActivity_.IntentBuilder_(context);
  }

  public static RateClassActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new RateClassActivity_.IntentBuilder_(fragment);
  }

  public static RateClassActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new RateClassActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Called by the notifier after setContentView; binds the fields the base class reads and
   * attaches click handlers before calling setup(), so setup sees bound views.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
    menu_close_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_close_button));
    menu_done_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_done_button));
    radioItems1 = ((LinearLayout) hasViews.internalFindViewById(R.id.radioItems_1));
    radioItems2 = ((LinearLayout) hasViews.internalFindViewById(R.id.radioItems_2));
    share_with_friends = ((Button) hasViews.internalFindViewById(R.id.share_with_friends));
    class_attended_button = ((Button) hasViews.internalFindViewById(R.id.class_attended));
    // These three views are needed only to attach click handlers, so they are held in locals
    // rather than fields.
    View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
    View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
    View view_class_not_attended = hasViews.internalFindViewById(R.id.class_not_attended);
    // A lookup returns null when the layout lacks that id; the listener is then skipped instead of
    // failing.
    if (view_menu_back_button != null) {
      view_menu_back_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          RateClassActivity_.this.back();
        }

      }
      );
    }
    if (view_menu_home_button != null) {
      view_menu_home_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          RateClassActivity_.this.home();
        }

      }
      );
    }
    if (share_with_friends != null) {
      share_with_friends.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          RateClassActivity_.this.shareWithFriends();
        }

      }
      );
    }
    if (class_attended_button != null) {
      class_attended_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          RateClassActivity_.this.attended();
        }

      }
      );
    }
    if (view_class_not_attended != null) {
      view_class_not_attended.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          RateClassActivity_.this.notAttended();
        }

      }
      );
    }
    if (menu_close_button != null) {
      menu_close_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          RateClassActivity_.this.cancel();
        }

      }
      );
    }
    // Runs only after every field and handler above is in place.
    setup();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // When the key is absent, eventId keeps whatever value it already had; an intent built with
      // eventId(7) sets it to 7.
      if (extras_.containsKey(EVENT_ID_EXTRA)) {
        eventId = extras_.getInt(EVENT_ID_EXTRA);
      }
    }
  }

  /**
   * Re-reads extras so a replacement intent updates eventId too.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and removed in onPause, so the receiver fires only while the screen is in
    // front; the pairing also keeps unregisterReceiver from throwing on a receiver that was never
    // registered.
    registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
  }

  @Override
  public void onPause() {
    // Unregistered before the base onPause runs.
    unregisterReceiver(onConnectivityChangeReceiver_);
    super.onPause();
  }

  /**
   * Each override from here through showClassDetail hands the base implementation to the main
   * thread through UiThreadExecutor, so callers may invoke it from any thread and the base body
   * still runs on the main thread.
   */
  @Override
  public void setupAndAttachHints(final View view) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.setupAndAttachHints(view);
      }

    }
    , 0);
  }

  @Override
  public void showLoading(final boolean show, final String message, final boolean dismissable) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.showLoading(show, message, dismissable);
      }

    }
    , 0);
  }

  @Override
  public void showLoading(final boolean show, final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.showLoading(show, message);
      }

    }
    , 0);
  }

  @Override
  public void reportOffline() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.reportOffline();
      }

    }
    , 0);
  }

  @Override
  public void reportError(final String status) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.reportError(status);
      }

    }
    , 0);
  }

  @Override
  protected void notify(final AnalyticsEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.notify(event);
      }

    }
    , 0);
  }

  @Override
  protected void updateOnLocaleReceiveApi() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.updateOnLocaleReceiveApi();
      }

    }
    , 0);
  }

  @Override
  protected void updateLocaleChangeFragOnNetConn(final boolean isNetConn) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.updateLocaleChangeFragOnNetConn(isNetConn);
      }

    }
    , 0);
  }

  @Override
  public void showWorkoutDetail(final Workout workout) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.showWorkoutDetail(workout);
      }

    }
    , 0);
  }

  @Override
  public void showClassDetail(final ClassType classType) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RateClassActivity_.super.showClassDetail(classType);
      }

    }
    , 0);
  }

  /**
   * Each override from here on runs the base method on a background thread; any Throwable is
   * passed to the default uncaught-exception handler, so failures are reported as uncaught rather
   * than silently dropped.
   */
  @Override
  public void clearHints() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


      @Override
      public void execute() {
        try {
          RateClassActivity_.super.clearHints();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void updateTermsAndconditions(final String token, final boolean isSocialLoginIn, final boolean updated) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


      @Override
      public void execute() {
        try {
          RateClassActivity_.super.updateTermsAndconditions(token, isSocialLoginIn, updated);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void fetchWorkoutDetail(final String workoutTag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


      @Override
      public void execute() {
        try {
          RateClassActivity_.super.fetchWorkoutDetail(workoutTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void fetchClassDetail(final String classTypeTag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


      @Override
      public void execute() {
        try {
          RateClassActivity_.super.fetchClassDetail(classTypeTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Builds the launch intent from a Context, a platform Fragment or a support Fragment; the
   * fragment forms use the fragment's activity as context and keep the fragment so a result can
   * return to it.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<RateClassActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, RateClassActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), RateClassActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), RateClassActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Start order is support fragment, then platform fragment, then an Activity context, so the
      // result goes to whichever caller built the intent.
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
            // A plain Context cannot receive a result, so the activity is started without one and
            // requestCode is not used.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stores the id as an int extra under EVENT_ID_EXTRA and returns the builder for chaining.
     */
    public RateClassActivity_.IntentBuilder_ eventId(int eventId) {
      return super.extra(EVENT_ID_EXTRA, eventId);
    }

  }

}
