/*
 * Shows lifestyle help hints one at a time, then returns to the metric graph screen with the same
 * extras it was opened with. setUp loads the hint array and shows the first hint with a "1/N"
 * counter. next advances until the last index and then finishes the same way exit does.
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_perform_guide)
public class ActiveCalorieGuide extends BaseActionBarActivity {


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

    @ViewById
    Toolbar toolbar;

    @Extra
    String metriType;

    @Extra
    String metricTag;

    @Extra
    String mTitle;

    @Extra
    boolean isYear;

    @Extra
    boolean isMyWorkoutFlow;

    @Extra
    UserMetrics userMetrics;

    int count;

    String[] performWorkoutHints;

    @AfterViews
    protected void setUp() {

        super.setUp(toolbar);

        setTitle(getResources().getString(R.string.setup_lifestyle_arr_3));
        // This must run before the lines below, which index lifestyleHelp and would fail on a null
        // array.
        setupStringArray();

        //hints
        hintDetail.setText(lifestyleHelp[count]);
        counter.setText((count + 1) + "/" + lifestyleHelp.length);
    }

    @Click(R.id.next)
    void next() {

        if (count < lifestyleHelp.length - 1) {
            count++;
            hintDetail.setText(lifestyleHelp[count]);
            counter.setText((count + 1) + "/" + lifestyleHelp.length);
            // Reaching index 4, the fifth hint, relabels the next button as done and hides exit;
            // with five hints, for example, the next press after that takes the else branch and
            // finishes.
            switch (count) {
                case 4:
                    next.setText(getResources().getString(R.string.CF_DONE));
                    exit.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            finishActivity();
        }


    }

    String [] lifestyleHelp;
    void setupStringArray(){

        lifestyleHelp=StringArray.setupLifestyleHelp(this);
    }


    @Click(R.id.exit)
    void exit() {
        finishActivity();
    }
    @Override
    public void finishActivity() {
        // The received extras pass straight through, so the graph screen reopens with the same
        // metric, title, year flag and flow; finish then closes this guide and the slide-out
        // transition is applied.
        Intent intent = MetricGraphActivity_.intent(this).metriType(metriType).metricTag(metricTag).userMetrics(userMetrics).isMyWorkoutFlow(isMyWorkoutFlow)
                .mTitle(mTitle).isYear(isYear).get();
        startActivity(intent);
        finish();
        useSlideOutTransition();
    }

}
