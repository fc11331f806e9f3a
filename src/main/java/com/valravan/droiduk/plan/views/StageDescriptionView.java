/*
 * Shows a premium plan stage's short name in a single-label row. The one-argument constructor
 * inflates the row layout and finds the label, and `inflateView` stores the stage and then writes
 * its short name.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.PremiumPlanStage;

public class StageDescriptionView extends RelativeLayout{


    TextView stage_number;
    Context context;
    PremiumPlanStage rowData;

    public StageDescriptionView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.stage_description_row, null);
        addView(view);
        stage_number = (TextView) view.findViewById(R.id.stage_number);
    }



    /**
     * Only calls super, so `stage_number` is never looked up and `inflateView` needs the
     * one-argument constructor.
     */
    public StageDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StageDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void inflateView(PremiumPlanStage rowData) {

        this.rowData = rowData;
        setData();

    }

    protected void setData(){

        stage_number.setText(rowData.getShortName());

    }



}
