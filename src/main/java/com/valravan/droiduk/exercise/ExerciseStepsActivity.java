/*
 * Shows an exercise's instruction steps in a swipeable pager with a circle indicator. Right after
 * injection, setup loads the exercise by tag on a background thread and passes control to
 * renderContent on the UI thread. renderContent either fills the adapter and links the pager and
 * indicator, or reports an error and closes. The video button plays a direct video when one
 * exists, and otherwise a Vimeo link.
 */
package com.valravan.droiduk.exercise;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.StepPagerAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;

import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.exercise_steps)
public class ExerciseStepsActivity extends BaseActionBarActivity {

    private Exercise exercise;
    /**
     * This default tag is used when the launching intent carries no exerciseTag extra.
     */
    @Extra
    String exerciseTag = "body-mountain-climb";

    @ViewById(R.id.viewpager)
    ViewPager pager;

    @Bean
    StepPagerAdapter adapter;

    @ViewById(R.id.titles)
    SpaceCirclePageIndicator titleIndicator;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @StringRes(R.string.view_instruction)
    String steps_title;

    @AfterInject
    void init() {
        // Loading starts as soon as beans and extras are injected, before the layout's views are
        // bound.
        setup();
    }

    @AfterViews
    public void setupData() {
        setUp(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Background
    void setup() {
        exercise = db.get(exerciseTag);
        renderContent();
    }

    @UiThread
    void renderContent() {
        // A null exercise, null steps or an empty steps array all count as not found. The activity
        // reports the error and closes instead of showing an empty pager.
        if (exercise == null || exercise.getSteps() == null || exercise.getSteps().length == 0) {
            reportError("Could not find your exercises");
            finish();
        } else {
            menu_back_button.setVisibility(View.VISIBLE);
            menu_title.setText(steps_title);

            adapter.setItems(Arrays.asList(exercise.getSteps()));
            pager.setAdapter(adapter);
            // The indicator is linked only after the pager already has its adapter.
            titleIndicator.setViewPager(pager);
        }
    }

    @Click(R.id.menu_close_button)
    void close() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both back and close finish the activity and then apply the pop-out transition in place
        // of the default back handling.
        finish();
        usePopOutTranstion();
    }

    @Click(R.id.menu_video_button)
    void menuVideoButton() {
        if (exercise == null) {
            return;
        }
        // A direct video URI takes priority, and Vimeo is used only when none is set. With neither
        // URI, tapping does nothing.
        if (!TextUtils.isEmpty(exercise.getVideoUri())) {
            Util.watchVideo(exercise.getName(), exercise.getVideoUri(), this);
        } else if (exercise.getVimeoUri() != null && !exercise.getVimeoUri().isEmpty()) {
            Util.watchVimeo(this, exercise.getVimeoUri());
        }
    }
}
