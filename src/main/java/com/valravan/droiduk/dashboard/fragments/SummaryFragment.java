/*
 * Shows lifetime totals on the dashboard: training time in hours, workout count, club visits and
 * bio age. AndroidAnnotations injects the views and then calls setup, which runs loadContent.
 * refresh only stores a new result, so a caller must call loadContent afterwards to redraw the
 * views.
 */
package com.valravan.droiduk.dashboard.fragments;

import android.support.v4.app.Fragment;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.DashboardSummaryResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment (R.layout.dashboard_points_summary)
public class SummaryFragment extends Fragment {

    DashboardSummaryResult result;

    //Training time
    @ViewById (R.id.dash_total_training_time)
    TextView dash_total_training_time;

    @ViewById(R.id.dashboard_summary_hr)
    TextView dashboard_summary_hr;

    @ViewById(R.id.dash_workouts_label)
    TextView dash_workouts_label;

    @ViewById (R.id.dash_visits_label)
    TextView dash_visits_label;

    @ViewById (R.id.dash_bioage)
    TextView dash_bioage;

    @ViewById (R.id.dash_bioage_label)
    TextView dash_bioage_label;

    @SuppressWarnings ("unused")
    @AfterViews
    void setup() {
        loadContent();
    }

    public SummaryFragment() {
        super();
    }

    public void loadContent() {
        // With no result yet, the views keep their layout defaults.
        if (result != null) {

            //set training time
            /*Mins -> Hours*/
            dash_total_training_time.setText(ValraVanCalculations.convertToHr(result.getTrainingSummary().getLifetimeTotal()));

            // Uses the plural subscript only above 60 minutes; exactly 60 gets the singular one.
            dashboard_summary_hr.setText(result.getTrainingSummary().getLifetimeTotal() > 60 ? R.string.DASHBOARD_TIME_SUBSCRIPT_PL : R.string.DASHBOARD_TIME_SUBSCRIPT);
            //set workout count
            dash_workouts_label.setText(result.getTotalWorkouts() + "");

            //set visits count
            dash_visits_label.setText(result.getTotalClubVisits() + "");

            //bioage
            if (result.getBioAgeResult() != null) {
                // Shows the n/a string when there is no bio age result.
                dash_bioage.setText(result.getBioAgeResult().getBioAgeString());
            } else {
                dash_bioage.setText(getResources().getString(R.string.n_a));
            }
        }
    }

    // Does not touch the views; call loadContent afterwards to redraw them.
    public void refresh(DashboardSummaryResult result) {
        this.result = result;
    }
}
