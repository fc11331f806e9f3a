/*
 * Subclass of EditExerciseSetDialogFragment that fills its fields from the argument bundle, binds
 * its pickers, labels, switch and buttons to the inflated layout, and then calls setUp. onCreate
 * reads the arguments and creates the preferences object before the superclass runs, and
 * onCreateView keeps the root view. onViewCreated triggers onViewChanged, which looks views up
 * through internalFindViewById and attaches the OK and cancel handlers. onDestroyView clears every
 * bound view, so the next view creation binds fresh ones. FragmentBuilder_ writes the same bundle
 * keys that injectFragmentArguments_ reads, so each constant serves both sides.
 */
package com.valravan.droiduk.workout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.CustomValuePicker;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditExerciseSetDialogFragment_
    extends EditExerciseSetDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; changing the text of
     * one constant changes both sides together, while a key written under any other name is never
     * read back.
     */
    public final static String EXERCISE_NAME_ARG = "exercise_name";
    public final static String PERFORM_WORKOUT_ARG = "performWorkout";
    public final static String IS_SHOW_REPS_ARG = "isShowReps";
    public final static String WORKOUT_EXERCISE_ARG = "workout_exercise";
    public final static String REST_MODE_ARG = "restMode";
    public final static String IS_SHOW_DURATION_ARG = "isShowDuration";
    public final static String IS_SHOW_WEIGHT_ARG = "isShowWeight";
    public final static String IS_PREMIUM_ARG = "isPremium";
    public final static String EXERCISE_SET_ARG = "exercise_set";
    public final static String POSITION_ARG = "position";
    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView, and
     * in those windows internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * This fragment's own notifier, so listeners registered during onCreate hear only about this
     * fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the static current one, so the
        // registerOnViewChangedListener call inside init_ lands on it. The previous notifier is
        // restored afterwards, so other fragments do not share these listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass already sees the argument fields and
        // preferences populated.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view. Only if it returns null is the
        // fixed layout inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dialog_sets_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed hierarchy; onViewChanged assigns all of them again
        // when a new view is created.
        contentView_ = null;
        mDurationPicker = null;
        mRepsPicker = null;
        mWeightPicker = null;
        mRestPicker = null;
        exercise_set_duration = null;
        exercise_set_reps = null;
        exercise_set_weight = null;
        exercise_set_rest = null;
        title_value_picker = null;
        switch_update_all = null;
        update_all_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are built from the hosting activity, so this depends on onCreate running
        // while the fragment is attached.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has handled the new view; this is what binds
        // the fields and finally calls setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout; the casts assume
        // the layout's view types match these fields.
        mDurationPicker = ((CustomValuePicker) hasViews.internalFindViewById(R.id.duration));
        mRepsPicker = ((CustomValuePicker) hasViews.internalFindViewById(R.id.reps));
        mWeightPicker = ((CustomValuePicker) hasViews.internalFindViewById(R.id.weight));
        mRestPicker = ((CustomValuePicker) hasViews.internalFindViewById(R.id.rest));
        exercise_set_duration = ((TextView) hasViews.internalFindViewById(R.id.exercise_set_duration));
        exercise_set_reps = ((TextView) hasViews.internalFindViewById(R.id.exercise_set_reps));
        exercise_set_weight = ((TextView) hasViews.internalFindViewById(R.id.exercise_set_weight));
        exercise_set_rest = ((TextView) hasViews.internalFindViewById(R.id.exercise_set_rest));
        title_value_picker = ((TextView) hasViews.internalFindViewById(R.id.title_value_picker));
        switch_update_all = ((Switch) hasViews.internalFindViewById(R.id.switch_update_all));
        update_all_layout = hasViews.internalFindViewById(R.id.update_all_layout);
        View view_cancel_btn = hasViews.internalFindViewById(R.id.cancel_btn);
        View view_ok_btn = hasViews.internalFindViewById(R.id.ok_btn);
        // A listener is attached only when the button exists, so a layout without it simply has no
        // handler.
        if (view_cancel_btn!= null) {
            view_cancel_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditExerciseSetDialogFragment_.this.onCancelClick();
                }

            }
            );
        }
        if (view_ok_btn!= null) {
            view_ok_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditExerciseSetDialogFragment_.this.onOkClick();
                }

            }
            );
        }
        // Called last, after every field is bound and both click handlers are set, so setUp can
        // rely on them.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle, or with a key absent, the matching field keeps its declared value;
        // getBoolean and getInt run only for keys present, so their false or 0 fallbacks are never
        // forced onto a field.
        if (args_!= null) {
            if (args_.containsKey(WORKOUT_EXERCISE_ARG)) {
                workoutExercise = ((WorkoutExercise) args_.getSerializable(WORKOUT_EXERCISE_ARG));
            }
            if (args_.containsKey(EXERCISE_SET_ARG)) {
                exerciseSet = ((ExerciseSet) args_.getSerializable(EXERCISE_SET_ARG));
            }
            if (args_.containsKey(EXERCISE_NAME_ARG)) {
                exerciseName = args_.getString(EXERCISE_NAME_ARG);
            }
            if (args_.containsKey(PERFORM_WORKOUT_ARG)) {
                performWorkout = args_.getBoolean(PERFORM_WORKOUT_ARG);
            }
            if (args_.containsKey(REST_MODE_ARG)) {
                restMode = args_.getBoolean(REST_MODE_ARG);
            }
            if (args_.containsKey(IS_SHOW_WEIGHT_ARG)) {
                isShowWeight = args_.getBoolean(IS_SHOW_WEIGHT_ARG);
            }
            if (args_.containsKey(IS_SHOW_REPS_ARG)) {
                isShowReps = args_.getBoolean(IS_SHOW_REPS_ARG);
            }
            if (args_.containsKey(IS_SHOW_DURATION_ARG)) {
                isShowDuration = args_.getBoolean(IS_SHOW_DURATION_ARG);
            }
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
            if (args_.containsKey(IS_PREMIUM_ARG)) {
                isPremium = args_.getBoolean(IS_PREMIUM_ARG);
            }
        }
    }

    /**
     * Collects arguments in the inherited args bundle, and each setter returns this for chaining.
     * For example, builder().position(3).build() gives a fragment whose injectFragmentArguments_
     * later sets position to 3.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditExerciseSetDialogFragment>
    {


        @Override
        public EditExerciseSetDialogFragment build() {
            // Always creates this subclass, because only it performs the injection and view
            // binding; the declared return type stays the base class.
            EditExerciseSetDialogFragment_ fragment_ = new EditExerciseSetDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ workoutExercise(WorkoutExercise workoutExercise) {
            args.putSerializable(WORKOUT_EXERCISE_ARG, workoutExercise);
            return this;
        }

        public FragmentBuilder_ exerciseSet(ExerciseSet exerciseSet) {
            args.putSerializable(EXERCISE_SET_ARG, exerciseSet);
            return this;
        }

        public FragmentBuilder_ exerciseName(String exerciseName) {
            args.putString(EXERCISE_NAME_ARG, exerciseName);
            return this;
        }

        public FragmentBuilder_ performWorkout(boolean performWorkout) {
            args.putBoolean(PERFORM_WORKOUT_ARG, performWorkout);
            return this;
        }

        public FragmentBuilder_ restMode(boolean restMode) {
            args.putBoolean(REST_MODE_ARG, restMode);
            return this;
        }

        public FragmentBuilder_ isShowWeight(boolean isShowWeight) {
            args.putBoolean(IS_SHOW_WEIGHT_ARG, isShowWeight);
            return this;
        }

        public FragmentBuilder_ isShowReps(boolean isShowReps) {
            args.putBoolean(IS_SHOW_REPS_ARG, isShowReps);
            return this;
        }

        public FragmentBuilder_ isShowDuration(boolean isShowDuration) {
            args.putBoolean(IS_SHOW_DURATION_ARG, isShowDuration);
            return this;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

        public FragmentBuilder_ isPremium(boolean isPremium) {
            args.putBoolean(IS_PREMIUM_ARG, isPremium);
            return this;
        }

    }

}
