/*
 * Shows the introduction to one premium plan stage, filling the title and description from the
 * stage passed as an intent extra and loading a rounded endorsement picture or hiding its view.
 * Pressing done logs an analytics event, returns RESULT_OK and finishes; back returns
 * RESULT_CANCELED.
 */
package com.valravan.droiduk.plan;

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
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.PremiumPlanStage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_workout_stage_intro)
@WindowFeature(value = Window.FEATURE_NO_TITLE)
public class StageIntroActivity extends BaseActionBarActivity {
    @ViewById TextView stage_description;
    @ViewById Button done;
    @ViewById ImageView endorsementView;
    @Extra protected PremiumPlanStage stage;
    @Extra protected String endorsementAuthorImageUrl;
    @Extra String premiumPlanRefTag;
    @Extra String premiumPlanTitle;
    /**
     * Runs after views are bound; stage must be non-null because getShortName is called on it
     * unguarded, while a null name leaves the layout's default text.
     */
    @AfterViews void setup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setUp(toolbar);

        if (stage.getShortName() != null) {
            setTitle(stage.getShortName());
        }
        if (stage.getLongName() != null) {
            stage_description.setText(stage.getLongName());
        }

        if (!TextUtils.isEmpty(endorsementAuthorImageUrl)) {

            // Width and height are the 95 dp dimension in pixels, truncated to int; at density 2.0
            // this gives "?width=190&height=190".
            String paramsString = "?width=" + (int) getResources().getDimension(R.dimen.dimen_95_dp);
            paramsString += "&height=" + (int) getResources().getDimension(R.dimen.dimen_95_dp);

            Util.setRoundedPicture(endorsementAuthorImageUrl + paramsString,
                    this,
                    endorsementView,
                    R.dimen.dimen_95_dp,
                    R.drawable.no_image_leaderboard);

        } else {
            endorsementView.setVisibility(View.GONE);
        }
    }

    @Click(R.id.done) protected void pressDone() {
        tagPlanStageStartedEvent(stage);
        // Disabling the button stops a second tap from logging the event again before finish
        // completes.
        done.setEnabled(false);
        Intent intent = new Intent();
        // RESULT_OK tells the caller the stage was started.
        setResult(RESULT_OK, intent);
        finish();
        useSlideOutTransition();
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        // Sets the result and finishes directly without calling super.onBackPressed, so the caller
        // sees a cancellation distinct from done.
        setResult(RESULT_CANCELED, returnIntent);
        finish();
        useSlideOutTransition();
    }

    /**
     * Uses the application-wide LocalyticsUtil_ instance and sends the current date at tap time
     * with the duration as a string.
     */
    protected void tagPlanStageStartedEvent(PremiumPlanStage stage) {
        LocalyticsUtil_ localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        localyticsUtil.tagPlanStageStartedEvent(premiumPlanRefTag, premiumPlanTitle, stage.getTag(),
                stage.getShortName(), Util.getCurrentDate(), String.valueOf(stage.getDuration()));
    }

}
