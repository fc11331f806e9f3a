/*
 * Shows an introduction screen before a workout: the toolbar title is set to the passed workout
 * name, the endorsement author's image is loaded as a rounded picture sized to one dimension
 * resource, or the image view is hidden when no URL was given, and the description is filled when
 * intro text was passed. Pressing done returns RESULT_OK to the caller and closes the screen with
 * a slide-out transition.
 */
package com.valravan.droiduk.perform;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.setup.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_workout_perform_intro)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PerformWorkoutIntroActivity extends BaseActionBarActivity {

    @Extra
    String workoutName;

    @Extra
    String workoutIntroText;

    @Extra
    String endorsementAuthorImageUrl;

    @ViewById
    Button done;

    @ViewById
    ImageView endorsementImgView;

    @ViewById
    TextView workout_description;


    @AfterViews
    void setup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setUp(toolbar);
        setTitle(workoutName);

        if (!TextUtils.isEmpty(endorsementAuthorImageUrl)) {
            String authorImage = endorsementAuthorImageUrl;
            // getDimension returns pixels as a float that the cast truncates; if it were 190.5,
            // the URL would get ?width=190&height=190 appended.
            String img_queryParam = "?width=" + (int) getResources().getDimension(R.dimen.dimen_95_dp);
            img_queryParam += "&height=" + (int) getResources().getDimension(R.dimen.dimen_95_dp);
            Util.setRoundedPicture(authorImage + img_queryParam, PerformWorkoutIntroActivity.this, endorsementImgView,R.dimen.dimen_95_dp,
                    R.drawable.no_image_leaderboard);
        } else {
            endorsementImgView.setVisibility(View.GONE);
        }

        if (workoutIntroText != null) {
            workout_description.setText(workoutIntroText);
        }

    }

    @Click(R.id.done)
    protected void pressDone() {
        // Disabled first, so a second tap before the activity closes cannot set the result and
        // finish again.
        done.setEnabled(false);
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
        useSlideOutTransition();
    }

}
