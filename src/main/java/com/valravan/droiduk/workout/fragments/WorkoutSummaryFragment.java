/*
 * Shows a summary of one Workout: how many results are stored for it, its duration in minutes, and
 * a header image sized to the screen width. The annotation framework injects the views, the
 * database bean and the workout argument, then calls setup after the views are bound. refresh
 * swaps in another workout and runs setup again. The options button hands off to the host
 * WorkoutDetailActivity, and onDestroy releases the image drawable.
 */
package com.valravan.droiduk.workout.fragments;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.WorkoutDetailActivity;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.workout_contents_summary)
public class WorkoutSummaryFragment extends Fragment {

    @ViewById(R.id.summary_image)
    ImageButton workout_image;

    @ViewById(R.id.duration_label)
    TextView workout_duration;

    @ViewById(R.id.history_value)
    TextView history_value;

    @Bean
    WorkoutResultDatabase workoutDatabase;

    @FragmentArg
    Workout workout;

    /**
     * Only stores the workout; unlike refresh, it does not update the views.
     */
    public void setWorkout (Workout workout) {
        this.workout = workout;
    }

    public void refresh (Workout workout) {
        this.workout = workout;
        setup();
    }

    @Click(R.id.options)
    void showOptions()
    {
        // Requires the host activity to be a WorkoutDetailActivity, or this cast throws.
        WorkoutDetailActivity activity = (WorkoutDetailActivity)getActivity();
        activity.showOptions();
    }

    @AfterViews
    public void setup() {
        // The history label shows the count of saved results for this workout, not their contents.
        List<WorkoutResult> results = workoutDatabase.getWorkoutResults(workout);
        history_value.setText(String.valueOf(results.size()));

        workout_duration.setText("" + workout.getDurationMinutes());

        //Set the image size
        int imageWidth = ((CoreActivity)getActivity()).getScreenWidth();
        // Height is 55% of screen width, rounded; for example, a 1080-pixel width gives 594.
        int imageHeight =  (int) Math.round(imageWidth * 0.55);
        workout_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));

        // tint the image while it is pressed
        workout_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                if (v != null && ((ImageView)v).getDrawable() != null) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            // SRC_ATOP tints only the drawable's opaque pixels, so transparent
                            // areas stay untouched.
                            view.getDrawable().setColorFilter(getResources().getColor(R.color.light_overlay), PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                            break;
                        }

                        // Both up and cancel clear the tint, so it does not stay on when a press
                        // is aborted.
                        case MotionEvent.ACTION_UP:
                            // fall through
                        case MotionEvent.ACTION_CANCEL: {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                            break;
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });

        if (workout.getImageUrl() != null && !workout.getImageUrl().isEmpty()) {
            // Appends the display width as a query parameter; with a 1080-pixel display the
            // trimmed URL ends with "?width=1080".
            String sizeLimit = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
            ValraVanHelpers.getImageLoader().displayImage(workout.getImageUrl().trim() + sizeLimit, workout_image);
        } else {
            // default load the placeholder image.
            workout_image.setImageResource(R.drawable.workout_main);
        }
    }

    @Override
    public void onDestroy() {

        if (workout_image != null) {
            workout_image.setImageDrawable(null);
        }

        super.onDestroy();
    }
}
