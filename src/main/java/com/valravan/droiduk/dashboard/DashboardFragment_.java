/*
 * Concrete DashboardFragment that supplies the lifecycle wiring its base relies on: onCreate loads
 * dimensions, database instances and the dashboard DAO, onCreateView inflates the dashboard layout
 * when the base returns none, and onViewCreated triggers onViewChanged, which binds the views,
 * hooks the workout button and calls setup. Several base methods are rerouted so UI work runs on
 * the main thread through UiThreadExecutor and loading or storage work on BackgroundExecutor, with
 * failures passed to the default uncaught exception handler. onDestroyView drops view references
 * and marks the view destroyed, and onDestroy releases the database helper.
 */
package com.valravan.droiduk.dashboard;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.DashboardTarget;
import com.valravan.droiduk.support.views.ObservableScrollView;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import it.gmariotti.cardslib.library.internal.Card;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_ extends DashboardFragment implements HasViews, OnViewChangedListener {

  /**
   * Per-fragment notifier that collects the listener registered during init_ and is fired from
   * onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private DatabaseHelper databaseHelper_;
  private View contentView_;
  /**
   * Starts true and is true whenever no view exists; volatile so a write on the main thread is
   * seen by other threads.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so the listener registered in init_ lands on it, and
    // restores the previous one after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the fields it sets are ready for the base onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when there is no content view, e.g. after onDestroyView, instead of failing.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating R.layout.dashboard, unattached to container, when the base class
    // creates no view of its own.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.dashboard, container, false);
    }
    // Cleared here and set again in onDestroyView, so resetLayoutOndestroy runs its base logic
    // only while a view exists.
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops view references so the destroyed view hierarchy is not held while the fragment lives
    // on.
    contentView_ = null;
    cardsContainer = null;
    card_scroll_container = null;
    logoLogoutImageView = null;
    containerHeaderDashboard = null;
    viewHeaderLayout = null;
    viewMyWorkoutButton = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    // getActivity must be non-null here; this runs from onCreate, when the fragment is attached.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.dash_logo_header_height = resources_.getDimension(R.dimen.dash_logo_header_height);
    this.actionbar_height = resources_.getDimension(R.dimen.actionbar_height);
    this.dash_max_padding = resources_.getDimension(R.dimen.dash_max_padding);
    this.dash_min_padding = resources_.getDimension(R.dimen.dash_min_padding);
    this.margin = resources_.getDimension(R.dimen.spacing_half);
    this.member_height = resources_.getDimension(R.dimen.dashboard_header_height);
    this.public_height = resources_.getDimension(R.dimen.dashboard_public_header_height);
    // Each database field is filled from its class's getInstance_; planDatabase and
    // premiumPlanDatabaseInterface both come from PremiumPlanDatabase_.getInstance_.
    this.classFinder = ClasstypeDatabase_.getInstance_(getActivity());
    this.timetableDB = ClassDatabase_.getInstance_(getActivity());
    this.events = DayEventDatabase_.getInstance_(getActivity());
    this.workoutDB = WorkoutDatabase_.getInstance_(getActivity());
    this.virtualClassDB = VirtualClassDatabase_.getInstance_(getActivity());
    this.codeDB = SystemCodeDatabase_.getInstance_(getActivity());
    this.clubfinder = ClubDatabase_.getInstance_(getActivity());
    this.planDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
    this.premiumPlanDatabaseInterface = PremiumPlanDatabase_.getInstance_(getActivity());
    // The helper obtained here is released in onDestroy, so each getHelper is matched by one
    // releaseHelper.
    databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
    try {
      dashDao = databaseHelper_.getDao(DashboardSummaryResult.class) ;
    } catch (SQLException e) {
      Log.e("DashboardFragment_", "Could not create DAO dashDao", e);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires the listener registered in init_, which binds views through internalFindViewById on
    // contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    cardsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.cards));
    card_scroll_container = ((ObservableScrollView) hasViews.internalFindViewById(R.id.card_scroll_container));
    logoLogoutImageView = ((ImageView) hasViews.internalFindViewById(R.id.logoLogoutImageView));
    containerHeaderDashboard = ((FrameLayout) hasViews.internalFindViewById(R.id.containerHeaderDashboard));
    viewHeaderLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.viewHeaderLayout));
    viewMyWorkoutButton = ((Button) hasViews.internalFindViewById(R.id.viewMyWorkoutButton));
    // The button may be missing from the layout, so the click handler is attached only when it is
    // found.
    if (viewMyWorkoutButton != null) {
      viewMyWorkoutButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          DashboardFragment_.this.onViewMyWorkoutClicked();
        }
      });
    }
    // setup runs after every view field is bound, so it can rely on them.
    setup();
  }

  @Override
  void resetLayoutOndestroy() {
    // Skips the reset when the view is already gone, since the view fields are null after
    // onDestroyView.
    if (!viewDestroyed_) {
      super.resetLayoutOndestroy();
    }
  }

  @Override
  void showProgress(final boolean shouldShow) {
    // Runs the base showProgress on the main thread, so callers on background tasks can use it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        DashboardFragment_.super.showProgress(shouldShow);
      }
    }
    , 0L);
  }

  @Override
  void addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdateCall(final boolean isFromDashboardAPIUpdate, final List<Card> preiumWorkoutPlanCardsList, final List<Card> preiumWorkoutCardsList) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        DashboardFragment_.super.addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdateCall(isFromDashboardAPIUpdate, preiumWorkoutPlanCardsList, preiumWorkoutCardsList);
      }
    }
    , 0L);
  }

  @Override
  void renderUI() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        DashboardFragment_.super.renderUI();
      }
    }
    , 0L);
  }

  @Override
  protected void setDimensionOnAppUpgrade() {
    // Runs the base method on a background thread; any Throwable is handed to the default uncaught
    // exception handler instead of being lost in the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.setDimensionOnAppUpgrade();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void setupUI() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.setupUI();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void redirectCustomfit() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.redirectCustomfit();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  public void loadnewPremiumWorkoutAfterDashboardSummaryApiUpdate() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.loadnewPremiumWorkoutAfterDashboardSummaryApiUpdate();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void notAMember() {
    // The "cancel_on_destroy" id groups this task with onlineStore so both can be cancelled
    // together by that id through BackgroundExecutor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.notAMember();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void onlineStore() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.onlineStore();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  public void updateTargetInDB(final DashboardTarget target) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DashboardFragment_.super.updateTargetInDB(target);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  public void onDestroy() {
    // Matches the getHelper call in init_; databaseHelper_ is cleared so the released helper is
    // not used again.
    OpenHelperManager.releaseHelper();
    databaseHelper_ = null;
    super.onDestroy();
  }

  /**
   * Builder that collects arguments in args and returns a DashboardFragment_ with them set, so
   * callers get the wired subclass.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, DashboardFragment>
  {


    @Override
    public DashboardFragment build() {
      DashboardFragment_ fragment_ = new DashboardFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
