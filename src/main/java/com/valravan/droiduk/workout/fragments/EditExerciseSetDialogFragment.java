/*
 * Edits one exercise set through up to four wheel pickers: duration, rest, weight and reps. setUp
 * uses the fragment arguments and the WorkoutExercise flags to decide which pickers are visible,
 * splits the width evenly between them, and fills each with a fixed range, selecting the set's
 * current value. onOkClick reads the picks back through the same index arrays and classifies the
 * edit as a weight change, another change or no change. It then hands the result to a listener
 * that onAttach found on the target fragment or, when there is no target, on the host activity.
 */
package com.valravan.droiduk.workout.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseSetAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.CustomValuePicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_dialog_sets_settings)
public class EditExerciseSetDialogFragment extends DialogFragment {

    /**
     * Lowest value each picker offers: seconds for duration and rest, and the unit of getWeightKg
     * for weight.
     */
    private static int MIN_DURATION = 5;
    private static int MIN_REST = 0;
    private static int MIN_WEIGHT = 1;
    private static int MIN_REPS = 1;

    /**
     * Upper bounds: one hour of duration and five minutes of rest. setUp shows how each range's
     * ends are derived.
     */
    private static int MAX_DURATION = 60 * 60;
    private static int MAX_REST = 5 * 60;
    private static int MAX_WEIGHT = 999;
    private static int MAX_REPS = 99;

    /**
     * Step between neighbouring picker entries; weight moves in half steps, so its values are held
     * as doubles.
     */
    private static int INTERVAL_DURATION = 5;
    private static int INTERVAL_REST = 5;
    private static double INTERVAL_WEIGHT = 0.5;
    private static int INTERVAL_REPS = 1;

    /**
     * Values of updateAllFlag passed to the listeners: only the weight differs, something other
     * than the weight differs, or nothing differs.
     */
    public static int WEIGHT_CHANGE = 0;
    public static int OTHER_CHANGE = 1;
    public static int NO_CHANGE = 2;

    /**
     * Divider spacing and visible wheel rows per orientation; portrait gets more rows and wider
     * spacing than landscape.
     */
    public static int DIVIDER_DISTANCE_LANDSCAPE = 30;
    public static int WHEEL_COUNT_LANDSCAPE = 5;

    public static int DIVIDER_DISTANCE_PORTRAIT = 48;
    public static int WHEEL_COUNT_PORTRAIT = 7;

    /**
     * Assigned in onAttach; each stays null when the host does not implement that interface.
     */
    private AgreeSetClickListener mAgreeClickListener;
    private ModifyAgreeSetClickListener mModifyAgreeSetClickListener;
    private CancelSetListener mCancelSetListener;

    /**
     * Supplies the initially selected values and the prev* baselines, while workoutExercise
     * supplies its show flags and, for update-all, every set.
     */
    @FragmentArg(value = "exercise_set")
    ExerciseSet exerciseSet;

    @FragmentArg(value = "workout_exercise")
    WorkoutExercise workoutExercise;

    @FragmentArg(value = "exercise_name")
    String exerciseName;

    /**
     * When set, hides the update-all row, hides the rest picker unless restMode is also set, and
     * replaces the title with a prompt.
     */
    @FragmentArg
    boolean performWorkout;

    /**
     * Hides the reps, duration and rest pickers outright, so at most the weight picker remains.
     */
    @FragmentArg
    boolean isPremium;

    @FragmentArg
    int position;

    /**
     * Each is OR-ed with the matching workoutExercise flag, so either source can turn a picker on.
     */
    @FragmentArg
    boolean isShowDuration;

    @FragmentArg
    boolean isShowWeight;

    @FragmentArg
    boolean isShowReps;

    @FragmentArg
    boolean restMode;

    /**
     * Set only through setSetAdapter; when it is non-null, OK reports through
     * ModifyAgreeSetClickListener instead of AgreeSetClickListener.
     */
    ExerciseSetAdapter setAdapter;

    @ViewById(R.id.duration)
    CustomValuePicker mDurationPicker;

    @ViewById(R.id.reps)
    CustomValuePicker mRepsPicker;

    @ViewById(R.id.weight)
    CustomValuePicker mWeightPicker;

