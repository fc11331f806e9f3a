/*
 * Shows the image for one step of an exercise as a page. The exercise and the step index arrive as
 * fragment arguments. The image loads once the views exist and again on every resume, and the
 * drawable is cleared when the fragment is destroyed.
 */
package com.valravan.droiduk.exercise.support;

import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Step;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.perform_workout_exercise_step)
public class PerformWorkoutStepPagerFragment extends Fragment {

    @ViewById(R.id.exercise_step_image) ImageButton image;
    @FragmentArg Exercise exercise;
    @FragmentArg int stepPosition;

    @Bean(ExerciseResultDatabase.class) ExerciseResultDatabaseInterface db;

    @AfterViews
    public void setup() {
        loadImage();
        refresh();
    }

    public void refresh() {
    }

    private void loadImage() {
        Step[] steps = exercise.getSteps();

        // stepPosition must be a valid index into the exercise's steps, or this line throws.
        Step s = steps[stepPosition];

        // A null or empty image URI shows the bundled workout_main background and loads nothing.
        if(s.getImageUri() == null || s.getImageUri().isEmpty())
            image.setBackgroundResource(R.drawable.workout_main);
        else {
            // The request asks for the screen width in pixels and the instructions_height
            // dimension. getDimension returns a float, so the height is written with a decimal
            // part, for example 300.0.
            int width = getResources().getDisplayMetrics().widthPixels;

            String query = "?width=" + Integer.toString(width);
            query = query + "&height=" + getResources().getDimension(R.dimen.instructions_height);
            ValraVanHelpers.getImageLoader().displayImage(s.getImageUri().trim() + query, image);
        }
    }

    @Override
    public void onDestroy() {
        if(image != null) {
            // Removes the drawable so the image view no longer holds the loaded bitmap once the
            // fragment is gone.
            image.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the image each time the fragment resumes, so on first display it loads both here
        // and in setup.
        loadImage();
    }

}
