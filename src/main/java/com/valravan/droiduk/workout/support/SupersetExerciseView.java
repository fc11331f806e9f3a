/*
 * Shows one exercise of a superset as a list row, with views and the preference object injected
 * through annotations. bind stores the workout exercise, the set and the superset index, and then
 * shows the exercise name and image. Tapping the option button packs those three stored values
 * into a container and posts it on the default EventBus, so bind must come first or the event
 * carries nulls and 0. markAsDone and markAsUndone switch the row between a dimmed state without
 * the button and a normal state with it.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.containers.SupersetOptionsContainer;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.workout_exercise_list_item)
public class SupersetExerciseView extends LinearLayout {

    @ViewById(R.id.list_header)
    TextView list_header;

    @ViewById(R.id.list_item_title)
    TextView list_item_title;

    @ViewById(R.id.list_item_icon)
    ImageView list_item_icon;

    @ViewById(R.id.optionButton)
    View optionButton;

    @Pref
    ValraVanPreferences_ preferences;

    private ExerciseSet obj;
    private WorkoutExercise workoutExercise;
    private int supersetIndex;

    /**
     * bind leaves the icon untouched when the exercise has no image URI, so a reused row keeps its
     * old picture unless this is called first.
     */
    public void resetImage() {
        list_item_icon.setImageResource(R.drawable.list_image_loading);
    }

    public SupersetExerciseView(Context context) {
        super(context);
    }

    @Click(R.id.optionButton)
    void showOptions() {
        // The string keys and the event tag are the contract with whoever handles the
        // OptionsEvent.
        SupersetOptionsContainer container = new SupersetOptionsContainer();
        container.put("exerciseSet", obj);
        container.put("workoutExercise", workoutExercise);
        container.put("supersetIndex", supersetIndex);

        EventBus.getDefault().post(new OptionsEvent("workout_superset_list_select", container));
    }

    public void bind(WorkoutExercise workoutExercise, ExerciseSet obj, Exercise exercise, int supersetIndex) {

        this.workoutExercise = workoutExercise;
        this.obj = obj;
        this.supersetIndex = supersetIndex;

        // The width query is the list_row_height dimension in pixels, truncated to an int; for
        // example, 72.5 px becomes "?width=72". The URI is trimmed before the query is appended.
        if (exercise.getImageUri() != null && ! exercise.getImageUri().isEmpty()) {
            ValraVanHelpers.getImageLoader().displayImage(exercise.getImageUri().trim() + "?width=" + Integer.toString((int)getResources().getDimension(R.dimen.list_row_height)),
                    this.list_item_icon);
        }

        // Multi-line titles let long exercise names wrap instead of being cut off; a null name
        // would throw on trim.
        list_item_title.setSingleLine(false);
        list_item_title.setVisibility(View.VISIBLE);
        list_item_title.setText(exercise.getName().trim());
    }

    /**
     * Besides dimming the row, hiding the option button means the options event cannot be posted
     * for a finished exercise.
     */
    public void markAsDone() {
        list_item_title.setTextColor(getResources().getColor(R.color.pale));
        list_item_icon.setAlpha(0.5f);
        optionButton.setVisibility(GONE);
    }

    public void markAsUndone() {
        list_item_title.setTextColor(getResources().getColor(R.color.text));
        list_item_icon.setAlpha(1f);
        optionButton.setVisibility(VISIBLE);
    }
}