    @ViewById(R.id.rest)
    CustomValuePicker mRestPicker;

    @ViewById
    Switch switch_update_all;

    @Pref
    ValraVanPreferences_ preferences;

    @ViewById
    View update_all_layout;

    /**
     * Parallel value and label arrays built in setUp, where a picker's selected index indexes
     * both. They stay null for fields that are not shown, and onOkClick reads them only under the
     * same conditions.
     */
    int[] mArrDuration;
    int[] mArrRest;
    int[] mArrReps;
    String[] mArrStrReps;
    String[] mArrStrDuration;
    String[] mArrStrRest;
    String[] mArrStrWeight;
    double[] mArrWeight;

    @ViewById
    TextView title_value_picker, exercise_set_duration, exercise_set_rest, exercise_set_weight, exercise_set_reps;

    /**
     * Original values of the edited set, recorded only for shown fields. Hidden fields stay 0,
     * matching the 0 that onOkClick uses for them, so they never count as a change.
     */
    int prevDuration;
    int prevRest;
    int prevReps;
    double prevWeight;

    @AfterViews
    protected void setUp() {

        // Only portrait and landscape are handled; any other orientation value leaves the pickers'
        // own defaults.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDurationPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_PORTRAIT);
            mDurationPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_PORTRAIT);
            mRepsPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_PORTRAIT);
            mRepsPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_PORTRAIT);
            mWeightPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_PORTRAIT);
            mWeightPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_PORTRAIT);
            mRestPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_PORTRAIT);
            mRestPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_PORTRAIT);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDurationPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_LANDSCAPE);
            mDurationPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_LANDSCAPE);
            mRepsPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_LANDSCAPE);
            mRepsPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_LANDSCAPE);
            mWeightPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_LANDSCAPE);
            mWeightPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_LANDSCAPE);
            mRestPicker.setmSelectionDividersDistance(DIVIDER_DISTANCE_LANDSCAPE);
            mRestPicker.setWheelItemCountAndUpdateViews(WHEEL_COUNT_LANDSCAPE);
        }

        // The switch starts from the saved preference, and onOkClick writes it back.
        switch_update_all.setChecked(preferences.applyToAllSets().get());

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        title_value_picker.setText(exerciseName);

        // Counts the visible pickers to split the width. Weight hides only when neither source
        // shows it; reps and duration also hide whenever isPremium is set; rest hides for premium,
        // or during a workout step that is not in rest mode.
        int totalFields = 4;
        if (!workoutExercise.isShowWeight() && !isShowWeight) {
            totalFields--;
            mWeightPicker.setVisibility(View.GONE);
            exercise_set_weight.setVisibility(View.GONE);
        }

        // The empty branch keeps reps visible; the else branch covers premium or reps not shown at
        // all.
        if (!isPremium && (workoutExercise.isShowReps() || isShowReps)) {
        } else {
            totalFields--;
            mRepsPicker.setVisibility(View.GONE);
            exercise_set_reps.setVisibility(View.GONE);
        }

        if (!isPremium && (workoutExercise.isShowDuration() || isShowDuration)) {
        } else {
            totalFields--;
            mDurationPicker.setVisibility(View.GONE);
            exercise_set_duration.setVisibility(View.GONE);
        }

        if (isPremium || (performWorkout && !restMode)) {
            totalFields--;
            mRestPicker.setVisibility(View.GONE);
            exercise_set_rest.setVisibility(View.GONE);
        }

        // Each visible picker gets weight 1/totalFields; for example, three visible pickers get
        // 0.333 each. Hidden views are GONE, so their weight has no effect.
        float wieght = (float) (1d / (double) totalFields);
        // One LayoutParams instance, taken from the duration picker, is shared by all four
        // pickers, so any later change to it reaches all of them. findViewById on a view returns
        // that view itself when its id matches, so these calls target the pickers directly.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDurationPicker.getLayoutParams();
        params.weight = wieght;
        mDurationPicker.setLayoutParams(params);
        mRepsPicker.findViewById(R.id.reps).setLayoutParams(params);
        mWeightPicker.findViewById(R.id.weight).setLayoutParams(params);
        mRestPicker.findViewById(R.id.rest).setLayoutParams(params);

        wieght = (float) (1d / (double) totalFields);
        // The four column labels share the duration label's params in the same way.
        LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) exercise_set_duration.getLayoutParams();
        paramsText.weight = wieght;
        exercise_set_duration.findViewById(R.id.exercise_set_duration).setLayoutParams(paramsText);
        exercise_set_weight.findViewById(R.id.exercise_set_weight).setLayoutParams(paramsText);
        exercise_set_reps.findViewById(R.id.exercise_set_reps).setLayoutParams(paramsText);
        exercise_set_rest.findViewById(R.id.exercise_set_rest).setLayoutParams(paramsText);

        if (workoutExercise.isShowDuration() || isShowDuration) {
            // 3600 / 5 = 720 entries: 5, 10, … 3600 seconds, so the top entry equals MAX_DURATION.
            // A duration off the 5-second grid, such as 7, matches nothing, and the picker falls
            // back to index 0, which is 5 seconds.
            int totalValues = MAX_DURATION / INTERVAL_DURATION;
            int selectedIndex = 0;
            mArrDuration = new int[totalValues];
            mArrStrDuration = new String[totalValues];

            for (int sel = 0; sel < totalValues; sel++) {
                mArrDuration[sel] = MIN_DURATION + INTERVAL_DURATION * sel;
                mArrStrDuration[sel] = Util.formattedClock(mArrDuration[sel]);

                if (mArrDuration[sel] == exerciseSet.getDurationSeconds()) {
                    selectedIndex = sel;
                }
            }

            mDurationPicker.setValues(mArrStrDuration);
            mDurationPicker.setValue(selectedIndex);
            prevDuration = exerciseSet.getDurationSeconds();
        }

        // Rest is editable outside a workout, or during one only in rest mode; onOkClick tests the
        // same condition.
        if (!performWorkout || (performWorkout && restMode)) {
            // The +1 keeps both ends of the range: 61 entries from 0 to 300 seconds.
            int totalValues = (MAX_REST / INTERVAL_REST) + 1;
            int selectedIndex = 0;
            mArrRest = new int[totalValues];
            mArrStrRest = new String[totalValues];

            for (int sel = 0; sel < totalValues; sel++) {
                mArrRest[sel] = MIN_REST + INTERVAL_REST * sel;

                if (mArrRest[sel] == exerciseSet.getRestSeconds()) {
                    selectedIndex = sel;
                }

                mArrStrRest[sel] = Util.formattedClock(mArrRest[sel]);
            }

            mRestPicker.setValues(mArrStrRest);
            mRestPicker.setValue(selectedIndex);
            prevRest = exerciseSet.getRestSeconds();
        }

        if (workoutExercise.isShowWeight() || isShowWeight) {
            int selectedIndex = 0;
            // (int)(999 / 0.5) - 1 = 1997 entries: 1.0, 1.5, … 999.0. Half steps are exact in
            // binary, so the == match against getWeightKg works for values on this grid; any other
            // value selects index 0.
            int totalValues = (int) (MAX_WEIGHT / INTERVAL_WEIGHT) - 1;
            mArrWeight = new double[totalValues];
            mArrStrWeight = new String[totalValues];
            for (int sel = 0; sel < totalValues; sel++) {
                mArrWeight[sel] = MIN_WEIGHT + INTERVAL_WEIGHT * sel;

                if (mArrWeight[sel] == exerciseSet.getWeightKg()) {
                    selectedIndex = sel;
                }

                // Labels come from String.valueOf, for example "12.5". onOkClick parses the label
                // back, so the format must stay readable by Double.parseDouble.
                mArrStrWeight[sel] = String.valueOf(mArrWeight[sel]);
            }

            mWeightPicker.setValues(mArrStrWeight);
            mWeightPicker.setValue(selectedIndex);
            prevWeight = exerciseSet.getWeightKg();
        }

        if (workoutExercise.isShowReps() || isShowReps) {
            int selectedIndex = 0;
            // 99 entries, from 1 to 99 reps; a set with 0 reps matches nothing, so the picker
            // shows 1.
            int totalValues = MAX_REPS / INTERVAL_REPS;
            mArrReps = new int[totalValues];
            mArrStrReps = new String[totalValues];
            for (int sel = 0; sel < totalValues; sel++) {
                mArrReps[sel] = MIN_REPS + INTERVAL_REPS * sel;

                if (mArrReps[sel] == exerciseSet.getReps()) {
                    selectedIndex = sel;
                }

                mArrStrReps[sel] = String.valueOf(mArrReps[sel]);
            }

            mRepsPicker.setValues(mArrStrReps);
            mRepsPicker.setValue(selectedIndex);
            prevReps = exerciseSet.getReps();
        }

        // During a workout the update-all row is hidden, but its switch keeps the preference
        // value, which onOkClick still reads. The prompt title is chosen from the fragment
        // arguments alone, not the workoutExercise flags, and premium with weight takes precedence
        // over rest mode.
        if (performWorkout) {
            update_all_layout.setVisibility(View.GONE);
            if (isPremium && isShowWeight) {
                title_value_picker.setText(R.string.CF_METRIC_TYPE_TITLE_SELECT_WEIGHT);
            } else if (restMode) {
                title_value_picker.setText(R.string.select_rest);
            } else {
                if (isShowDuration) {
                    if (isShowWeight) {
                        title_value_picker.setText(R.string.select_duration_weight);
                    } else {
                        title_value_picker.setText(R.string.select_duration);
                    }
                } else {
                    if (isShowWeight) {
                        title_value_picker.setText(R.string.select_reps_weight);
                    } else {
                        title_value_picker.setText(R.string.select_reps);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the dialog to 90% of the display in each direction and centres it; for example,
        // 1080 x 1920 gives 972 x 1728.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        double widthPercent = 0.9;
        double heightPercent = 0.9;
        window.setLayout((int) (width * widthPercent), (int) (height * heightPercent));

        window.setGravity(Gravity.CENTER);
    }

    @Click(R.id.cancel)
    void onCancelClick() {
        // The cancel listener is told before dismissal; when none is attached, the dialog just
        // closes.
        if (mCancelSetListener != null) {
            mCancelSetListener.onCancelSet(EditExerciseSetDialogFragment.this);
        }
        dismiss();
    }

    @Click(R.id.ok)
    void onOkClick() {
        // With neither listener present, the picks are discarded, the switch preference is not
        // saved, and the dialog only closes.
        if (mAgreeClickListener != null || mModifyAgreeSetClickListener != null) {
            // Fields that are not shown keep these zeros, which lets them match the zero prev*
            // baselines.
            int duration = 0;
            double weight = 0d;
            int reps = 0;
            int rest = 0;
            boolean isRested = false;

            if (workoutExercise.isShowDuration() || isShowDuration) {
                // The picker index maps to a value through the arrays built in setUp; these guards
                // mirror the ones there, so no null array is read.
                duration = mArrDuration[mDurationPicker.getValue()];
            }

            if (workoutExercise.isShowWeight() || isShowWeight) {
                // The weight comes from parsing the label rather than from mArrWeight.
                weight = Double.parseDouble(mArrStrWeight[mWeightPicker.getValue()]);
            }

            if (workoutExercise.isShowReps() || isShowReps) {
                reps = mArrReps[mRepsPicker.getValue()];
            }

            if (!performWorkout || (performWorkout && restMode)) {
                rest = mArrRest[mRestPicker.getValue()];
                // isRested records that rest was picked, so the update-all check compares rest
                // only in that case.
                isRested = true;
            }

            int updateAllFlag = NO_CHANGE;
            boolean updateAll = switch_update_all.isChecked();
            // The saved switch state becomes the default for the next dialog.
            preferences.applyToAllSets().put(updateAll);
            if (updateAll) {
                // Update-all compares the picks with every set. The first set that differs in
                // duration, reps or, when picked, rest gives OTHER_CHANGE and stops the loop. If
                // every set matches, a weight that differs from the edited set's original gives
                // WEIGHT_CHANGE; otherwise NO_CHANGE stays. For example, all sets at 30 s with 30
                // s picked and weight moved from 10 to 12.5 gives WEIGHT_CHANGE, while one set at
                // 45 s gives OTHER_CHANGE. An empty set list leaves NO_CHANGE.
                for (ExerciseSet set : workoutExercise.getSets()) {
                    // Hidden values take the set's own value, so only shown fields count as changes
                    if (!workoutExercise.isShowDuration() && !isShowDuration) {
                        duration = set.getDurationSeconds();
                    }
                    if (!workoutExercise.isShowReps() && !isShowReps) {
                        reps = set.getReps();
                    }
                    if (duration == set.getDurationSeconds() && ((isRested && rest == set.getRestSeconds()) || !isRested) && reps == set.getReps()) {
                        if (weight != prevWeight) {
                            updateAllFlag = WEIGHT_CHANGE;
                        }
                    } else {
                        updateAllFlag = OTHER_CHANGE;
                        break;
                    }
                }
            } else {
                // In single-set mode, moving only the weight from 10 to 12.5 gives WEIGHT_CHANGE,
                // while any duration, rest or reps change gives OTHER_CHANGE whatever the weight.
                if (duration == prevDuration && rest == prevRest && reps == prevReps) {
                    if (weight == prevWeight) {
                        updateAllFlag = NO_CHANGE;
                    } else {
                        updateAllFlag = WEIGHT_CHANGE;
                    }
                } else {
                    updateAllFlag = OTHER_CHANGE;
                }
            }

            // The callback follows setSetAdapter: with an adapter, the modify listener also
            // receives the adapter and the position argument. A caller that sets an adapter
            // therefore needs a host that implements ModifyAgreeSetClickListener.
            if (setAdapter != null) {
                mModifyAgreeSetClickListener.onModifyAgreeSet(EditExerciseSetDialogFragment.this, duration, rest, reps, weight, switch_update_all.isChecked(), updateAllFlag, setAdapter, position);
            } else {
                mAgreeClickListener.onAgreeSet(EditExerciseSetDialogFragment.this, duration, rest, reps, weight, switch_update_all.isChecked(), updateAllFlag);
            }
        }

        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the agree listener reference when the fragment detaches.
        mAgreeClickListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A target fragment, when one is set, is the only source checked, and the activity is
        // consulted only when there is no target. Each of the three interfaces is picked up
        // separately, so one host may implement several.
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null) {
            if (targetFragment instanceof AgreeSetClickListener) {
                mAgreeClickListener = (AgreeSetClickListener) targetFragment;
            }
            if (targetFragment instanceof CancelSetListener) {
                mCancelSetListener = (CancelSetListener) targetFragment;
            }
            if (targetFragment instanceof ModifyAgreeSetClickListener) {
                mModifyAgreeSetClickListener = (ModifyAgreeSetClickListener) targetFragment;
            }
        } else {
            if (getActivity() instanceof AgreeSetClickListener) {
                mAgreeClickListener = (AgreeSetClickListener) getActivity();
            }

            if (getActivity() instanceof CancelSetListener) {
                mCancelSetListener = (CancelSetListener) getActivity();
            }

            if (getActivity() instanceof ModifyAgreeSetClickListener) {
                mModifyAgreeSetClickListener = (ModifyAgreeSetClickListener) getActivity();
            }
        }
    }

    /**
     * Must be called before OK is pressed for the result to go through the modify listener
     * together with the adapter.
     */
    public void setSetAdapter(ExerciseSetAdapter adapter) {
        setAdapter = adapter;
    }

    /**
     * Receives the picked values. Hidden weight and rest arrive as 0, isUpdateAll is the switch
     * state, and updateAllFlag is one of WEIGHT_CHANGE, OTHER_CHANGE or NO_CHANGE.
     */
    public interface AgreeSetClickListener {
        void onAgreeSet(DialogFragment dialog, int duration, int rest, int reps, double weight, boolean isUpdateAll, int updateAllFlag);
    }

    /**
     * Receives the same values plus the adapter and position; used when setSetAdapter supplied an
     * adapter.
     */
    public interface ModifyAgreeSetClickListener {
        void onModifyAgreeSet(DialogFragment dialog, int duration, int rest, int reps, double weight, boolean isUpdateAll, int updateAllFlag, ExerciseSetAdapter adapter, int position);
    }

    /**
     * Called before the dialog dismisses itself from the cancel button.
     */
    public interface CancelSetListener {
        void onCancelSet(DialogFragment dialog);
    }
}
