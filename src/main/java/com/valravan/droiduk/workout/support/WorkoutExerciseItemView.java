/*
 * Renders one group row of the workout list in two modes. bind shows a single exercise with its
 * name and image, while bindSupersetTitle shows a superset header with a tinted info icon that
 * posts a hint event. Both modes draw the section title when the row has one. The superset
 * header's visibility records which mode is active, and the options button uses it to choose which
 * OptionsEvent key to post with the bound WorkoutExercise. markAsDone and markAsUndone dim or
 * restore the row and hide or show the options button.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.LaunchHintsEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.workout_exercise_list_item)
public class WorkoutExerciseItemView extends LinearLayout {

    @ViewById(R.id.list_header)
    TextView list_header;

    @ViewById(R.id.superset_header)
    TextView superset_header;

    @ViewById(R.id.list_item_icon)
    ImageView list_item_icon;

    @ViewById(R.id.list_item_title)
    TextView list_item_title;

    @ViewById(R.id.exercise_selector)
    View exercise_selector;

    @ViewById(R.id.optionButton)
    View optionButton;

    @Pref
    ValraVanPreferences_ preferences;


    private ImageLoader imageLoader;

    /**
     * Set by both bind methods and read by showOptions and drawHeader, so one bind must run before
     * either of those.
     */
    private WorkoutExercise selectedWorkoutExercise;

    public WorkoutExerciseItemView(Context context) {
        super(context);
    }

    @Click(R.id.optionButton)
    void showOptions(){
        // The last bind call set this visibility, so it separates superset rows from
        // single-exercise rows.
        if(superset_header.getVisibility() == VISIBLE) {
            EventBus.getDefault().post(new OptionsEvent("workout_superset_list_select",selectedWorkoutExercise));
        } else {
            EventBus.getDefault().post(new OptionsEvent("workout_exercise_list_select", selectedWorkoutExercise));
        }
    }

    public void bind(WorkoutExercise obj, Exercise exercise, ImageLoader imageLoader){
        this.imageLoader = imageLoader;
        selectedWorkoutExercise = obj;

        // Hidden here because a recycled view may have shown a superset header before.
        superset_header.setVisibility(GONE);
        drawHeader();

        // When no exercise was found, the selector area is hidden and the image and title keep
        // whatever they showed before.
        if(exercise != null) {
            drawExercise(exercise);
            exercise_selector.setVisibility(VISIBLE);
        } else {
            exercise_selector.setVisibility(GONE);
        }
    }

    public void bindSupersetTitle(WorkoutExercise obj){
        selectedWorkoutExercise = obj;

        drawHeader();
        superset_header.setVisibility(VISIBLE);
        Drawable icon = getResources().getDrawable(R.drawable.icon_superset_info);
        if (icon != null) {
            icon.setColorFilter(getResources().getColor(R.color.pale), PorterDuff.Mode.SRC_ATOP);
            superset_header.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
        superset_header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's screen position is sent with the event so the hint can be placed at
                // the tapped header.
                int[] xy = new int[2];
                v.getLocationOnScreen(xy);
                EventBus.getDefault().post(new LaunchHintsEvent(v,  R.string.WORKOUT_DETAIL_SUPERSETS_HINT_TITLE, R.string.WORKOUT_DETAIL_SUPERSETS_HINT_DESCRIPTION, xy[0], xy[1]));
            }
        });
        exercise_selector.setVisibility(GONE);
    }

    private void drawHeader(){
        if(selectedWorkoutExercise.getTitle() != null) {
            list_header.setVisibility(VISIBLE);
            list_header.setText(selectedWorkoutExercise.getTitle());
        } else{
            list_header.setVisibility(GONE);
        }
    }

    private void drawExercise(Exercise exercise){
        if(exercise.getImageUri() != null && ! exercise.getImageUri().isEmpty()){
            // A width query parameter is appended using the list row height in pixels, truncated
            // to an int. For example, a height of 72.5 px gives "?width=72".
            imageLoader.displayImage(exercise.getImageUri().trim() + "?width=" + Integer.toString((int) getResources().getDimension(R.dimen.list_row_height)), list_item_icon);
        }

        list_item_title.setVisibility(VISIBLE);
        list_item_title.setText(exercise.getName().trim());
    }

    public void resetImage(){}

    /**
     * Done rows cannot open options, because the button is hidden.
     */
    public void markAsDone(){
        list_item_title.setTextColor(getResources().getColor(R.color.pale));
        list_item_icon.setAlpha(0.5f);

        optionButton.setVisibility(GONE);
    }

    public void markAsUndone(){
        list_item_title.setTextColor(getResources().getColor(R.color.text));
        list_item_icon.setAlpha(1f);

        optionButton.setVisibility(VISIBLE);
    }

}
