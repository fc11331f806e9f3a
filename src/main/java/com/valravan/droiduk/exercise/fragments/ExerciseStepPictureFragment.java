/*
 * Shows the picture for one step of an exercise, chosen by stepPosition within the exercise's
 * steps. After the views are injected, setup builds a DotsProgressBar around the image button,
 * starts the image load and queries the result database. The image URL is the step's trimmed URI
 * with the screen width added as a query parameter, and the progress bar is shown while loading.
 * Steps with no URI show the no_image drawable. The image is loaded again on every resume and
 * released in onDestroy.
 */
package com.valravan.droiduk.exercise.fragments;

import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabaseInterface;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Step;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.exercise_step_picture)
public class ExerciseStepPictureFragment extends Fragment {

    /**
     * The result database is injected as its interface with ExerciseResultDatabase as the
     * implementation.
     */
    @Bean(ExerciseResultDatabase.class) ExerciseResultDatabaseInterface db;
    @Bean UserDataBean userDataBean;
    @FragmentArg Exercise exercise;
    @FragmentArg Workout workout;
    @FragmentArg int stepPosition;
    @FragmentArg boolean performWorkout;
    @ViewById(R.id.summary_image) ImageButton image;
    private boolean imageLoaded = false;
    DotsProgressBar dotsProgressBar;

    @AfterViews
    public void setup() {

        // Created here rather than at field level because it needs the injected image button and
        // an attached activity.
        dotsProgressBar   =   new DotsProgressBar(getActivity(),image);
        loadImage();
        refresh();
    }

    public void refresh() {

        if (workout != null) {
            // When a workout is present the lookup is limited to that workout's id as well as the
            // exercise tag.
            db.findAll(workout.getId(), exercise.getTag());
        } else {
            db.findAll(exercise.getTag());
        }
    }

    private void loadImage() {

        Step[] steps = exercise.getSteps();
        // stepPosition must lie between 0 and steps.length minus 1, or this throws
        // ArrayIndexOutOfBoundsException.
        Step currentStep = steps[stepPosition];

        if (currentStep.getImageUri() != null && !currentStep.getImageUri().isEmpty()) {

            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            // For a 1080 pixel wide screen this appends "?width=1080" to the image URI.
            String dimen = "?width=" + Integer.toString(width);

            dotsProgressBar.validateWidthSize(width);
            dotsProgressBar.validateHeightSize(ValraVanHelpers.getPixelWithDp(getActivity(), getActivity().getResources().getDimension(R.dimen.dimen_230)));

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(dotsProgressBar)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true)
                    .build();

            // In workout mode the progress bar height is set again from instructions_height,
            // replacing the 230 dimension value set above.
            if (performWorkout)
            {
                dotsProgressBar.validateHeightSize(ValraVanHelpers.getPixelWithDp(getActivity(), getActivity().getResources().getDimension(R.dimen.instructions_height)));
            }

            ValraVanHelpers.getImageLoader().displayImage(currentStep.getImageUri().trim() + dimen, image, options);

        } else {

            if (performWorkout) {
                image.setImageResource(R.drawable.no_image);
            } else {
                image.setImageResource(R.drawable.no_image);
            }
        }
        imageLoaded = true;
    }

    @Override
    public void onDestroy() {

        if (image != null) {
            // Clearing the drawable drops the button's reference to the loaded bitmap before the
            // fragment goes away.
            image.setImageDrawable(null);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setup has already loaded the image, so on first display the load is requested twice, and
        // once more on each later resume.
        loadImage();
    }
}
