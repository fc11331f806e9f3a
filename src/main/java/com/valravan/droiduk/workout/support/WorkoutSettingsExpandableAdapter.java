/*
 * Fills a RecyclerView with a workout's sections, their exercises and each exercise's sets, using
 * three row types. The inherited multi-level list maps flat positions to items through getItemAt,
 * getSlotBySet and getSlotIndexByPosition. getItemViewType picks the row type from the item's
 * class, onCreateViewHolder inflates the matching layout and onBindViewHolder fills it in.
 * Exercise rows decide which columns to show and store those flags on their WorkoutExercise. Set
 * rows then read the flags back through their slot.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutSection;
import com.valravan.droiduk.support.views.MultiLevelExpanadableListAdapter;
import com.valravan.droiduk.workout.fragments.WorkoutSettingsExerciseOptionFragment;
import com.valravan.droiduk.workout.fragments.WorkoutSettingsExerciseOptionFragment_;

public class WorkoutSettingsExpandableAdapter extends MultiLevelExpanadableListAdapter {

    /**
     * This listener is attached to every set row when the row is created; section and exercise
     * rows never get it.
     */
    private final View.OnClickListener mListener;
    /**
     * Replaced by refreshData, and read for isTimed when exercise rows are bound and when the
     * option dialog is built.
     */
    private Workout workout;
    /**
     * Row type ids 0, 1 and 2 are returned by getItemViewType; any other value makes both
     * onCreateViewHolder and onBindViewHolder throw.
     */
    public static final int VIEW_TYPE_SECTION=0;
    public static final int VIEW_TYPE_EXERCISE=VIEW_TYPE_SECTION+1;
    public static final int VIEW_TYPE_SETS=VIEW_TYPE_EXERCISE+1;
    /**
     * Click handlers cast this to CoreActivity, so the adapter must be created with a
     * CoreActivity.
     */
    private final Context mContext;
    private final int mPaddingDP = 5;

    public WorkoutSettingsExpandableAdapter(Context context, View.OnClickListener clickListener, Workout workout){
        super(context);
        this.mContext = context;
        this.mListener = clickListener;
        this.workout = workout;
    }

    /**
     * The workout is swapped before the inherited refreshData(List) runs, so later binds read the
     * new workout's isTimed.
     */
    public void refreshData(Workout w){
        workout = w;
        refreshData(workout.getSections());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Every case inflates with attachToRoot false, because RecyclerView attaches the holder's
        // view itself.
        switch (viewType) {
            case VIEW_TYPE_SECTION:

                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_view, parent, false);
                holder = new SectionViewHolder(view);
                break;

            case VIEW_TYPE_EXERCISE:
                view= LayoutInflater.from( parent.getContext()).inflate( R.layout.settings_workout_exercise_list_item, parent, false);
                holder = new ExerciseViewHolder(view);
                break;

            case VIEW_TYPE_SETS:
                view= LayoutInflater.from( parent.getContext()).inflate( R.layout.workout_settings_exercise_set, parent, false);
                holder = new SetViewHolder(view);
                // Only set rows are clickable through mListener, and the listener receives the row
                // view.
                view.setOnClickListener(mListener);
                break;

            default:
                throw new IllegalStateException("unknown viewType");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {

        // The type comes from the item's class, so the casts below match the holder that was
        // created for that type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_SECTION:
                SectionViewHolder sholder = (SectionViewHolder) holder;
                WorkoutSection section = (WorkoutSection) getItemAt(position);
                sholder.tvHeader.setText(section.getSectionName());
                break;

            case VIEW_TYPE_EXERCISE:
                final WorkoutExercise workoutExercise = (WorkoutExercise) getItemAt(position);

                // With no matching exercise the row is cleared, so a recycled holder shows none of
                // its earlier texts and listeners.
                final Exercise exercise = getExercise(workoutExercise.getSelectedExerciseTag());

                ExerciseViewHolder eholder = (ExerciseViewHolder) holder;

                if (exercise != null) {
                    eholder.list_item_title.setVisibility(View.VISIBLE);
                    eholder.list_item_title.setText(exercise.getName().trim());

                    // In a timed workout the lock button is shown, and tapping it only shows a
                    // message from the activity.
                    if (workout.isTimed()) {
                        eholder.lockButton.setVisibility(View.VISIBLE);
                        eholder.lockButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((CoreActivity) mContext).showGeneralMsg(R.string.lock_icon_desc);
                            }
                        });
                    } else {
                        eholder.lockButton.setVisibility(View.GONE);
                    }

                    // The column header is shown only when the exercise has at least one set.
                    if (workoutExercise.getSets() != null && workoutExercise.getSets().size() > 0) {
                        eholder.header.setVisibility(View.VISIBLE);

                        boolean showDuration = false;
                        boolean showReps = false;
                        // Whether weight is shown depends on the exercise itself; reps and
                        // duration are settled by the length type below.
                        boolean showWeight = exercise.canTrackWeight(mContext);

                        // The count starts with four columns (weight, duration, reps and rest),
                        // and each hidden column is subtracted before the layout weights are
                        // worked out.
                        double numberOfVisibleElements = 4;

                        // All four columns are made visible first, because the holder may be
                        // recycled from a row that hid some of them.
                        eholder.set_weight.setVisibility(View.VISIBLE);
                        eholder.set_duration.setVisibility(View.VISIBLE);
                        eholder.set_reps.setVisibility(View.VISIBLE);
                        eholder.set_rest.setVisibility(View.VISIBLE);

                        // A length type of 0 is treated as unset and filled from the exercise
                        // defaults. If the defaults are missing it stays 0, which counts as not
                        // reps, so duration is shown. Once a non-zero value is written back, later
                        // binds skip this lookup.
                        if (workoutExercise.getExerciseLengthType() == 0) {
                            int exerciseLengthType = 0;
                            try {
                                exerciseLengthType = exercise.getDefaults(mContext).getExerciseLengthType();
                            } catch (MissingExerciseDefault missingExerciseDefault) {
                                missingExerciseDefault.printStackTrace();
                            }
                            workoutExercise.setExerciseLengthType(exerciseLengthType);
                        }

                        // length type 30 means the exercise is measured in reps
                        if (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
                            showReps = true;
                        } else {
                            showDuration = true;
                        }

                        // The flags are stored on the WorkoutExercise so that this exercise's set
                        // rows, which reach it through getSlotBySet, can hide the same columns.
                        workoutExercise.setShowDuration(showDuration);
                        workoutExercise.setShowReps(showReps);
                        workoutExercise.setShowWeight(showWeight);

                        if (!showWeight) {
                            eholder.set_weight.setVisibility(View.GONE);
                            numberOfVisibleElements--;
                        }

                        // Exactly one of showReps and showDuration is true, so exactly one of them
                        // is subtracted below, and the count ends at 3, or 2 when weight is hidden
                        // too.
                        if (!showReps) {
                            eholder.set_reps.findViewById(R.id.set_reps).setVisibility(View.GONE);
                            numberOfVisibleElements--;
                        }

                        if (!showDuration) {
                            eholder.set_duration.setVisibility(View.GONE);
                            numberOfVisibleElements--;
                        }

                        // For example, with weight hidden: 4 - 1 for weight - 1 for reps or
                        // duration = 2 visible, so each column gets 0.5. With weight shown, 3 stay
                        // visible and each gets about 0.333.
                        float weight = (float) (1.0 / numberOfVisibleElements);

                        // A single LayoutParams object, taken from the duration view, is set on
                        // all four column views, so they share one weight.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) eholder.set_duration.getLayoutParams();
                        lp.weight = weight;

                        eholder.set_duration.setLayoutParams(lp);
                        eholder.set_reps.findViewById(R.id.set_reps).setLayoutParams(lp);
                        eholder.set_weight.findViewById(R.id.set_weight).setLayoutParams(lp);
                        eholder.set_rest.findViewById(R.id.set_rest).setLayoutParams(lp);

                    } else {
                        eholder.header.setVisibility(View.GONE);
                    }

                    // The dialog gets the slot index worked out from the position captured at this
                    // bind, along with the exercise, its tag, the workout and the timed flag. It
                    // is shown through the CoreActivity with no title on a translucent theme.
                    eholder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkoutSettingsExerciseOptionFragment wsef = WorkoutSettingsExerciseOptionFragment_.builder()
                                    .exercise(exercise)
                                    .exerciseTag(exercise.getTag())
                                    .timed(workout.isTimed())
                                    .workout(workout)
                                    .exerciseIndex(getSlotIndexByPosition(position))
                                    .workoutExercise(workoutExercise).build();
                            wsef.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                            ((CoreActivity) mContext).executeFragment(wsef);
                        }

                    });
                } else {
                    eholder.list_item_title.setText("");
                    eholder.list_item_title.setVisibility(View.GONE);
                    eholder.lockButton.setVisibility(View.GONE);
                    eholder.header.setVisibility(View.GONE);
                    eholder.optionButton.setOnClickListener(null);
                }
                break;

            case VIEW_TYPE_SETS:

                final ExerciseSet set = (ExerciseSet)getItemAt(position);

                // The exercise is looked up from the set's own tag, while the slot (the
                // WorkoutExercise that holds this set) supplies the column flags.
                Exercise exSet = getExercise(set.getSelectedExerciseTag());

                WorkoutExercise slot = getSlotBySet(position);

                SetViewHolder setHolder = (SetViewHolder) holder;

                if (exSet!=null) {

                    int numberOfVisibleElements = 4;

                    // Visibility is reset for recycling before the rules below hide anything: the
                    // name and the superset break are hidden, and the set fields are shown.
                    setHolder.set_exercise_name.setVisibility(View.GONE);
                    setHolder.set_information.setVisibility(View.VISIBLE);
                    setHolder.superset_break.setVisibility(View.GONE);
                    setHolder.weight.setVisibility(View.VISIBLE);
                    setHolder.weightLabel.setVisibility(View.VISIBLE);
                    setHolder.reps.setVisibility(View.VISIBLE);
                    setHolder.duration.setVisibility(View.VISIBLE);

                    setHolder.reps.setText(String.valueOf(set.getReps()));
                    setHolder.weight.setText(String.valueOf(set.getWeightKg()));
                    setHolder.duration.setText(Util.formattedClock(set.getDurationSeconds()));

                    // A superset set shows the exercise name above its values and puts the
                    // superset break in the rest column instead of the rest seconds.
                    if (set.isSuperset()) {
                        setHolder.set_exercise_name.setVisibility(View.VISIBLE);
                        setHolder.set_exercise_name.setText(exSet.getName());
                        // numberOfVisibleElements is still 4 when this runs, so the top border
                        // drawable is the one applied.
                        setHolder.set_exercise_name.setBackgroundResource(numberOfVisibleElements>0 ? R.drawable.border_top_dark : R.drawable
                                .border_bottom);
                        setHolder.rest.setEnabled(false);
                        // A negative superset break clears the rest text.
                        if (set.getSupersetBreakSeconds()>-1) {
                            setHolder.rest.setText(Util.formattedClock(set.getSupersetBreakSeconds()));
                        } else {
                            setHolder.rest.setText("");
                        }
                    }
                    else {
                        setHolder.rest.setText(Util.formattedClock(set.getRestSeconds()));
                    }

                    // Weight is hidden when the slot hides it, or for a non-superset workout set
                    // whose exercise can't track weight; superset sets follow only the slot flag.
                    if (!slot.isShowWeight() || (set.isWorkout()&&!set.isSuperset()&&!exSet.canTrackWeight(mContext))) {
                        setHolder.weight.setVisibility(View.GONE);
                        setHolder.weightLabel.setVisibility(View.GONE);
                        numberOfVisibleElements--;
                    }

                    // The reps rule and the duration rule below test the length type in opposite
                    // ways, so a non-superset workout set shows at most one of reps and duration.
                    if (!slot.isShowReps()|| (set.isWorkout()&&!set.isSuperset()&&set.getExerciseLengthType()!=EnvironmentConfiguration.EXERCISE_REP_TYPE)) {
                        setHolder.reps.setVisibility(View.GONE);
                        numberOfVisibleElements--;
                    }

                    if (!slot.isShowDuration()|| (set.isWorkout()&&!set.isSuperset()&&set.getExerciseLengthType()==EnvironmentConfiguration.EXERCISE_REP_TYPE)) {
                        setHolder.duration.setVisibility(View.GONE);
                        numberOfVisibleElements--;
                    }

                    // For workout sets, the column the length type doesn't use is disabled and
                    // weight follows canTrackWeight. The block after the layout weights then
                    // disables all five views anyway.
                    if (set.isWorkout()) {
                        if (set.getExerciseLengthType()==EnvironmentConfiguration.EXERCISE_REP_TYPE)
                            setHolder.duration.setEnabled(false);
                        else
                            setHolder.reps.setEnabled(false);
                        setHolder.weight.setEnabled(exSet.canTrackWeight(mContext));
                    }

                    // At most three columns are subtracted, so the divisor stays between 1 and 4.
                    // For example, hiding weight and reps leaves 2, which gives a weight of 0.5.
                    float weight = (float) (1.0 / numberOfVisibleElements);

                    // These params come from set_information, and the same object is set on all
                    // four value views.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)setHolder.set_information.getLayoutParams();

                    lp.weight = weight;

                    setHolder.duration.setLayoutParams(lp);
                    setHolder.reps.setLayoutParams(lp);
                    setHolder.weight.setLayoutParams(lp);
                    setHolder.rest.setLayoutParams(lp);

                    // These calls run last, so every set field ends up disabled whatever the
                    // isWorkout branch set earlier.
                    setHolder.weight.setEnabled(false);
                    setHolder.weightLabel.setEnabled(false);
                    setHolder.reps.setEnabled(false);
                    setHolder.duration.setEnabled(false);
                    setHolder.rest.setEnabled(false);
                }
                break;

            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks go in order (section, exercise, set); any other item gives -1, which the
        // switches reject with IllegalStateException.
        if (getItemAt(position) instanceof WorkoutSection)
            return VIEW_TYPE_SECTION;
        if (getItemAt(position) instanceof WorkoutExercise)
            return VIEW_TYPE_EXERCISE;
        if (getItemAt(position) instanceof ExerciseSet)
            return VIEW_TYPE_SETS;

        return -1;
    }

    /**
     * Looks up the exercise row's views once, when the view is created. onBindViewHolder adjusts
     * the visibility and layout weight of the four column views.
     */
    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView list_item_title;
        TextView set_duration;
        TextView set_weight;
        TextView set_reps;
        TextView set_rest;
        LinearLayout contentFrame;
        ImageButton optionButton;
        ImageButton lockButton;
        LinearLayout header;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            list_item_title = (TextView)itemView.findViewById(R.id.list_item_title);
            set_duration = (TextView)itemView.findViewById(R.id.set_duration);
            set_weight = (TextView)itemView.findViewById(R.id.set_weight);
            set_reps = (TextView)itemView.findViewById(R.id.set_reps);
            set_rest = (TextView)itemView.findViewById(R.id.set_rest);
            contentFrame = (LinearLayout)itemView.findViewById(R.id.contentFrame);
            optionButton = (ImageButton)itemView.findViewById(R.id.optionButton);
            lockButton = (ImageButton)itemView.findViewById(R.id.lockButton);
            header = (LinearLayout)itemView.findViewById(R.id.header);
        }
    }

    /**
     * Looks up a set row's views once, when the view is created, so binding doesn't have to search
     * the view tree again.
     */
    public static class SetViewHolder extends RecyclerView.ViewHolder {
        TextView reps, weight, rest, duration;
        LinearLayout set_information, superset_break;
        TextView repLabel, weightLabel, breakDuration, superset_break_label, set_exercise_name;
        LinearLayout contentFrame;
        public SetViewHolder(View itemView) {
            super(itemView);
            reps = (TextView)itemView.findViewById(R.id.exercise_set_reps);
            weight = (TextView)itemView.findViewById(R.id.exercise_set_weight);
            rest = (TextView)itemView.findViewById(R.id.exercise_set_rest);
            duration = (TextView)itemView.findViewById(R.id.exercise_set_duration);
            set_information = (LinearLayout)itemView.findViewById(R.id.set_information);
            superset_break = (LinearLayout)itemView.findViewById(R.id.superset_break);
            repLabel = (TextView)itemView.findViewById(R.id.repLabel);
            weightLabel = (TextView)itemView.findViewById(R.id.weightLabel);
            breakDuration = (TextView)itemView.findViewById(R.id.superset_break_duration);
            superset_break_label = (TextView)itemView.findViewById(R.id.superset_break_label);
            set_exercise_name = (TextView)itemView.findViewById(R.id.set_exercise_name);
            contentFrame = (LinearLayout)itemView.findViewById(R.id.contentFrame);
        }
    }
    /**
     * A section row holds a single header text, which is set to the section name.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        public SectionViewHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView)itemView.findViewById(R.id.list_header);
        }
    }
}
