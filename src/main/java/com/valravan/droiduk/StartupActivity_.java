/*
 * Wraps StartupActivity with the AndroidAnnotations wiring it relies on. init_ fills the injected
 * fields and asks for a title-less window before super.onCreate runs. Each setContentView then
 * fires the view-changed notifier, so onViewChanged binds the progress image, wires the back and
 * home buttons and finally calls checkPermissions. A connectivity receiver is active only between
 * onResume and onPause. The other overrides only change the thread a superclass method runs on: UI
 * methods are posted to the main thread and the rest go to a background executor. IntentBuilder_
 * builds and starts launch intents for this activity.
 */
package com.valravan.droiduk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartupActivity_
  extends StartupActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this activity; it collects the listeners registered while it is the current notifier
   * and tells them each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Gets the connectivity-change action in init_ and is reused by every registerReceiver call in
   * onResume.
   */
  private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();
  /**
   * Forwards each connectivity broadcast to onConnectivityChange. It is registered only while the
   * activity is resumed, so changes that happen while paused are never delivered.
   */
  private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      StartupActivity_.this.onConnectivityChange();
    }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier so that registerOnViewChangedListener calls made in init_
    // and by the injected beans attach to it. The previous notifier is restored after
    // super.onCreate, so later registrations go back to it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate so the injected fields are already set if the superclass
    // uses them. It also puts the window-feature request ahead of any setContentView the
    // superclass makes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * The cast is unchecked and its type comes from the caller's assignment. A view of the wrong
   * type therefore fails with ClassCastException at that assignment, and an unknown id yields
   * null.
   */
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  /**
   * preferences is built new for each activity, while the bean and job objects come from
   * getInstance_ lookups with this context. setupAccountManager and setupEntitlements run only
   * after every field above is assigned.
   */
  private void init_(Bundle savedInstanceState) {
    preferences = new com.valravan.droiduk.support.preferences.ValraVanPreferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    userDataBean = com.valravan.droiduk.support.beans.UserDataBean_.getInstance_(this);
    dayEventDB = com.valravan.droiduk.week.support.DayEventDatabase_.getInstance_(this);
    logoutJob = com.valravan.droiduk.support.jobs.LogoutJob_.getInstance_(this);
    initializeDatabaseJob = com.valravan.droiduk.support.InitializeDatabaseJob_.getInstance_(this);
    // The platform rejects a window-feature request made after content is set, so this must come
    // before the first setContentView.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    setupAccountManager();
    setupEntitlements();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifying after the superclass has set the layout is what triggers onViewChanged. All three
    // overloads do this, so views are re-bound whichever overload is used and on every later call.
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
   * Entry points for launching this activity. Whether a Context, a platform Fragment or a support
   * Fragment is passed decides how startForResult starts it.
   */
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(android.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Runs after each content-view change. Views missing from the current layout come back null:
    // the image field may then be null, and each button gets its listener only if it exists.
    progressBarImage = ((ImageView) hasViews.internalFindViewById(R.id.progressBarImage));
    View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
    View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
    if (view_menu_back_button!= null) {
      view_menu_back_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StartupActivity_.this.back();
        }

      }
      );
    }
    if (view_menu_home_button!= null) {
      view_menu_home_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StartupActivity_.this.home();
        }

      }
      );
    }
    // Runs last, after the views above have been looked up and the buttons wired.
    checkPermissions();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Listening only while resumed keeps the receiver tied to the visible activity; this pairs
    // with the unregister in onPause.
    registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
  }

  @Override
  public void onPause() {
    // Unregisters before super.onPause, the reverse of the order in onResume. Because pause always
    // follows a resume, the receiver is registered at this point.
    unregisterReceiver(onConnectivityChangeReceiver_);
    super.onPause();
  }

  @Override
  public void setupAndAttachHints(final View view) {
    // Posts the superclass call to the main thread with no delay, so callers on any thread can
    // touch views. The method returns before the posted work runs.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.setupAndAttachHints(view);
      }

    }
    , 0);

  }

  @Override
  public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
    // Both showLoading overloads use the same main-thread hop. The arguments are captured as
    // finals, and calls run in the order they were posted.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.showLoading(isLoading, loadingText, fullScreen);
      }

    }
    , 0);

  }

  @Override
  public void showLoading(final boolean isLoading, final String loadingText) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.showLoading(isLoading, loadingText);
      }

    }
    , 0);

  }

  @Override
  public void reportOffline() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.reportOffline();
      }

    }
    , 0);

  }

  @Override
  public void reportError(final String error) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.reportError(error);
      }

    }
    , 0);

  }

  @Override
  protected void notify(final AnalyticsEvent event) {
    // Analytics notifications also pass through the main thread, so the superclass handler always
    // runs there, whatever thread called notify.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.notify(event);
      }

    }
    , 0);

  }

  @Override
  protected void updateOnLocaleReceiveApi() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.updateOnLocaleReceiveApi();
      }

    }
    , 0);

  }

  @Override
  protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
    // The network flag is captured at call time. If connectivity changes before the posted task
    // runs, the captured value is still the one applied.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
      }

    }
    , 0);

  }

  @Override
  public void showWorkoutDetail(final Workout workout) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.showWorkoutDetail(workout);
      }

    }
    , 0);

  }

  @Override
  public void showClassDetail(final ClassType classType) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.showClassDetail(classType);
      }

    }
    , 0);

  }

  @Override
  void showOffline() {
    // showOffline and showOnboarding are package-private but are routed the same way, so callers
    // in this package may invoke them from background threads.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.showOffline();
      }

    }
    , 0);

  }

  @Override
  void showOnboarding() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        StartupActivity_.super.showOnboarding();
      }

    }
    , 0);

  }

  @Override
  public void clearHints() {
    // Runs the superclass call on a background thread and returns at once. Any Throwable is passed
    // to the default uncaught-exception handler for the worker thread, so it surfaces as an
    // uncaught crash rather than being lost inside the executor.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          StartupActivity_.super.clearHints();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );

  }

  @Override
  public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
    // The token and both flags are captured when the method is called. The update runs later on a
    // worker thread, so the caller sees no result from this call.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          StartupActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );

  }

  @Override
  public void fetchWorkoutDetail(final String workoutTag) {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          StartupActivity_.super.fetchWorkoutDetail(workoutTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );

  }

  @Override
  public void fetchClassDetail(final String classTypeTag) {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          StartupActivity_.super.fetchClassDetail(classTypeTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );

  }

  @Override
  void startUpdate() {
    // Unlike the other background calls, this task has an id and a 1500 ms delay: the superclass
    // update starts 1.5 s after the call. The id lets BackgroundExecutor.cancelAll drop the task
    // while it is still pending.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("startupactivity_background_task", 1500, "") {


      @Override
      public void execute() {
        try {
          StartupActivity_.super.startUpdate();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );

  }

  /**
   * Intent builder aimed at StartupActivity_. At most one of the two fragment fields is set, and
   * only by the matching constructor.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    private android.app.Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, StartupActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity serves as the context. The fragment itself is kept so that
      // startForResult can launch through it.
      super(fragment.getActivity(), StartupActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), StartupActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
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

  }

}
