/*
 * Wires arguments, views and click handlers into the WorkoutSettingsExerciseOptionFragment it
 * extends, which shows a sheet of options for one exercise. During onCreate, this instance's
 * notifier is briefly made current so that init_ registers the fragment as a listener and copies
 * bundle arguments into inherited fields before the superclass onCreate runs. onCreateView keeps
 * the superclass view or inflates the share-sheet layout. onViewCreated then fires the notifier,
 * whose onViewChanged callback binds views by id, attaches click handlers and finally calls
 * setup(). FragmentBuilder_ fills the argument bundle under the same key strings that
 * injectFragmentArguments_ reads back.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutSettingsExerciseOptionFragment_
  extends WorkoutSettingsExerciseOptionFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * These keys are shared by the builder and injectFragmentArguments_, but the builder writes the
   * same strings as literals, so changing a value here needs the matching literal changed too.
   */
  public final static String SHOW_TITLE_ARG = "showTitle";
  public final static String EXERCISE_ARG = "exercise";
  public final static String EXERCISE_TAG_ARG = "exerciseTag";
  public final static String WORKOUT_ARG = "workout";
  /**
   * The stored key is "workoutExerciseIndex", yet it fills the field exerciseIndex.
   */
  public final static String EXERCISE_INDEX_ARG = "workoutExerciseIndex";
  public final static String COMPLETED_SETS_INDEX_ARG = "completedSetsIndex";
  public final static String TIMED_ARG = "timed";
  public final static String WORKOUT_EXERCISE_ARG = "workoutExercise";
  /**
   * Holds the root view from onCreateView until onDestroyView; while it is null,
   * internalFindViewById returns null for every id.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs this fragment's notifier and returns the one it replaced, so the
    // registration in init_ lands here; the previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast to T is unchecked, so asking for the wrong view type fails later, at the caller's
    // assignment.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the superclass wins; the share-sheet layout is inflated only as a
    // fallback, with attachToRoot false so the fragment manager attaches it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.workout_settings_exercise_share_sheet, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the old view hierarchy be collected while the fragment
    // instance lives on; onViewChanged binds them again when a new view is created.
    contentView_ = null;
    options_title = null;
    options_titlebar = null;
    manage_sets = null;
    watch_video = null;
    view_instructions = null;
    remove_exercise = null;
    find_alternatives = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate, so the argument fields already hold their values when the
    // superclass onCreate executes.
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The notifier calls onViewChanged with this fragment as the HasViews source, which only works
    // because contentView_ was set in onCreateView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout yields null, and the null checks below then skip attaching
    // that listener.
    options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
    options_titlebar = ((View) hasViews.internalFindViewById(R.id.options_titlebar));
    manage_sets = ((Button) hasViews.internalFindViewById(R.id.manage_sets));
    watch_video = ((Button) hasViews.internalFindViewById(R.id.watch_video));
    view_instructions = ((Button) hasViews.internalFindViewById(R.id.view_instructions));
    remove_exercise = ((Button) hasViews.internalFindViewById(R.id.remove_exercise));
    find_alternatives = ((Button) hasViews.internalFindViewById(R.id.find_alternatives));
    // These two views only need click handlers, so they are kept as locals instead of fields.
    View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
    View view_overlay = hasViews.internalFindViewById(R.id.overlay);
    if (view_closeOptions!= null) {
      view_closeOptions.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.close();
        }

      }
      );
    }
    // A tap on the overlay calls dismissMe, while the close button calls close.
    if (view_overlay!= null) {
      view_overlay.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.dismissMe();
        }

      }
      );
    }
    if (find_alternatives!= null) {
      find_alternatives.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.find_alternative();
        }

      }
      );
    }
    if (watch_video!= null) {
      watch_video.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.watchVideo();
        }

      }
      );
    }
    if (view_instructions!= null) {
      view_instructions.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.loadSteps();
        }

      }
      );
    }
    if (remove_exercise!= null) {
      remove_exercise.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.removeExercise();
        }

      }
      );
    }
    if (manage_sets!= null) {
      manage_sets.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WorkoutSettingsExerciseOptionFragment_.this.manageSets();
        }

      }
      );
    }
    // setup runs last, after every field is bound and every listener is attached.
    setup();
  }

  private void injectFragmentArguments_() {
    // A fragment created without arguments leaves every field at its existing value.
    Bundle args_ = getArguments();
    if (args_!= null) {
      // Each key is checked first, so a value that was never passed does not overwrite the field's
      // current value.
      if (args_.containsKey(SHOW_TITLE_ARG)) {
        showTitle = args_.getBoolean(SHOW_TITLE_ARG);
      }
      if (args_.containsKey(EXERCISE_ARG)) {
        // The cast throws ClassCastException if another type was stored under this key.
        exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
      }
      if (args_.containsKey(EXERCISE_TAG_ARG)) {
        exerciseTag = args_.getString(EXERCISE_TAG_ARG);
      }
      if (args_.containsKey(WORKOUT_ARG)) {
        workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
      }
      if (args_.containsKey(EXERCISE_INDEX_ARG)) {
        exerciseIndex = args_.getInt(EXERCISE_INDEX_ARG);
      }
      if (args_.containsKey(COMPLETED_SETS_INDEX_ARG)) {
        completedSetsIndex = args_.getInt(COMPLETED_SETS_INDEX_ARG);
      }
      if (args_.containsKey(TIMED_ARG)) {
        timed = args_.getBoolean(TIMED_ARG);
      }
      if (args_.containsKey(WORKOUT_EXERCISE_ARG)) {
        workoutExercise = ((WorkoutExercise) args_.getSerializable(WORKOUT_EXERCISE_ARG));
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, WorkoutSettingsExerciseOptionFragment>
  {


    @Override
    public WorkoutSettingsExerciseOptionFragment build() {
      // Builds the subclass so that argument injection and view binding apply, although the
      // declared return type is the parent class.
      WorkoutSettingsExerciseOptionFragment_ fragment_ = new WorkoutSettingsExerciseOptionFragment_();
      // args collects every value set through the chained methods below.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ showTitle(boolean showTitle) {
      // Each literal here equals the matching *_ARG constant above; for example, "showTitle"
      // equals SHOW_TITLE_ARG.
      args.putBoolean("showTitle", showTitle);
      return this;
    }

    public FragmentBuilder_ exercise(Exercise exercise) {
      args.putSerializable("exercise", exercise);
      return this;
    }

    public FragmentBuilder_ exerciseTag(String exerciseTag) {
      args.putString("exerciseTag", exerciseTag);
      return this;
    }

    public FragmentBuilder_ workout(Workout workout) {
      args.putSerializable("workout", workout);
      return this;
    }

    public FragmentBuilder_ exerciseIndex(int exerciseIndex) {
      args.putInt("workoutExerciseIndex", exerciseIndex);
      return this;
    }

    public FragmentBuilder_ completedSetsIndex(int completedSetsIndex) {
      args.putInt("completedSetsIndex", completedSetsIndex);
      return this;
    }

    public FragmentBuilder_ timed(boolean timed) {
      args.putBoolean("timed", timed);
      return this;
    }

    public FragmentBuilder_ workoutExercise(WorkoutExercise workoutExercise) {
      args.putSerializable("workoutExercise", workoutExercise);
      return this;
    }

  }

}
