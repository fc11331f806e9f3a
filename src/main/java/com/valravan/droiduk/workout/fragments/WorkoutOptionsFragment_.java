/*
 * Concrete subclass of WorkoutOptionsFragment that carries out its annotations for the workout
 * option sheet. In onCreate it swaps in a private notifier, reads seven arguments, and fetches the
 * preferences plus the media, exercise, workout and user-data singletons. The view comes from
 * workout_share_sheet, and onViewChanged binds thirteen views to fields, attaches ten click
 * handlers and then calls setup. Three methods are rerouted across threads:
 * startWorkoutCompleteActivity is posted to the main thread, while syncMedia and
 * createResultObject run their parent bodies on BackgroundExecutor. builder() creates instances
 * and stores the options in the arguments Bundle.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.Switch;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.beans.MediaAssetBean_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class WorkoutOptionsFragment_ extends WorkoutOptionsFragment implements HasViews, OnViewChangedListener {
  /**
   * Each argument key is written by one builder method and read back in injectFragmentArguments_,
   * so both sides must use the same constant.
   */
  public static final String SHOW_TITLE_ARG = "showTitle";
  public static final String WORKOUT_ARG = "workout";
  public static final String SHOW_FULL_MENU_ARG = "showFullMenu";
  public static final String CURRENT_PLAN_WORKOUT_ARG = "currentPlanWorkout";
  public static final String WORKOUT_POSITION_ARG = "workoutPosition";
  public static final String PLAN_ID_ARG = "planId";
  public static final String PLAN_TAG_ARG = "planTag";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes the registration in init_ attach to this fragment's own notifier, then restores the
    // prior notifier before returning.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the arguments, preferences and singletons are already
    // assigned when the parent's onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null outside the span between onCreateView and onDestroyView.
    return (T) (contentView_ == null? null: contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Used only when the parent returns no view.
      contentView_ = inflater.inflate(R.layout.workout_share_sheet, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears every bound view field so that none outlives the destroyed hierarchy. onViewChanged
    // assigns them all again when a new view is created.
    contentView_ = null;
    options_title = null;
    options_titlebar = null;
    log_workout = null;
    delete_workout = null;
    edit_workout = null;
    add_workout = null;
    add_exercise = null;
    start_workout = null;
    downloadWorkout = null;
    download_workout_frame = null;
    sort_exercises = null;
    btnDownloadWorkout = null;
    help = null;
  }

  private void init_(Bundle savedInstanceState) {
    preferences = new ValraVanPreferences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Fetches the shared instances through getInstance_, looked up via the host activity, which is
    // attached while onCreate runs.
    mediaDB = MediaAssetBean_.getInstance_(getActivity());
    exerciseDatabase = ExerciseDatabase_.getInstance_(getActivity());
    workoutDatabase = WorkoutDatabase_.getInstance_(getActivity());
    userDataBean = UserDataBean_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Bindings and setup run only after the view exists; before this point every lookup would
    // return null.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static WorkoutOptionsFragment_.FragmentBuilder_ builder() {
    return new WorkoutOptionsFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
    options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
    log_workout = ((Button) hasViews.internalFindViewById(R.id.log_workout));
    delete_workout = ((Button) hasViews.internalFindViewById(R.id.delete_workout));
    edit_workout = ((Button) hasViews.internalFindViewById(R.id.edit_workout));
    // The add_workout field is bound to the add_workout_planner id, so code that refers to the
    // field reaches that view.
    add_workout = ((Button) hasViews.internalFindViewById(R.id.add_workout_planner));
    add_exercise = ((Button) hasViews.internalFindViewById(R.id.add_exercise));
    start_workout = ((Button) hasViews.internalFindViewById(R.id.start_workout));
    // The download switch, its frame and the download button are bound here but get no listener in
    // this method.
    downloadWorkout = ((Switch) hasViews.internalFindViewById(R.id.downloadWorkout));
    download_workout_frame = hasViews.internalFindViewById(R.id.download_workout_frame);
    sort_exercises = ((Button) hasViews.internalFindViewById(R.id.sort_exercises));
    btnDownloadWorkout = ((Button) hasViews.internalFindViewById(R.id.btn_download_workout));
    help = ((Button) hasViews.internalFindViewById(R.id.help));
    View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
    View view_overlay = hasViews.internalFindViewById(R.id.overlay);
    // Each listener is attached only if its view is present, so a layout may omit any of these
    // controls without a crash.
    if (view_closeOptions!= null) {
      view_closeOptions.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.close();
        }
      });
    }
    if (view_overlay!= null) {
      view_overlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.dismissMe();
        }
      });
    }
    if (edit_workout!= null) {
      edit_workout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.editWorkout();
        }
      });
    }
    if (add_exercise!= null) {
      add_exercise.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.addExercise();
        }
      });
    }
    if (start_workout!= null) {
      start_workout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.startWorkout();
        }
      });
    }
    if (sort_exercises!= null) {
      sort_exercises.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.sortWorkout();
        }
      });
    }
    if (delete_workout!= null) {
      delete_workout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.deleteWorkout();
        }
      });
    }
    if (add_workout!= null) {
      add_workout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.addWorkoutPlanner();
        }
      });
    }
    // The log button is routed to markAsComplete.
    if (log_workout!= null) {
      log_workout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.markAsComplete();
        }
      });
    }
    if (help!= null) {
      help.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutOptionsFragment_.this.help();
        }
      });
    }
    // setup runs once every view is bound and every handler is attached.
    setup();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(SHOW_TITLE_ARG)) {
        showTitle = ((boolean) args_.getBoolean(SHOW_TITLE_ARG));
      }
      // Only keys present in the bundle overwrite fields, so an int missing from the bundle is not
      // forced to the 0 that getInt would return. Serializable values are read with
      // getSerializable and cast to their types.
      if (args_.containsKey(WORKOUT_ARG)) {
        workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
      }
      if (args_.containsKey(SHOW_FULL_MENU_ARG)) {
        showFullMenu = ((boolean) args_.getBoolean(SHOW_FULL_MENU_ARG));
      }
      if (args_.containsKey(CURRENT_PLAN_WORKOUT_ARG)) {
        currentPlanWorkout = ((PremiumPlanWorkoutDetail) args_.getSerializable(CURRENT_PLAN_WORKOUT_ARG));
      }
      if (args_.containsKey(WORKOUT_POSITION_ARG)) {
        workoutPosition = ((int) args_.getInt(WORKOUT_POSITION_ARG));
      }
      if (args_.containsKey(PLAN_ID_ARG)) {
        planId = ((int) args_.getInt(PLAN_ID_ARG));
      }
      if (args_.containsKey(PLAN_TAG_ARG)) {
        planTag = args_.getString(PLAN_TAG_ARG);
      }
    }
  }

  @Override
  public void startWorkoutCompleteActivity(final WorkoutResult result) {
    // Queued on the main thread with no delay, so it may be called from a background task. The
    // result is final so that the Runnable can capture it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        WorkoutOptionsFragment_.super.startWorkoutCompleteActivity(result);
      }
    }, 0);

  }

  @Override
  void syncMedia() {
    // The parent body runs on BackgroundExecutor's pool, and any failure goes to the default
    // uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          WorkoutOptionsFragment_.super.syncMedia();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void createResultObject(final DateTime selectedDate, final boolean partialComplete) {
    // The parameters are final so the task can capture them. The parent method runs later on a
    // pool thread, so the caller gets neither its completion nor its exceptions.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          WorkoutOptionsFragment_.super.createResultObject(selectedDate, partialComplete);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Fluent builder: each setter writes one key into args and returns the builder itself.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutOptionsFragment> {

    @Override
    public WorkoutOptionsFragment build() {
      WorkoutOptionsFragment_ fragment_ = new WorkoutOptionsFragment_();
      // Arguments are set before the fragment is attached, as Fragment requires, and are read back
      // in onCreate through injectFragmentArguments_.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ showTitle(boolean showTitle) {
      args.putBoolean(SHOW_TITLE_ARG, showTitle);
      return this;
    }

    public FragmentBuilder_ workout(Workout workout) {
      args.putSerializable(WORKOUT_ARG, workout);
      return this;
    }

    public FragmentBuilder_ showFullMenu(boolean showFullMenu) {
      args.putBoolean(SHOW_FULL_MENU_ARG, showFullMenu);
      return this;
    }

    public FragmentBuilder_ currentPlanWorkout(PremiumPlanWorkoutDetail currentPlanWorkout) {
      args.putSerializable(CURRENT_PLAN_WORKOUT_ARG, currentPlanWorkout);
      return this;
    }

    public FragmentBuilder_ workoutPosition(int workoutPosition) {
      args.putInt(WORKOUT_POSITION_ARG, workoutPosition);
      return this;
    }

    public FragmentBuilder_ planId(int planId) {
      args.putInt(PLAN_ID_ARG, planId);
      return this;
    }

    public FragmentBuilder_ planTag(String planTag) {
      args.putString(PLAN_TAG_ARG, planTag);
      return this;
    }
  }
}
