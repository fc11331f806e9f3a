/*
 * Draws a line chart with one point per DailyMetric, captioned in kilograms for weight metrics and
 * minutes otherwise. The three-argument constructor inflates the layout. inflateView stores the
 * data and runs setGraphAttributes, which styles the chart and calls setGraphData to build labels
 * and points. setGraphData also tracks the largest value and, for some metric types, sets a value
 * formatter and a minimum axis height. addPointToDataSet wraps the points in the single styled
 * data set kept in dataSets.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.support.CustomValueFormatter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.DailyMetric;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class CustomLineChartView extends BaseMetricView {
    protected Context context;
    protected LineChart mChart;

    protected ArrayList<DailyMetric> graphData;
    XAxis xAxis;
    boolean isYear;
    private String metricType;
    private YAxis yAxis;
    private YAxis yAxisLeft;
    private TextView yAxislabel;
    /**
     * Cleared in setGraphData before the new set is added, so repeated loads replace the line
     * instead of stacking another.
     */
    private ArrayList<LineDataSet> dataSets=new ArrayList<>();
    /**
     * Largest value seen by the latest setGraphData call. It is reset from the first entry, so
     * empty data leaves the previous value.
     */
    private float ymax=-1;

    public CustomLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates the layout and sets mChart, so inflateView needs an instance
     * built here. "BodyWeight" and "ExerciseWeight" match case-insensitively and get the kilogram
     * caption, and every other type gets minutes.
     */
    public CustomLineChartView(Context context, boolean isYear,String metricType)
    {
        super(context);
        this.context=context;
        this.isYear=isYear;
        this.metricType=metricType;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.view_line_chart,null);
        addView(view);
        mChart=(LineChart)view.findViewById(R.id.lineChart);
        yAxislabel=(TextView)view.findViewById(R.id.axis_label);
        if(metricType.equalsIgnoreCase("BodyWeight") || metricType.equalsIgnoreCase("ExerciseWeight"))
        {
        yAxislabel.setText(getResources().getString(R.string.CF_KG_LABEL));
        }
        else
        {

            yAxislabel.setText(getResources().getString(R.string.MINUTE_SHORT_FORM));
        }
    }
    /**
     * Entry point after construction. The list is drawn as given, with no grouping, and the style
     * is reapplied on each call.
     */
    protected void inflateView(ArrayList<DailyMetric> graphData)
    {
        this.graphData=graphData;
        setGraphAttributes();
    }
    private void setGraphAttributes() {
        mChart.setHighlightEnabled(false);
        mChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);


         xAxis=mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);


        yAxis=mChart.getAxisRight();
        yAxis.setDrawLabels(false);
        yAxis.enableGridDashedLine(10f,0f,0f);
        yAxis.setGridLineWidth(2f);
        yAxis.setGridColor(getResources().getColor(R.color.graph_grid_lines));

        yAxisLeft=mChart.getAxisLeft();
        yAxisLeft.enableGridDashedLine(20f,0f,0f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.white));
        yAxisLeft.setGridColor(getResources().getColor(R.color.graph_grid_lines));
        mChart.setDescription("");

        mChart.setDrawGridBackground(false);
        mChart.animateXY(1000,1000);
        setGraphData(graphData,isYear);


    }

    /**
     * Each entry gives one x label and, unless its value is -1, one point at its own index, so -1
     * entries leave a labelled gap. ymax is updated before that check, so a -1 can still set it
     * when every value is -1. A non-numeric value makes new Double throw NumberFormatException.
     */
    private void setGraphData(ArrayList<DailyMetric> dataPoints, boolean isMonthGrapgh) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> values = new ArrayList<Entry>();
        float yValue=0;
        for(int matricCount=0;matricCount<dataPoints.size();matricCount++)
        {


                yValue=new Double(dataPoints.get(matricCount).getValue()).floatValue();
                if(matricCount==0)
                {
                    ymax=yValue;
                }
                if(yValue>ymax)
                {
                    ymax=yValue;
                }

                if(!isMonthGrapgh) {
                    xVals.add(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","dd MMM",dataPoints.get(matricCount).getRecordingDate()));
                }
                else
                {
                    xVals.add(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","MMM yy",dataPoints.get(matricCount).getRecordingDate()));
                }
            if(yValue!=-1)
                values.add(new Entry(yValue, matricCount));

            Log.d("metrictype", dataPoints.get(matricCount).getMetricType()+">>>");
        }
        // A skip of 6 draws every seventh daily label. In month mode a skip of 93 draws every 94th
        // label.
        if(!isMonthGrapgh) {
            xAxis.setLabelsToSkip(6);
        } else
        {
            xAxis.setLabelsToSkip(93);
        }
        dataSets.clear();
        addPointToDataSet(values);
        LineData data = new LineData(xVals, dataSets);
        // These three types get CustomValueFormatter on values and the left axis. When ymax per
        // label falls below 1, both axes are pinned to the label count. Example with 6 labels and
        // ymax 3: 3/6 is 0.5, so the axis maximum becomes 6.
        if(metricType.equalsIgnoreCase("WorkoutTime") || metricType.equalsIgnoreCase("ExerciseReps") || metricType.equalsIgnoreCase("ExerciseMeters")) {
            data.setValueFormatter(new CustomValueFormatter());
            yAxisLeft.setValueFormatter(new CustomValueFormatter());
            // Keep small values from collapsing the axis below one unit per label
            if((ymax/yAxisLeft.getLabelCount())<1)
            {
                yAxis.setAxisMaxValue(yAxisLeft.getLabelCount());
                yAxisLeft.setAxisMaxValue(yAxisLeft.getLabelCount());
            }
        }
       mChart.setData(data);

        mChart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
        mChart.invalidate();
    }

    /**
     * Builds the only data set, a white line without value text. The circle radius is 3 for a
     * single entry, since one point has no segment to draw. With two or more points the radius is
     * 0, so only the line shows.
     */
    private void addPointToDataSet(ArrayList<Entry> values) {

        LineDataSet d = new LineDataSet(values, null);
        d.setLineWidth(2.0f);

        d.setColor(getResources().getColor(R.color.white));

        d.setDrawValues(false);

        if(values.size()==1)
        {
            d.setCircleSize(3f);
        }
        else {
            d.setCircleSize(0f);
        }
        d.setDrawFilled(false);
        d.setCircleColor(getResources().getColor(R.color.white));
        d.setCircleColorHole(getResources().getColor(R.color.circle_color2));
        dataSets.add(d);
    }

}
