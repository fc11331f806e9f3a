/*
 * Shows the workouts of one premium plan stage in a list under a toolbar with the back button
 * visible. The stage arrives as the stage extra, and the list is filled from its stage detail
 * through an injected adapter.
 */
package com.valravan.droiduk.plan;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.workout.support.WorkoutStageListAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_workout_stage_view)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ViewStageWorkoutActivity extends BaseActionBarActivity {

    @ViewById(R.id.list)
    ListView listView;

    @Extra
    PremiumPlanStage stage;

    @Bean
    WorkoutStageListAdapter listAdapter;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Runs once the views are bound. The stage extra must have been supplied, otherwise
     * getShortName throws a NullPointerException.
     */
    @AfterViews
    void setup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setUp(toolbar);

        menu_back_button.setVisibility(View.VISIBLE);

        setTitle(stage.getShortName());

        listView.setAdapter(listAdapter);

        // The skipped flag goes to the adapter before update hands it the stage detail.
        // notifyDataSetChanged afterwards redraws the list with both.
        listAdapter.setLifeStyleTrackingSetupSkippedState(preferences.lifestyleTrackingSkipped().get());
        listAdapter.update(stage.getStageDetail());

        // The progress bar is hidden only after the adapter holds the data.
        progressBar.setVisibility(View.GONE);
        listAdapter.notifyDataSetChanged();
    }

}
