/*
 * Renders one stage card showing its short name as title, its description and its duration in
 * days. Its link, when tapped, posts a `ViewWorkoutDetailEvent` carrying the stage on the default
 * EventBus for subscribers to handle.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.ViewWorkoutDetailEvent;
import com.valravan.droiduk.support.models.PremiumPlanStage;

import de.greenrobot.event.EventBus;

public class StageInfoView extends RelativeLayout {

    TextView stage_title;
    TextView stage_description;
    TextView stage_duration;
    TextView stage_view_workouts;
    Context context;
    PremiumPlanStage rowData;

    public StageInfoView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.stage_info_row, null);
        addView(view);
        stage_title = (TextView) view.findViewById(R.id.stage_title);
        stage_description = (TextView) view.findViewById(R.id.stage_description);
        stage_duration =(TextView) view.findViewById(R.id.stage_duration);
        stage_view_workouts =(TextView) view.findViewById(R.id.stage_view_workouts);

    }



    /**
     * Only calls super; the text views are never looked up, so `inflateView` needs the
     * single-argument constructor.
     */
    public StageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StageInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void inflateView(PremiumPlanStage rowData) {


        this.rowData = rowData;
        setData();

    }

    protected void setData(){

        stage_title.setText(rowData.getShortName());
        stage_description.setText(rowData.getDescription());

        // Only a duration above 1 takes the plural string: 7 gives "7 " with `CF_DAYS`, while 1 or
        // 0 takes `CF_DAY`.
        if(rowData.getDuration()>1){
            stage_duration.setText(String.valueOf(rowData.getDuration())+" "+context.getString(R.string.CF_DAYS));
        }else{
            stage_duration.setText(String.valueOf(rowData.getDuration())+" "+context.getString(R.string.CF_DAY));
        }

        // The listener is replaced on each bind and reads the `rowData` field when tapped, so the
        // event carries the stage bound most recently.
        stage_view_workouts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                EventBus.getDefault().post( new ViewWorkoutDetailEvent(rowData));
            }
        });

    }

}
