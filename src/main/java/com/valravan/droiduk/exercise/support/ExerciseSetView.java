/*
 * Renders one exercise set as a row of reps, weight, duration and rest fields with add and remove
 * buttons, and reports user actions through the EventBus. A caller sets the track, divider and
 * superset-break flags first and then calls bind, which reads them. Flag changes made after bind
 * take effect only on the next bind. Touching a field, or pressing add or remove, posts a
 * ManageSetEvent carrying the bound position and the source string, so the handler of that event
 * decides how the set list changes.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.events.ManageSetEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.views.DurationEditText;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.exercise_set)
public class ExerciseSetView extends FrameLayout{

    private int position;

    private ExerciseSet savedSet;
    /**
     * Passed into every ManageSetEvent this row posts. The listeners read this field when they
     * post, not when bind runs, so a later setSource also changes the events sent by listeners
     * already attached.
     */
    private String source;

    private ExerciseSet set;

    @ViewById(R.id.exercise_set_reps) EditText reps;
    @ViewById(R.id.exercise_set_weight) EditText weight;
    @ViewById(R.id.exercise_set_rest) DurationEditText rest;
    @ViewById(R.id.exercise_set_duration) DurationEditText duration;
    @ViewById(R.id.add) Button addSet;
    @ViewById(R.id.remove) Button removeSet;
    @ViewById(R.id.set_information) LinearLayout set_information;
    @ViewById(R.id.superset_break) LinearLayout superset_break;
    @ViewById(R.id.repLabel) TextView repLabel;
    @ViewById(R.id.weightLabel) TextView weightLabel;
    @ViewById(R.id.superset_break_duration) DurationEditText breakDuration;
    @ViewById(R.id.superset_break_label) TextView superset_break_label;
    @ViewById(R.id.set_exercise_name) TextView set_exercise_name;

    private static int MAX_REPS = 999, MAX_KGS = 999;

    /**
     * trackDuration, trackReps and trackWeight start true, and bind hides the matching field when
     * one is false; showDivider and editSupersetBreak start false.
     */
    private boolean trackDuration = true, trackReps = true, trackWeight = true, hasBinded = false, showDivider = false, editSupersetBreak = false;

    public ExerciseSetView(Context context) {
        super(context);
    }
    public void setSource(String source)
    {
        this.source = source;
    }

    public void setTrackDuration(boolean enabled)
    {
        trackDuration = enabled;
    }

    public void setTrackReps(boolean enabled)
    {
        trackReps = enabled;
    }

    public void setTrackWeight(boolean enabled)
    {
        trackWeight = enabled;
    }

    public void setEditSupersetBreak(boolean enabled)
    {
        editSupersetBreak = enabled;
    }

    public void setShowDivider(boolean enabled)
    {
        showDivider = enabled;
    }

    /**
     * Does nothing unless both exercise and set are non-null; in that case the row keeps whatever
     * it showed before.
     */
    public void bind(final ExerciseSet set, final int position, Exercise exercise, boolean showSupersetBreak,  boolean showRemove)
    {
        if(exercise != null && set != null) {

            this.set = set;
            this.position = position;

            // Visibility and text are reset first, so a row bound a second time does not keep
            // fields hidden by an earlier bind.
            set_exercise_name.setVisibility(View.GONE);
            set_information.setVisibility(VISIBLE);
            superset_break.setVisibility(GONE);

            reps.setText(String.valueOf(set.getReps()));
            weight.setText(String.valueOf(set.getWeightKg()));
            duration.setText(Util.formattedClock(set.getDurationSeconds()));

            weight.setVisibility(View.VISIBLE);
            weightLabel.setVisibility(View.VISIBLE);
            reps.setVisibility(View.VISIBLE);
            duration.setVisibility(View.VISIBLE);

            // Counts the equal-width columns that share the row; each field hidden below removes
            // one.
            double numTabs = 6;

            if(set.isSuperset())
            {
                set_exercise_name.setVisibility(View.VISIBLE);

                set_exercise_name.setText(exercise.getName());

                // The name header gets a dark top border when showDivider is set, and a bottom
                // border otherwise.
                int drawable = (showDivider) ? R.drawable.border_top_dark : R.drawable.border_bottom;

                set_exercise_name.setBackgroundResource(drawable);

                // For supersets, the rest field shows the superset break and is editable only
                // after setEditSupersetBreak(true). A break below zero shows 00:00, as a new row
                // does.
                rest.setEnabled(editSupersetBreak);

                if(set.getSupersetBreakSeconds() > -1)
                    rest.setText(Util.formattedClock(set.getSupersetBreakSeconds()));
                else
                    rest.setText(Util.formattedClock(0));
            }
            else
                rest.setText(Util.formattedClock(set.getRestSeconds()));

            if(!trackWeight)
            {
                weight.setVisibility(View.GONE);
                weightLabel.setVisibility(View.GONE);
                numTabs--;
            }

            if(!trackReps)
            {
                reps.setVisibility(View.GONE);
                numTabs--;
            }

            if(!trackDuration)
            {
                duration.setVisibility(View.GONE);
                numTabs--;
            }

            reps.setEnabled(true);
            duration.setEnabled(true);
            weight.setEnabled(true);

            // In a workout only the field that matches the exercise's length type can be edited.
            // Rep-type exercises lock duration, any other type locks reps, and weight follows
            // exercise.canTrackWeight.
            if(set.isWorkout())
            {
                if(set.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE)
                    duration.setEnabled(false);
                else
                    reps.setEnabled(false);

                weight.setEnabled(exercise.canTrackWeight(getContext()));
            }

            // Each column gets weight 1/numTabs. For example, with weight and reps hidden, numTabs
            // drops from 6 to 4 and each column gets 0.25.
            float propTabs = (float)(1 / numTabs);

            // The single params object taken from set_information is assigned to all six child
            // views, so they all share the same weight.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) set_information.getLayoutParams();
            params.weight = propTabs;

            duration.setLayoutParams(params);
            reps.setLayoutParams(params);
            weight.setLayoutParams(params);
            rest.setLayoutParams(params);
            addSet.setLayoutParams(params);
            removeSet.setLayoutParams(params);

            boolean disableFields = true;
            weightLabel.setEnabled(disableFields);
            // On finger release, any field posts a ManageSetEvent with flags false, true.
            // Returning false lets the field still handle the touch itself.
            View.OnTouchListener listener = new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        EventBus.getDefault().post(new ManageSetEvent(position, source, false, true));
                    }
                    return false;
                }
            };

            duration.setOnTouchListener(listener);
            weight.setOnTouchListener(listener);
            reps.setOnTouchListener(listener);
            rest.setOnTouchListener(listener);

            // disableFields is true at this point, so keyboard input is removed from every field
            // and the weight label; taps reach the caller only through the touch listener above.
            if(disableFields)
            {
                weight.setKeyListener(null);

                weightLabel.setKeyListener(null);
                reps.setKeyListener(null);
                duration.setKeyListener(null);
                rest.setKeyListener(null);
            }

            final int finalPosition = position;
            // Add posts a ManageSetEvent with flags true, false for the position captured at bind
            // time.
            addSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ManageSetEvent(finalPosition, source, true, false));
                }
            });

            final int pos = position;

            // A hidden remove button is set INVISIBLE rather than GONE, so it still takes up its
            // column and the row widths stay aligned.
            if(showRemove)
            {
                removeSet.setVisibility(View.VISIBLE);
                removeSet.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remove posts flags false, false, which tells it apart from add and from
                        // a field touch.
                        EventBus.getDefault().post(new ManageSetEvent(pos, source, false, false));
                    }
                });
            }
            else
                removeSet.setVisibility(View.INVISIBLE);
        }
    }

}
