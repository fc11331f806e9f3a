/*
 * Extends LocationSettingActivity to fill its injected fields, bind its views and click handlers,
 * and move selected inherited methods onto the main thread or a background thread. In onCreate,
 * init_ sets preferences, the user bean, the connectivity filter and account and entitlement setup
 * while this activity's notifier is installed. Then super.onCreate runs and the layout is set.
 * Setting the layout fires the notifier, which calls onViewChanged to look up views, attach click
 * listeners and finally call setup(). The connectivity receiver is live only between onResume and
 * onPause, and the static intent(...) methods build launch intents from a context or a fragment.
 */
package com.valravan.droiduk.dashboard;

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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.SystemConfigurationModel;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationSettingActivity_
  extends LocationSettingActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listener that init_ registers, and is fired by every setContentView overload so
   * onViewChanged runs once the views exist.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Empty until init_ adds the connectivity action; onResume registers the receiver with it.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Forwards every broadcast matching intentFilter1_ to onConnectivityChange, and only hears them
   * while registered between onResume and onPause.
   */
  private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


  @Override
  public void onReceive(Context context, Intent intent) {
     LocationSettingActivity_.this.onConnectivityChange();
  }

  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installing this activity's notifier before init_ makes registerOnViewChangedListener attach
    // to it; restoring the previous one afterwards keeps later registrations from landing here.
    // init_ runs before super.onCreate, so preferences, userDataBean and the account and
    // entitlement setup are ready when the base onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView below, which triggers onViewChanged and so binds
    // every view field and calls setup().
    setContentView(R.layout.my_location_activity_layout);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so an id whose view does not match the caller's expected type fails
    // where the result is assigned, not here.
    return ((T) findViewById(id));
  }

  /**
   * Must run before super.onCreate, because the base class may read preferences or userDataBean
   * during its own creation.
   */
  private void init_(Bundle savedInstanceState) {
    preferences = new ValraVanPreferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    userDataBean = UserDataBean_.getInstance_(this);
    // Makes the receiver react to the platform's network connectivity broadcasts.
    intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    setupAccountManager();
    setupEntitlements();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies only after the layout is attached, so that findViewById in onViewChanged can find
    // the views.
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
   * Returns a builder, and nothing starts until a start method is called on it.
   */
  public static LocationSettingActivity_.IntentBuilder_ intent(Context context) {
    return new LocationSettingActivity_.IntentBuilder_(context);
  }

  public static LocationSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new LocationSettingActivity_.IntentBuilder_(fragment);
  }

  public static LocationSettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new LocationSettingActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view fields stays null when the layout lacks its id, because only the click wiring below
    // is guarded.
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    progressBar = hasViews.internalFindViewById(R.id.progressBar);
    errorHint = ((TextView) hasViews.internalFindViewById(R.id.errorHint));
    retryMessage = ((TextView) hasViews.internalFindViewById(R.id.retryMessage));
    retryLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.retryLinearLayout));
    myLocationList = ((ListView) hasViews.internalFindViewById(R.id.myLocationList));
    doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
    {
      // The back and home listeners are attached only when the layout holds these views; if a view
      // is missing, its click is simply not wired.
      View view = hasViews.internalFindViewById(R.id.menu_back_button);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            LocationSettingActivity_.this.back();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.menu_home_button);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            LocationSettingActivity_.this.home();
          }

        }
        );
      }
    }
    // Clicking done calls setCountry.
    if (doneButton!= null) {
      doneButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          LocationSettingActivity_.this.setCountry();
        }

      }
      );
    }
    // Runs last, so setup can rely on every view field and click listener being in place.
    setup();
  }

  /**
   * Launches this activity from a plain context, a platform fragment or a support fragment.
   * startForResult chooses the launch route from whichever of these was given.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<LocationSettingActivity_.IntentBuilder_> {

    /**
     * At most one of these is set, depending on the constructor used, and both stay null for the
     * Context constructor.
     */
    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, LocationSettingActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), LocationSettingActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), LocationSettingActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Tries the support fragment, then the platform fragment, then an Activity context, so the
     * result goes back to the caller that built the intent. A support fragment is launched without
     * lastOptions.
     */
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
            // A non-Activity context cannot receive results, so requestCode is dropped and the
            // activity is started plainly.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPause, so the receiver is registered only while the activity is in the
    // foreground.
    registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
  }

  @Override
  public void onPause() {
    // Unregisters before super.onPause, matching the register-after-super order in onResume.
    unregisterReceiver(onConnectivityChangeReceiver_);
    super.onPause();
  }

  @Override
  public void setupAndAttachHints(final View view) {
    // This override and the ones after it up to NoItemAvailable run the inherited method on the
    // main thread, so background code can call these view-touching methods. The base work does not
    // happen inside the caller's stack.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.setupAndAttachHints(view);
      }

    }
    , 0);
  }

  /**
   * Same main-thread routing for the three-argument loading overlay.
   */
  @Override
  public void showLoading(final boolean isShow, final String message, final boolean disableActionBar) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.showLoading(isShow, message, disableActionBar);
      }

    }
    , 0);
  }

  @Override
  public void showLoading(final boolean isShow, final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.showLoading(isShow, message);
      }

    }
    , 0);
  }

  @Override
  public void reportOffline() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.reportOffline();
      }

    }
    , 0);
  }

  @Override
  public void reportError(final String errorMessage) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.reportError(errorMessage);
      }

    }
    , 0);
  }

  @Override
  protected void notify(final AnalyticsEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.notify(event);
      }

    }
    , 0);
  }

  /**
   * Locale refresh after the API reply is moved onto the main thread, like the other view updates.
   */
  @Override
  protected void updateOnLocaleReceiveApi() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.updateOnLocaleReceiveApi();
      }

    }
    , 0);
  }

  @Override
  protected void updateLocaleChangeFragOnNetConn(final boolean is) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.updateLocaleChangeFragOnNetConn(is);
      }

    }
    , 0);
  }

  @Override
  public void showWorkoutDetail(final Workout workout) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.showWorkoutDetail(workout);
      }

    }
    , 0);
  }

  @Override
  public void showClassDetail(final ClassType type) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.showClassDetail(type);
      }

    }
    , 0);
  }

  /**
   * The configuration list is handed to the base renderer on the main thread. The list is captured
   * by reference, not copied.
   */
  @Override
  public void renderUI(final ArrayList<SystemConfigurationModel> systemConfigurationModels) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.renderUI(systemConfigurationModels);
      }

    }
    , 0);
  }

  @Override
  public void error() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.error();
      }

    }
    , 0);
  }

  @Override
  public void NoItemAvailable() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationSettingActivity_.super.NoItemAvailable();
      }

    }
    , 0);
  }

  /**
   * This override and those after it run the inherited method as a BackgroundExecutor task, so the
   * caller returns at once. Any Throwable is passed to the default uncaught-exception handler so
   * it is not lost inside the executor.
   */
  @Override
  public void clearHints() {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
            try {
              LocationSettingActivity_ . super .clearHints();
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
      });
  }

  /**
   * Terms-and-conditions update runs off the main thread, and all three arguments are captured as
   * they are at call time.
   */
  @Override
  public void updateTermsAndconditions(final String dataTNC, final boolean IsSocialLoginIn, final boolean IsUpdated) {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
            try {
              LocationSettingActivity_ . super .updateTermsAndconditions(dataTNC, IsSocialLoginIn, IsUpdated);
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
      });
  }

  /**
   * The workout lookup runs in the background, and its result appears to come back through
   * showWorkoutDetail, which switches to the main thread.
   */
  @Override
  public void fetchWorkoutDetail(final String workoutTag) {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
            try {
              LocationSettingActivity_ . super .fetchWorkoutDetail(workoutTag);
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
      });
  }

  @Override
  public void fetchClassDetail(final String classTypeTag) {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
            try {
              LocationSettingActivity_ . super .fetchClassDetail(classTypeTag);
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
      });
  }

  /**
   * Package-private in the base class, yet still routed to a background task like the public ones.
   */
  @Override
  void updateProfile(final LifestyleProfile lifestyleProfile) {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
            try {
              LocationSettingActivity_ . super .updateProfile(lifestyleProfile);
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
      });
  }

}
