/*
 * Concrete subclass of WorkoutListOptionsFragment that carries out what its annotations declare.
 * It reads the preferences and fragment arguments in onCreate, inflates workout_option_sheet,
 * binds views and click handlers once the view exists, and runs generateCustomfitWorkout on a
 * background pool. Control runs from onCreate, where init_ registers this fragment as a view
 * listener, through onCreateView to onViewCreated, which fires onViewChanged to look up views,
 * attach listeners and finally call setup. Instances come from builder(), which stores the options
 * in the arguments Bundle so they are read back each time onCreate runs.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutListOptionsFragment_ extends WorkoutListOptionsFragment implements HasViews, OnViewChangedListener {
  /**
   * These Bundle keys are shared by the builder and by injectFragmentArguments_. Changing one side
   * alone silently breaks argument passing.
   */
  public static final String SHOW_TITLE_ARG = "showTitle";
  public static final String SHOW_WORKOUT_OPTIONS_ARG = "showWorkoutOptions";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so that the registration in init_ lands on it, then
    // restores the previous notifier so that no other fragment's registration is affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, which is why onViewChanged checks
    // each view before using it.
    return (T) (contentView_ == null? null: contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the sheet layout when the parent class returns no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.workout_option_sheet, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the view references so the destroyed hierarchy is not held while the fragment instance
    // lives on. onViewChanged assigns them again when the view is rebuilt.
    contentView_ = null;
    options_title = null;
    options_titlebar = null;
    workout_create_option = null;
    workout_generate_option = null;
  }

  private void init_(Bundle savedInstanceState) {
    preferences = new ValraVanPreferences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Bindings run only now that the view exists; any earlier lookup would return null.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static WorkoutListOptionsFragment_.FragmentBuilder_ builder() {
    return new WorkoutListOptionsFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
    options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
    workout_create_option = ((Button) hasViews.internalFindViewById(R.id.workout_create_option));
    workout_generate_option = ((Button) hasViews.internalFindViewById(R.id.workout_generate_option));
    View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
    View view_overlay = hasViews.internalFindViewById(R.id.overlay);
    View view_help = hasViews.internalFindViewById(R.id.help);
    // Each listener is attached only when its view is in the layout, and a missing id is skipped
    // without error.
    if (view_closeOptions!= null) {
      view_closeOptions.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutListOptionsFragment_.this.close();
        }
      });
    }
    if (view_overlay!= null) {
      view_overlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutListOptionsFragment_.this.dismissMe();
        }
      });
    }
    if (workout_create_option!= null) {
      workout_create_option.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutListOptionsFragment_.this.workout_create_option();
        }
      });
    }
    if (workout_generate_option!= null) {
      workout_generate_option.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutListOptionsFragment_.this.workout_generate_option();
        }
      });
    }
    if (view_help!= null) {
      view_help.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WorkoutListOptionsFragment_.this.onHelpClicked();
        }
      });
    }
    // Runs last, after every view is bound. setup dereferences both option buttons, so the layout
    // must contain them.
    setup();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // A null bundle or an absent key leaves the field at its default; for example,
    // showWorkoutOptions stays false.
    if (args_ != null) {
      if (args_.containsKey(SHOW_TITLE_ARG)) {
        showTitle = ((boolean) args_.getBoolean(SHOW_TITLE_ARG));
      }
      if (args_.containsKey(SHOW_WORKOUT_OPTIONS_ARG)) {
        showWorkoutOptions = ((boolean) args_.getBoolean(SHOW_WORKOUT_OPTIONS_ARG));
      }
    }
  }

  @Override
  void generateCustomfitWorkout() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {
      @Override
      public void execute() {
        try {
          // Any throwable is passed to the default uncaught-exception handler instead of being
          // lost on the pool thread.
          WorkoutListOptionsFragment_.super.generateCustomfitWorkout();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WorkoutListOptionsFragment> {

    @Override
    public WorkoutListOptionsFragment build() {
      // Builds this subclass so that the wiring above runs, and the accumulated args become its
      // arguments.
      WorkoutListOptionsFragment_ fragment_ = new WorkoutListOptionsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ showTitle(boolean showTitle) {
      args.putBoolean(SHOW_TITLE_ARG, showTitle);
      return this;
    }

    public FragmentBuilder_ showWorkoutOptions(boolean showWorkoutOptions) {
      args.putBoolean(SHOW_WORKOUT_OPTIONS_ARG, showWorkoutOptions);
      return this;
    }
  }
}
