/*
 * Fills a stage header row with the stage's short name and either its days left or its total
 * duration. A completed plan shows zero days left, a stage with no real start date shows its
 * duration, and otherwise the days passed since the start are taken from the duration. The
 * overflow icon is hidden but wired to post a `ShowOptionsEvent` on the default EventBus.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.ShowOptionsEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;

import de.greenrobot.event.EventBus;

public class StageView extends RelativeLayout {



    TextView stage_number;
    TextView day_title,day_left;
    ImageView more;
    Context context;
    PremiumPlanStage rowData;
    int index;
    boolean singleStageView;
    PremiumPlan premiumPlan;

    public StageView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.stage_row, null);
        addView(view);
        stage_number = (TextView) view.findViewById(R.id.stage_number);
        more=(ImageView) view.findViewById(R.id.more);
        day_title =(TextView) view.findViewById(R.id.day_title);
        day_left=(TextView) view.findViewById(R.id.day_left);
    }



    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void inflateView(PremiumPlanStage rowData,PremiumPlan premiumPlan, boolean singleStageView) {


        this.rowData = rowData;
        this.singleStageView=singleStageView;
        this.premiumPlan=premiumPlan;
        setData();

    }

    protected void setData(){

        stage_number.setText(rowData.getShortName());
        stage_number.setSelected(true);
        String stageStartDate=rowData.getStageStartDate();

        int daysLeft=0;
        // A completed plan shows 0 days left whatever the stage dates are, and this check comes
        // before the start-date check.
        if(premiumPlan!= null && premiumPlan.isPlanCompleted()){
            day_title.setText(R.string.days_left);
            day_left.setText(String.valueOf(daysLeft));
        }

        // A stage without a real start date shows its total duration
        else if(TextUtils.isEmpty(stageStartDate)  || stageStartDate.equalsIgnoreCase("0001-01-01T00:00:00")){
            // The label is plural only above 1 day, so 1 gives "1 " with `CF_DAY`.
            daysLeft=rowData.getDuration();
            if(daysLeft>1){
                day_left.setText(String.valueOf(daysLeft)+" "+ getResources().getString(R.string.CF_DAYS));
            }else{
                day_left.setText(String.valueOf(daysLeft)+" "+getResources().getString(R.string.CF_DAY));
            }

            day_title.setText(R.string.duration_label);
        }
        else {

            day_title.setText(R.string.days_left);
            // Days passed come back as a string and go through `Integer.parseInt`, which throws
            // `NumberFormatException` on non-numeric text. Example: a duration of 28 with 10 days
            // passed shows 18, and with 30 passed it gives -2, which is clamped to 0.
            String totalDaysPassed=Util.getDaysBetweenTwoDate(rowData.getStageStartDate());
            daysLeft=rowData.getDuration()-Integer.parseInt(totalDaysPassed);

            if(daysLeft<0){
                daysLeft=0;
            }

            day_left.setText(String.valueOf(daysLeft));
        }


        // Hidden on every bind, so the listener below only fires if something makes the icon
        // visible again.
        more.setVisibility(View.GONE);


        // Posts a fixed options key on the default EventBus for a subscriber to act on.
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                EventBus.getDefault().post( new ShowOptionsEvent("stagestructureoptions"));
            }
        });

    }

}
