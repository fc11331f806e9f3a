/*
 * Shows a one-step quick start hint for the skill graph and then opens the metric graph screen.
 * Once the views are bound, setup sets up the toolbar, titles it by the metric type, shows the
 * back and more buttons, and shows the single hint with a "1/N" counter. The done button, the back
 * menu button and the system back key all call finishActivity, which passes the received extras on
 * to MetricGraphActivity_ and closes this guide.
 */
package com.valravan.droiduk.guide;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.support.models.UserMetrics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Quick Start Guide for the Skill Graph
 */
@EActivity(R.layout.activity_perform_guide)
public class SkillGraphGuide extends BaseActionBarActivity {

    @ViewById
    Toolbar toolbar;

    @Extra
    boolean isMyWorkoutFlow, isYear;

    @Extra
    String mTitle, metriType, metricTag;

    @Extra
    UserMetrics userMetrics;

    @ViewById(R.id.next)
    TextView next;

    @ViewById(R.id.exit)
    TextView exit;

    @ViewById(R.id.hint_detail)
    TextView hintDetail;

    @ViewById(R.id.counter)
    TextView counter;

    @ViewById(R.id.list_item_icon)
    ImageView imageView;

    int count;

    String[] performWorkoutHints;

    @AfterViews
    void setup() {
        super.setUp(toolbar);

        setupStringArray();

        toolbar.setVisibility(View.VISIBLE);
        // userMetrics and its metric type must be non-null here. The match ignores case, and any
        // type other than skill or intensity keeps the existing title.
        if(userMetrics.getMetricType().equalsIgnoreCase("Skill")){
            setTitle(R.string.skill_label);
        }else if(userMetrics.getMetricType().equalsIgnoreCase("Intensity")){
            setTitle(R.string.intensity_label);
        }

        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        menu_more_button.setVisibility(View.VISIBLE);

        count = 0;
        // Needs at least one hint; with three hints the counter reads "1/3".
        hintDetail.setText(performWorkoutHints[count]);
        counter.setText(count + 1 + "/" + performWorkoutHints.length);
        exit.setVisibility(View.INVISIBLE);
        next.setText(getResources().getString(R.string.CF_DONE));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishActivity();

            }
        });
    }

    void setupStringArray() {
        performWorkoutHints = StringArray.skillGraphGuide(this);
    }

    @Override
    public void finishActivity() {

        // Starts the graph screen going forward instead of returning a result, so whatever opened
        // this guide gets no result from it.
        Intent intent = MetricGraphActivity_.intent(this)
                .metriType(metriType)
                .metricTag(metricTag)
                .userMetrics(userMetrics)
                .isMyWorkoutFlow(isMyWorkoutFlow)
                .mTitle(mTitle).get();
        startActivity(intent);
        finish();
        useSlideOutTransition();
    }

    @Override
    public void onBackPressed() {
        // Back also goes forward to the graph screen instead of simply closing the guide.
        finishActivity();
    }
}
