/*
 * Draws a bar chart of DailyMetric values, one bar per group, with a y-axis caption chosen from
 * the metric type. The three-argument constructor inflates the layout and caches the chart and
 * caption views. init then groups the data by month runs for a year view and by seven-day windows
 * otherwise. inflateGraph styles the chart, sums each group into one bar and builds the x labels.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.support.DateComparator;
import com.valravan.droiduk.support.models.DailyMetric;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomBarChartView extends BaseMetricView {
    protected Context context;
    protected BarChart mChart;
    protected ArrayList<DailyMetric> barData;
    XAxis xAxis;
    private boolean isYear;
    private TextView yAxislabel;
    private String metricType;

    public CustomBarChartView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public CustomBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }


    /**
     * Only this constructor inflates the layout and sets mChart and context, so init needs an
     * instance built here. The caption is chosen case-insensitively: "Steps" and "ClubVisits" get
     * their own strings, and any other type falls back to the short minutes label. A null
     * metricType throws a NullPointerException here.
     */
    public CustomBarChartView(Context context, boolean isYear, String metricType) {
        super(context);
        this.context=context;
        this.isYear=isYear;
        this.metricType=metricType;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.view_bargraph,null);
        addView(view);
        mChart=(BarChart)view.findViewById(R.id.bargraph);
        yAxislabel=(TextView)view.findViewById(R.id.axis_label);
        if(metricType.equalsIgnoreCase("Steps"))
        {
        yAxislabel.setText(getResources().getString(R.string.steps));}
        else if(metricType.equalsIgnoreCase("ClubVisits")) {
            yAxislabel.setText(getResources().getString(R.string.visit_txt));
        } else
        {

            yAxislabel.setText(getResources().getString(R.string.MINUTE_SHORT_FORM));
        }
    }

    /**
     * isYear picks the grouper and is passed on as the month flag, which switches inflateGraph
     * between month-name labels and start-date labels.
     */
    public void init(ArrayList<DailyMetric> barData) {
        this.barData=barData;
        if(isYear) {
            inflateGraph(groupByYear(barData),isYear);
        }
        else
        {
            inflateGraph(getWeeklyGroupedDates(barData),isYear);
        }
    }

    /**
     * Both groupers return LinkedHashMaps, so iterating the entries visits buckets in key order
     * and bars come out left to right by date.
     */
    private void inflateGraph(HashMap<Integer, ArrayList<DailyMetric>> dataPoints, boolean isMonthGrapgh) {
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



        YAxis yAxis=mChart.getAxisRight();
        yAxis.setDrawLabels(false);
        yAxis.enableGridDashedLine(10f,0f,0f);
        yAxis.setGridLineWidth(2f);
        yAxis.setGridColor(getResources().getColor(R.color.graph_grid_lines));
        YAxis yAxisLeft=mChart.getAxisLeft();
        yAxisLeft.enableGridDashedLine(20f,0f,0f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.white));
        yAxisLeft.setGridColor(getResources().getColor(R.color.graph_grid_lines));
        mChart.setDescription("");


        Iterator<Map.Entry<Integer, ArrayList<DailyMetric>>> it=dataPoints.entrySet().iterator();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        int dataIndex=0;
        while(it.hasNext())
        {
            Map.Entry<Integer, ArrayList<DailyMetric>> pair=it.next();
            ArrayList<DailyMetric> indexData=pair.getValue();
            float yValue=0;
            // Sums every value in the group except -1, so an entry holding -1 adds nothing to the
            // bar. A value that is not a number makes Float.parseFloat throw
            // NumberFormatException.
            for(int  matricCount=0;matricCount<indexData.size();matricCount++)
            {

                try {
                    String xLabel;
                    // Weekly mode adds one start-date label per group, taken from its first entry.
                    // Month mode adds a month name only when it is not already present, so two
                    // groups with the same month name share one label. A ParseException skips only
                    // the label, and the entry's value is still summed.
                    if(!isMonthGrapgh) {
                        xLabel= DateComparator.getStartDate(dtf.parse(indexData.get(matricCount).getRecordingDate()));
                        if(matricCount==0) {
                            xVals.add(xLabel);
                        }
                    }
                    else
                    {
                        xLabel=DateComparator.getMonthName(dtf.parse(indexData.get(matricCount).getRecordingDate()));
                        if(!xVals.contains(xLabel)) {
                            xVals.add(xLabel);
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(Float.parseFloat(indexData.get(matricCount).getValue())!=-1)
                    yValue+=Float.parseFloat(indexData.get(matricCount).getValue());
            }
            // Bars are added only for non-zero sums, but dataIndex advances for every group. This
            // keeps each bar at its group's x position and leaves empty groups as gaps. Example
            // sums 5, 0, 3 give entries at x 0 and x 2.
            if(yValue!=0)
            values.add(new BarEntry(yValue, dataIndex));
            dataIndex++;

        }
        Log.d("xvals", xVals.toString());
        if(isYear) {
            // A skip of 2 draws every third x label, which thins month labels across a year.
            xAxis.setLabelsToSkip(2);
        }
        BarDataSet set = new BarDataSet(values, null);
        // A 70 percent gap leaves each bar about 30 percent of its slot.
        set.setBarSpacePercent(70f);
        set.setColor(context.getResources().getColor(R.color.black));
        set.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        mChart.setDrawGridBackground(false);
        mChart.animateXY(1000, 1000);
        mChart.setData(data);
    }

}
