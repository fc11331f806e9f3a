/*
 * Shows an exercise's main image with a tint on touch and a play button for its video. The setup
 * step builds a progress placeholder, loads the image sized to the screen width, adds the touch
 * tint and sets up the play control. It also reads past results and the user profile through
 * refresh. Tapping the image opens the exercise info screen when the host is ExerciseSetActivity
 * and the exercise has a usable video or steps. Tapping play posts an analytics event and opens
 * the video, preferring the plain video URI over the Vimeo one. In workout mode the image is
 * disabled and a different placeholder is used.
 */
package com.valravan.droiduk.exercise.fragments;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabaseInterface;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.WatchingVideoEvent;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.validator.routines.UrlValidator;

@EFragment(R.layout.exercise_contents_summary)
public class ExerciseSummaryFragment extends Fragment {

    @Bean(ExerciseResultDatabase.class) ExerciseResultDatabaseInterface db;
    @Bean UserDataBean userDataBean;
    @FragmentArg Exercise exercise;
    @FragmentArg Workout workout;
    @FragmentArg boolean performWorkout;
    @ViewById(R.id.summary_image) ImageButton image;
    @ViewById(R.id.play_control) ImageButton play_control;
    CustomFitProfile profile;
    private boolean imageLoaded = false;
    DotsProgressBar dotsProgressBar;

    @AfterViews
    public void setup() {

        dotsProgressBar   =   new DotsProgressBar(getActivity(),image);

        loadImage();

        // On touch we apply an overlay on the image
        image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch (View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                // Ensure we've got a drawable
                if (v != null && ((ImageView) v).getDrawable() != null) {
                    // ACTION_DOWN tints the drawable with SRC_ATOP, and both ACTION_UP and
                    // ACTION_CANCEL clear it, so a finger that slides off the button does not
                    // leave the tint on.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.getDrawable().setColorFilter(getResources().getColor(R.color.light_overlay), PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                            break;
                    }
                }
                return false;
            }
        });

        // A disabled view gets neither its touch listener nor its click handler, so in workout
        // mode there is no tint and no info screen.
        image.setEnabled(!performWorkout);

        refresh();

        // The play button depends only on the Vimeo URI, while watchVideo plays the plain video
        // URI first when one is set.
        if (exercise.getVimeoUri()!=null && !exercise.getVimeoUri().isEmpty())
        {
            play_control.setVisibility(View.VISIBLE);
        }
        else
        {
            play_control.setVisibility(View.GONE);
        }
    }

    public void refresh() {

        if (workout != null) {
            db.findAll(workout.getId(), exercise.getTag());
        } else {
            db.findAll(exercise.getTag());
        }

        // The profile is read again on every refresh, so it follows changes made while the
        // fragment exists.
        profile = userDataBean.getProfile();
    }

    @Click(R.id.summary_image)
    void showOptions() {

        // All three must hold: a non-empty video URI; that URI is a valid URL or the exercise has
        // at least one step; and the host is ExerciseSetActivity. For example, a video URI that is
        // not a URL passes if the exercise has three steps.
        if (exercise.getVideoUri() != null && !exercise.getVideoUri().isEmpty() && (UrlValidator.getInstance().isValid(exercise.getVideoUri()) || (exercise.getSteps() != null && exercise.getSteps().length > 0)) && getActivity() instanceof ExerciseSetActivity) {

            ((ExerciseSetActivity)getActivity()).showExerciseInfo();
        }
    }

    @Click(R.id.play_control)
    void watchVideo() {
        // Analytics is posted on every tap, before playback and even when there is no URI to play.
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises),getResources().getString(R.string.ga_action_exercise_video),exercise.getName()));

        if (performWorkout) {

            // WatchingVideoEvent is posted only during a workout, so listeners can react to the
            // user leaving for the video.
            EventBus.getDefault().post(new WatchingVideoEvent());
        }

        // The plain video URI wins; the Vimeo URI is used only when the video URI is null or
        // empty, and with neither, nothing plays.
        if (!TextUtils.isEmpty(exercise.getVideoUri())) {
            Util.watchVideo(exercise.getName(),exercise.getVideoUri(), getActivity());

        } else if (exercise.getVimeoUri()!=null && !exercise.getVimeoUri().isEmpty()) {

            Util.watchVimeo(getActivity(),exercise.getVimeoUri());
        }
    }

    private void loadImage() {

        if (exercise.getImageUri() != null && !exercise.getImageUri().isEmpty()) {

            int width = getActivity().getResources().getDisplayMetrics().widthPixels;

            dotsProgressBar.validateWidthSize(width);
            // getDimension returns pixels as a float, and the cast drops the fraction.
            dotsProgressBar.validateHeightSize((int) getActivity().getResources().getDimension(R.dimen.dimen_230));

            String dimen = "?width=" + Integer.toString(width);

            // In workout mode the height is set again from instructions_height, replacing the 230
            // dimension value.
            if (performWorkout)
            {
                dotsProgressBar.validateWidthSize(width);
                dotsProgressBar.validateHeightSize((int) getActivity().getResources().getDimension(R.dimen.instructions_height));
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(dotsProgressBar)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true)
                    .build();

            ValraVanHelpers.getImageLoader().displayImage(exercise.getImageUri().trim() + dimen, image, options);

        } else {

            // Without an image URI, workout mode shows its own placeholder and other modes show
            // no_image.
            if (performWorkout) {
                image.setImageResource(R.drawable.perform_workout_placeholder);
            } else {
                image.setImageResource(R.drawable.no_image);
            }
        }

        imageLoaded = true;
    }

    @Override
    public void onDestroy() {

        if (image != null) {
            image.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImage();
    }

    public void setTouchableVideoButton(boolean toucableVideoButton) {

        // play_control is injected after the views exist, so calling this before then throws
        // NullPointerException.
        play_control.setEnabled(toucableVideoButton);
    }
}
