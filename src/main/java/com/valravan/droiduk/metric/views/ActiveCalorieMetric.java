/*
 * Shows calorie readings as a stacked bar chart and body weight as a line chart. The (Context,
 * boolean) constructor inflates the layout and wires bar taps to this view.
 * inflateActiveCalorieGraph splits the incoming rows by tag and groups the calorie rows by week or
 * by year bucket. It builds one bar per group, then configures and fills the weight line. A bar
 * tap finds that bar's group, works out the weight change over the matching body-weight rows and
 * opens the detail activity. dataPoints, bodyWeightData and the axis fields are set during
 * inflation and read afterwards, so a tap only works once a graph has been inflated.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.MetricDetailActivity_;
import com.valravan.droiduk.metric.support.DateComparator;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.DailyMetric;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActiveCalorieMetric extends BaseMetricView implements OnChartValueSelectedListener
{
    protected BarChart mStackedBarChart;
    private LineChart mLineChart;
    ArrayList<DailyMetric> calorieData;
    ArrayList<DailyMetric> bodyWeightData;
    /**
     * HashMap iteration order sets both the bar order and the positions that getGroupAt counts, so
     * the two always agree.
     */
    HashMap<Integer, ArrayList<DailyMetric>> dataPoints;
    private float ymax = -1;
    private ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
    /**
     * Stack-part labels in stack order: step first, then workout, matching getColors.
     */
    private String[] legendlabel = new String[] { getResources().getString(R.string.CF_CHARTVIEW_SLACKLABEL_STEP), getResources().getString(R.string.CF_CHARTVIEW_SLACKLABEL_WORKOUT) };
    private Context context;
    String changeInWeight;
    /**
     * True selects yearly buckets with "MMM yy" labels. False selects weekly buckets with "dd MMM"
     * labels and bars spaced seven slots apart.
     */
    private boolean isYear;
    /**
     * Distinct x labels in first-seen order, rebuilt by each inflateCalorieGraph call.
     */
    ArrayList<String> xVals;
    /**
     * barXAxis is set in inflateCalorieGraph. lineXAxis is set in setGraphAttributes, which must
     * run before setGraphData reads it.
     */
    XAxis barXAxis,lineXAxis;
    /**
     * Only the (Context, boolean) constructor inflates the layout and sets context and the chart
     * fields; this constructor leaves them null.
     */
    public ActiveCalorieMetric(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ActiveCalorieMetric(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ActiveCalorieMetric(Context context, boolean isYear)
    {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_active_calorie, null);
        addView(view);
        this.isYear = isYear;
        mStackedBarChart = (BarChart) view.findViewById(R.id.calorie_bargraph);
        mLineChart = (LineChart) view.findViewById(R.id.calorie_linegraph);
        // Bar taps go to onValueSelected; the line chart gets no listener.
        mStackedBarChart.setOnChartValueSelectedListener(this);
    }

    /**
     * Rows tagged BodyWeight, in any case, go to the line chart, and every other row counts as
     * calorie data. A null tag throws NullPointerException.
     */
    public void inflateActiveCalorieGraph(ArrayList<DailyMetric> activeCalorieData)
    {
        bodyWeightData=new ArrayList<>();
        calorieData=new ArrayList<>();
        for(DailyMetric allData:activeCalorieData)
        {
            if(allData.getMetricTag().equalsIgnoreCase("BodyWeight"))
                bodyWeightData.add(allData);
            else
                calorieData.add(allData);
        }
        if(isYear)
            dataPoints = groupByYear(calorieData);
        else
            dataPoints = getWeeklyGroupedDates(calorieData);
        // With no calorie groups, the bar chart gets no data or setup, but the weight line is
        // still drawn.
        if (dataPoints.size() != 0)
            inflateCalorieGraph(dataPoints);
        setGraphAttributes(bodyWeightData);
    }

    public void inflateCalorieGraph(HashMap<Integer, ArrayList<DailyMetric>> dataPoints)
    {
        mStackedBarChart.highlightValues(null);//deselecting bargraph
        mStackedBarChart.setHighlightEnabled(false);
        mStackedBarChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        mStackedBarChart.setDrawGridBackground(false);
        mStackedBarChart.setTouchEnabled(true);
        mStackedBarChart.setDragEnabled(false);

        mStackedBarChart.setScaleEnabled(false);
        mStackedBarChart.setPinchZoom(false);
        barXAxis = mStackedBarChart.getXAxis();
        barXAxis.setDrawLabels(false);
        barXAxis.setTextColor(getResources().getColor(R.color.white));
        barXAxis.setDrawGridLines(false);
        barXAxis.setDrawAxisLine(false);
        barXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barXAxis.setAvoidFirstLastClipping(true);

        YAxis yAxis = mStackedBarChart.getAxisRight();
        yAxis.setDrawLabels(false);
        yAxis.enableGridDashedLine(10f, 0f, 0f);
        yAxis.setGridLineWidth(2f);
        yAxis.setGridColor(getResources().getColor(R.color.graph_grid_lines));

        YAxis yAxisLeft = mStackedBarChart.getAxisLeft();
        yAxisLeft.enableGridDashedLine(20f, 0f, 0f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.white));
        yAxisLeft.setGridColor(getResources().getColor(R.color.graph_grid_lines));
        mStackedBarChart.setDescription("");
        mStackedBarChart.setDrawGridBackground(false);
        // dataIndex counts groups in map iteration order, including groups that produce no bar.
        Iterator<Map.Entry<Integer, ArrayList<DailyMetric>>> it = dataPoints.entrySet().iterator();
        xVals = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        int dataIndex = 0;
        while (it.hasNext())
        {
            // -1 means no value yet for that stack part. The first match replaces it and later
            // matches add to it, so readings of 100 and 50 give 150. A part with no rows is drawn
            // as 0 inside the stack.
            float stepCalorie = -1f, workoutCalorie = -1f;
            Map.Entry<Integer, ArrayList<DailyMetric>> pair = it.next();
            ArrayList<DailyMetric> indexData = pair.getValue();
            for (int matricCount = 0; matricCount < indexData.size(); matricCount++)
            {
                String xLabel;
                try
                {
                    // Week mode labels each row by its day. Year mode labels it by month, so every
                    // row in one month shares a single label.
                    if (!isYear)
                    {
                        xLabel = DateComparator.getStartDate(dtf.parse(indexData.get(matricCount).getRecordingDate()));
                        if (!xVals.contains(xLabel))
                            xVals.add(xLabel);
                    }
                    else
                    {
                        xLabel = DateComparator.getMonthName(dtf.parse(indexData.get(matricCount).getRecordingDate()));
                        if (!xVals.contains(xLabel))
                            xVals.add(xLabel);
                    }
                }
                catch (ParseException e)
                {
                    // A row whose date fails to parse adds no label but still adds its calories.
                    e.printStackTrace();
                }
                // Only the StepCalories and WorkoutCalories types count, in any case. Rows with a
                // null or any other type are skipped.
                if (indexData.get(matricCount).getMetricType()!=null && indexData.get(matricCount).getMetricType().equalsIgnoreCase("StepCalories"))
                {
                    if (stepCalorie == -1)
                        stepCalorie = new Double(indexData.get(matricCount).getValue()).floatValue();
                    else
                        stepCalorie += new Double(indexData.get(matricCount).getValue()).floatValue();
                }
                else if (indexData.get(matricCount).getMetricType()!=null && indexData.get(matricCount).getMetricType().equalsIgnoreCase("WorkoutCalories"))
                {
                    if (workoutCalorie == -1)
                        workoutCalorie = new Double(indexData.get(matricCount).getValue()).floatValue();
                    else
                        workoutCalorie += new Double(indexData.get(matricCount).getValue()).floatValue();
                }
            }
            // A group with neither type gets no bar, but dataIndex still advances, so the next
            // bars keep their slots.
            if (stepCalorie!=-1f || workoutCalorie!=-1)
            {
                if (stepCalorie == -1f)
                    stepCalorie = 0f;
                if (workoutCalorie == -1f)
                    workoutCalorie = 0f;
                // Week mode multiplies by seven so each weekly bar sits on a day slot. For
                // example, group index 2 lands at x 14, which onValueSelected divides back by
                // seven.
                if(isYear)
                    values.add(new BarEntry(new float[] { stepCalorie, workoutCalorie }, dataIndex));
                else
                    values.add(new BarEntry(new float[] { stepCalorie, workoutCalorie }, (dataIndex*7)));
            }
            dataIndex++;
        }
        Log.d("xvals", xVals.toString());
        if (!isYear)
        {
            // Keeps one label and skips the next six, matching the seven-slot spacing of weekly
            // bars.
            barXAxis.setLabelsToSkip(6);
        }

        else
        {
            barXAxis.setLabelsToSkip(93);
        }

        setLegendColor(2, legendlabel);
        // A single stacked data set; each BarEntry holds [step, workout] in that order.
        BarDataSet set = new BarDataSet(values, null);
        set.setBarSpacePercent(1);
        set.setColors(getColors());
        set.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        mStackedBarChart.setData(data);
        mStackedBarChart.getLegend().setEnabled(false);
        mStackedBarChart.animateXY(1000, 1000);
        mStackedBarChart.invalidate();
        Log.d("bar width", set.getBarSpacePercent() + ">>");
    }

    /**
     * Color index 0 (step part) is white and index 1 (workout part) is intro_header, in the same
     * order as the BarEntry arrays.
     */
    private int[] getColors()
    {
        int stacksize = 2;
        // have as many colors as stack-values per entry
        int[] colors = new int[stacksize];
        for (int i = 0; i < stacksize; i++)
        {
            if (i == 0)
            {
                colors[i] = getResources().getColor(R.color.white);
            }
            if (i == 1)
            {
                colors[i] = getResources().getColor(R.color.intro_header);
            }

        }
        return colors;
    }

    /**
     * Adds one x label for every body-weight row, but a point only for rows whose value is not -1.
     * Each point uses its row index, so skipped rows keep their slot: values 80, -1, 79 give
     * points at x 0 and 2. new Double throws NumberFormatException on non-numeric text.
     */
    private void setGraphData(ArrayList<DailyMetric> dataPoints, boolean isMonthGrapgh)
    {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int matricCount = 0; matricCount < dataPoints.size(); matricCount++)
        {
            float yValue=new Double(dataPoints.get(matricCount).getValue()).floatValue();
            if (!isMonthGrapgh)
                xVals.add(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM", dataPoints.get(matricCount).getRecordingDate()));
            else
                xVals.add(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM yy", dataPoints.get(matricCount).getRecordingDate()));
            if (yValue != -1f)
                values.add(new Entry(yValue, matricCount));
            Log.d("metrictype", dataPoints.get(matricCount).getMetricType() + ">>>");
        }
        if (!isMonthGrapgh)
        {
            lineXAxis.setLabelsToSkip(6);
        }
        else{
            lineXAxis.setLabelsToSkip(93);
        }

        // lineDataSets is a field, so sets from earlier calls are cleared before the new one is
        // added.
        lineDataSets.clear();
        addPointToDataSet(values);
        LineData data = new LineData(xVals, lineDataSets);
        mLineChart.setData(data);
        mLineChart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
        mLineChart.invalidate();
    }

    /**
     * A lone point is drawn as a size-3 circle so it shows without a line. With more points,
     * circles are hidden.
     */
    private void addPointToDataSet(ArrayList<Entry> values)
    {
        LineDataSet d = new LineDataSet(values, null);
        d.setLineWidth(2f);
        d.setColor(getResources().getColor(R.color.white));
        d.setDrawValues(false);
        if (values.size() == 1)
            d.setCircleSize(3f);
        else
            d.setCircleSize(0);
        d.setDrawFilled(false);
        d.setCircleColor(getResources().getColor(R.color.white));
        d.setCircleColorHole(getResources().getColor(R.color.circle_color2));
        lineDataSets.add(d);
    }

    /**
     * Sets up the line chart, including lineXAxis, and only then calls setGraphData, which depends
     * on that axis.
     */
    private void setGraphAttributes(ArrayList<DailyMetric> graphData)
    {
        mLineChart.setHighlightEnabled(false);
        mLineChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        mLineChart.setDrawGridBackground(false);
        // Touch is off, so the line chart never reports a selection.
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(true);
        mLineChart.setPinchZoom(false);
        Legend l = mLineChart.getLegend();
        l.setEnabled(false);
        lineXAxis = mLineChart.getXAxis();
        lineXAxis.setDrawLabels(true);
        lineXAxis.setTextColor(getResources().getColor(R.color.white));
        lineXAxis.setDrawGridLines(false);
        lineXAxis.setDrawAxisLine(false);
        lineXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineXAxis.setAvoidFirstLastClipping(true);

        YAxis yAxis = mLineChart.getAxisRight();
        yAxis.setDrawLabels(false);
        yAxis.enableGridDashedLine(10f, 0f, 0f);
        yAxis.setGridLineWidth(2f);
        yAxis.setGridColor(getResources().getColor(R.color.graph_grid_lines));

        YAxis yAxisLeft = mLineChart.getAxisLeft();
        yAxisLeft.enableGridDashedLine(20f, 0f, 0f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.white));
        yAxisLeft.setGridColor(getResources().getColor(R.color.graph_grid_lines));
        mLineChart.setDescription("");
        mLineChart.setDrawGridBackground(false);
        mLineChart.animateXY(1000, 1000);
        setGraphData(graphData, isYear);
    }

    /**
     * Turns highlighting off, then sends the tapped bar's [step, workout] values and the computed
     * weight change to the detail screen.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
    {
        mStackedBarChart.getBarData().setHighlightEnabled(false);
        float[] values = ((BarEntry) e).getVals();
        int xValsIndex = e.getXIndex();
        // Weekly view: the bar's x index divided by seven picks the group, and its first metric is
        // used. The weight change covers the seven body-weight records from that metric's position onward.
        if (!isYear)
        {
            // getGroupAt counts groups in the same map order used when the bars were placed, so x
            // 14 maps back to position 2.
            DailyMetric calorieMetric = getGroupAt(xValsIndex / 7).get(0);
            int firstIndex = bodyWeightData.indexOf(calorieMetric);
            // The end index is inclusive, so firstIndex 10 covers records 10 through 16.
            changeInWeight=getBodyWeightChange(firstIndex, (firstIndex+6));
        }
        else
        {
            // Looks the group up by the key equal to the bar's x index plus one, so the bar at x 0
            // reads key 1.
            ArrayList<DailyMetric> MonthlyMetric = dataPoints.get(xValsIndex+1);
            // The range spans the body-weight positions of the group's first and last rows, both
            // inclusive.
            int startDateIndex = bodyWeightData.indexOf(MonthlyMetric.get(0));
            int endDateIndex = bodyWeightData.indexOf(MonthlyMetric.get(MonthlyMetric.size()-1));
            Log.d("startdateindex", startDateIndex + ">>" + endDateIndex);
           changeInWeight=getBodyWeightChange(startDateIndex, endDateIndex);
        }

        Intent intent = MetricDetailActivity_.intent(context).values(values).metricType(context.getString(R.string.active_calories))
                .changeInWeight(changeInWeight).get();
        context.startActivity(intent);
    }

    /**
     * Walks the map's values in iteration order and returns the one at the zero-based position. A
     * position at or beyond the group count throws NoSuchElementException.
     */
    private ArrayList<DailyMetric> getGroupAt(int position)
    {
        Iterator<ArrayList<DailyMetric>> it = dataPoints.values().iterator();
        for (int i = 0; i < position; i++)
            it.next();
        return it.next();
    }

    @Override
    public void onNothingSelected()
    {

    }
 /**
  * Scans bodyWeightData from startIndex to size inclusive, or to the list end, skipping -1 readings. -2 marks "not
  * found yet". The result is the last valid reading minus the first valid one: 80.5 then 79.0
  * gives "-1.5". With fewer than two valid readings it returns the not-available string.
  */
 protected String getBodyWeightChange(int startIndex,int size){
     float bodyweightStartIndex=-2f, bodyweightLastIndex=-2f;
     String changeInWeight;
            for(int i=startIndex;i<=size && i<bodyWeightData.size();i++){
                // The value is parsed on each check, so non-numeric text throws
                // NumberFormatException instead of being skipped.
                if(Float.parseFloat(bodyWeightData.get(i).getValue())!=-1f){
                    if(bodyweightStartIndex==-2f)
                        bodyweightStartIndex=Float.parseFloat(bodyWeightData.get(i).getValue());
                    else
                        bodyweightLastIndex=Float.parseFloat(bodyWeightData.get(i).getValue());
                }

            }
        if(bodyweightLastIndex!=-2f && bodyweightStartIndex!=-2f)
        {
            // Float subtraction, so the text comes from String.valueOf(float), for example "-1.5".
            float change = bodyweightLastIndex - bodyweightStartIndex;
            changeInWeight = String.valueOf(change);
        }
        else
        {
            changeInWeight=getResources().getString(R.string.CF_NOT_AVAILABLE_KEY);
        }
    return changeInWeight;
 }
}
