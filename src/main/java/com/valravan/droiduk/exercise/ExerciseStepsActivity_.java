/*
 * Subclass of ExerciseStepsActivity that fills in its injected fields, views, click handlers,
 * intent extra and connectivity receiver, and moves selected superclass methods onto the UI thread
 * or a background thread. onCreate runs init_ while this instance's OnViewChangedNotifier is the
 * current one. The later setContentView call fires onViewChanged, which binds views and calls
 * setupData. The nested IntentBuilder_ builds the launching intent and stores the exercise tag
 * under EXERCISE_TAG_EXTRA, which injectExtras_ reads back into exerciseTag. The connectivity
 * receiver is registered only between onResume and onPause.
 */
package com.valravan.droiduk.exercise;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.exercise.support.StepPagerAdapter_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseStepsActivity_
  extends ExerciseStepsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by IntentBuilder_.exerciseTag, which writes it, and injectExtras_, which reads it;
   * a change on one side alone would leave exerciseTag unset.
   */
  public static final String EXERCISE_TAG_EXTRA = "exerciseTag";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Given the connectivity-change action in init_, so it is ready before onResume first registers
   * the receiver with it.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Forwards each broadcast that matches intentFilter1_ to onConnectivityChange; it hears
   * broadcasts only while the activity is resumed.
   */
  private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      ExerciseStepsActivity_ .this.onConnectivityChange();
    }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes onViewChangedNotifier_ current and returns the earlier notifier, so
    // registerOnViewChangedListener inside init_ attaches this activity to its own notifier; the
    // earlier one is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so preferences, db, adapter and exerciseTag are already
    // set when the superclass onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView, which notifies listeners and so triggers
    // onViewChanged, view binding and setupData.
    setContentView(R.layout.exercise_steps);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's expected type decides T, so a wrong type fails only as a
    // ClassCastException where the result is assigned; an id absent from the content view gives
    // null.
    return ((T) findViewById(id));
  }

  /**
   * Extras are injected before setupAccountManager, setupEntitlements and init, so those calls
   * already see exerciseTag; the intent filter is also filled here, before any onResume.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    this.preferences = new ValraVanPreferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    steps_title = resources_.getString(R.string.view_instruction);
    userDataBean = UserDataBean_ .getInstance_(this);
    this.adapter = StepPagerAdapter_ .getInstance_(this);
    this.db = ExerciseDatabase_ .getInstance_(this);
    injectExtras_();
    intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    setupAccountManager();
    setupEntitlements();
    init();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Listeners are notified only after the content is set, so lookups in onViewChanged find the
    // new views; the two other overloads do the same.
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
   * The Context form starts the activity from that context; the fragment forms let startForResult
   * send the result back to the fragment.
   */
  public static ExerciseStepsActivity_ .IntentBuilder_ intent(Context context) {
    return new ExerciseStepsActivity_ .IntentBuilder_(context);
  }

  public static ExerciseStepsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ExerciseStepsActivity_ .IntentBuilder_(fragment);
  }

  public static ExerciseStepsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ExerciseStepsActivity_ .IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These three fields are assigned even when the lookup returns null; only the click listeners
    // below are guarded by null checks.
    pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
    titleIndicator = ((SpaceCirclePageIndicator) hasViews.internalFindViewById(R.id.titles));
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
    View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
    View view_menu_video_button = hasViews.internalFindViewById(R.id.menu_video_button);
    if (view_menu_back_button!= null) {
      view_menu_back_button.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExerciseStepsActivity_ .this.back();
        }

      }
      );
      view_menu_back_button.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExerciseStepsActivity_ .this.close();
        }

      }
      );
    }
    if (view_menu_home_button!= null) {
      view_menu_home_button.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExerciseStepsActivity_ .this.home();
        }

      }
      );
    }
    if (view_menu_video_button!= null) {
      view_menu_video_button.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExerciseStepsActivity_ .this.menuVideoButton();
        }

      }
      );
    }
    // Called after all lookups and listeners above, so setupData sees the bound views.
    setupData();
  }

  private void injectExtras_() {
    // When there are no extras or the key is absent, exerciseTag keeps its earlier value,
    // including across a later setIntent.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ExerciseStepsActivity_ .EXERCISE_TAG_EXTRA)) {
        exerciseTag = extras_.getString(ExerciseStepsActivity_ .EXERCISE_TAG_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading extras here keeps exerciseTag in step with the intent passed to setIntent.
    injectExtras_();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered on each resume and unregistered on each pause, so the receiver is never
    // registered twice.
    registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
  }

  @Override
  public void onPause() {
    // Unregistered before super.onPause, the reverse of the order used in onResume.
    unregisterReceiver(onConnectivityChangeReceiver_);
    super.onPause();
  }

  @Override
  public void setupAndAttachHints(final View view) {
    // UiThreadExecutor.runTask with delay 0 hands the superclass body to the main thread, so this
    // and the other overrides built this way can be called from background work such as setup or
    // fetchWorkoutDetail.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.setupAndAttachHints(view);
      }

    }
    , 0);
  }

  @Override
  public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
      }

    }
    , 0);
  }

  @Override
  public void showLoading(final boolean isLoading, final String loadingText) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.showLoading(isLoading, loadingText);
      }

    }
    , 0);
  }

  @Override
  public void reportOffline() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.reportOffline();
      }

    }
    , 0);
  }

  @Override
  public void reportError(final String error) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.reportError(error);
      }

    }
    , 0);
  }

  @Override
  protected void notify(final AnalyticsEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.notify(event);
      }

    }
    , 0);
  }

  @Override
  protected void updateOnLocaleReceiveApi() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.updateOnLocaleReceiveApi();
      }

    }
    , 0);
  }

  @Override
  protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
      }

    }
    , 0);
  }

  @Override
  public void showWorkoutDetail(final Workout workout) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.showWorkoutDetail(workout);
      }

    }
    , 0);
  }

  @Override
  public void showClassDetail(final ClassType classType) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.showClassDetail(classType);
      }

    }
    , 0);
  }

  @Override
  void renderContent() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExerciseStepsActivity_ .super.renderContent();
      }

    }
    , 0);
  }

  @Override
  public void clearHints() {
    // The superclass body is handed to BackgroundExecutor, so this and the overrides below return
    // before the work is done; callers cannot expect its effects on return.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExerciseStepsActivity_.super.clearHints();
        } catch (Throwable e) {
          // A throwable from the background work goes to the default uncaught exception handler,
          // so it is not lost on the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExerciseStepsActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void fetchWorkoutDetail(final String workoutTag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExerciseStepsActivity_.super.fetchWorkoutDetail(workoutTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void fetchClassDetail(final String classTypeTag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExerciseStepsActivity_.super.fetchClassDetail(classTypeTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void setup() {
    // setup's superclass body runs on a background thread, so any view work it does has to pass
    // through UI-thread wrappers such as renderContent or showLoading.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExerciseStepsActivity_.super.setup();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Builds the intent that launches ExerciseStepsActivity_; at most one of the two fragment fields
   * is set, depending on which constructor is used.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ExerciseStepsActivity_ .IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ExerciseStepsActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's activity serves as the context, so the fragment has to be attached when the
      // builder is created.
      super(fragment.getActivity(), ExerciseStepsActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ExerciseStepsActivity_.class);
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

    /**
     * Stores the tag under EXERCISE_TAG_EXTRA; the cast back to IntentBuilder_ keeps the calls
     * chainable.
     */
    public ExerciseStepsActivity_ .IntentBuilder_ exerciseTag(String exerciseTag) {
      return ((ExerciseStepsActivity_ .IntentBuilder_) super.extra(EXERCISE_TAG_EXTRA, exerciseTag));
    }

  }

}
