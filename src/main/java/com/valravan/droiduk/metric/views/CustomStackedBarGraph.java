/*
 * Draws a stacked bar chart of activity minutes and opens a detail screen when a bar is tapped.
 * inflateStackedGraph splits the records into body-weight readings and other metrics, then groups
 * the metrics by week or by month. For each group it sums the durations into low, medium and high
 * minutes, giving one three-part bar per group. The groups and body-weight readings stay in fields
 * after drawing, so that onValueSelected can find the tapped bar's group, work out the weight
 * change over that period and pass it on with the bar's values.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.MetricDetailActivity_;
import com.valravan.droiduk.metric.support.DateComparator;
import com.valravan.droiduk.setup.util.DecimalFormat;
import com.valravan.droiduk.support.models.DailyMetric;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomStackedBarGraph extends BaseMetricView implements OnChartValueSelectedListener {
    protected BarChart mChart;
    /**
     * Holds every record from the last inflateStackedGraph call; the next two lists split it into
     * body-weight readings and the metrics that become bars.
     */
    protected ArrayList<DailyMetric> stackedBarData;
    ArrayList<DailyMetric> bodyWeightData;
    ArrayList<DailyMetric> metricData;
    private Context context;
    private boolean isYear;
    /**
     * Group number mapped to that group's records. It is rebuilt on each inflateStackedGraph call,
     * so a tap always reads the groups from the latest bind.
     */
    HashMap<Integer, ArrayList<DailyMetric>> dataPoints;
    /**
     * Parses recording dates before they are turned into axis labels.
     */
    DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
    String changeInWeight;
    private String metricType;
    private TextView yAxislabel;
    /**
     * Legend text in low, medium, high order, the same order as the stack values and getColors.
     * These are resolved once, when the view is built.
     */
    private String[] legendlabel = {getResources().getString(R.string.CF_CHARTVIEW_SLACKLABEL_LOW),
            getResources().getString(R.string.CF_CHARTVIEW_SLACKLABEL_MEDIUM),
            getResources().getString(R.string.CF_CHARTVIEW_SLACKLABEL_HIGH)};
    DecimalFormat df = new DecimalFormat("#.##");

    public CustomStackedBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomStackedBarGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates the layout and sets mChart and the axis label.
     * inflateStackedGraph and onValueSelected use mChart, so a view built with the other
     * constructors cannot draw.
     */
    public CustomStackedBarGraph(Context context, boolean isYear, String metricType) {
        super(context);
        this.context = context;
        this.isYear = isYear;
        this.metricType=metricType;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bargraph, null);
        addView(view);
        mChart = (BarChart) view.findViewById(R.id.bargraph);
        mChart.setOnChartValueSelectedListener(this);
        yAxislabel=(TextView)view.findViewById(R.id.axis_label);
        yAxislabel.setText(getResources().getString(R.string.MINUTE_SHORT_FORM));
        setLegendColor(3,legendlabel);
    }

    /**
     * Inflates the stacked bar chart, grouping the data by week or by month of the year.
     * Each bar stacks the low, medium and high durations in minutes.
     *
     * @param stackedBarData data to be used for plotting the stacked bar graph
     */
    public void inflateStackedGraph(ArrayList<DailyMetric> stackedBarData) {
        this.stackedBarData = stackedBarData;
        // New lists are made on each call, so binding again does not add to old data. A record
        // tagged BodyWeight, in any case, is kept only for the weight-change figure and never
        // becomes a bar.
        bodyWeightData = new ArrayList<>();
        metricData = new ArrayList<>();
        for (DailyMetric allData : stackedBarData) {
            if (allData.getMetricTag().equalsIgnoreCase("BodyWeight")) {
                bodyWeightData.add(allData);
            } else {
                metricData.add(allData);
            }
        }
        // Year mode groups by month. Otherwise records are grouped by week, and each week's
        // contents are logged.
        if (isYear)
            dataPoints = groupByYear(metricData);
        else {
            dataPoints = getWeeklyGroupedDates(metricData);

            for (Map.Entry<Integer, ArrayList<DailyMetric>> pair : dataPoints.entrySet()) {
                Log.d("key and value", pair.getKey() + ">>" + pair.getValue());
            }
        }

        // Clears any highlight left over from an earlier bind before the chart is set up again.
        mChart.highlightValues(null);
        mChart.setHighlightEnabled(false);

        // following properties make fill the place
        mChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        mChart.setDrawGridBackground(false);
        mChart.highlightValues(null);

        // keeps touch for selection but disables dragging and scaling
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis yAxis = mChart.getAxisRight();
        yAxis.setDrawLabels(false);
        yAxis.enableGridDashedLine(10f, 0, 0);
        yAxis.setGridLineWidth(2);
        yAxis.setGridColor(getResources().getColor(R.color.graph_grid_lines));


        YAxis yAxisLeft = mChart.getAxisLeft();
        yAxisLeft.enableGridDashedLine(20f, 0, 0);
        yAxisLeft.setTextColor(getResources().getColor(R.color.white));
        yAxisLeft.setGridColor(getResources().getColor(R.color.graph_grid_lines));
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);
        // Each map entry becomes one bar slot, in the order the map iterates.
        Iterator it = dataPoints.entrySet().iterator();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<>();
        int dataIndex = 0;
        while (it.hasNext()) {
            // The three sums start from zero for each group, so minutes never carry over between
            // bars.
            float lowIntensity = 0, mediumIntensity = 0, highIntensity = 0;
            Map.Entry<Integer, ArrayList<DailyMetric>> pair = (Map.Entry<Integer, ArrayList<DailyMetric>>) it.next();
            ArrayList<DailyMetric> indexData = pair.getValue();
            for (int matricCount = 0; matricCount < indexData.size(); matricCount++) {
                String xLabel;
                try {
                    // A weekly label comes from the first record of the group only. A monthly
                    // label is added once for each distinct month name.
                    if (!isYear) {
                        xLabel = DateComparator.getStartDate(dtf.parse(indexData.get(matricCount).getRecordingDate()));
                        if (matricCount == 0)
                            xVals.add(xLabel);
                    } else {
                        xLabel = DateComparator.getMonthName(dtf.parse(indexData.get(matricCount).getRecordingDate()));
                        if (!xVals.contains(xLabel))
                            xVals.add(xLabel);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only records with a non-null metric type are counted. The level is matched
                // without regard to case, and other levels are ignored. Durations are in seconds,
                // so low records of 90 and 30 seconds add 2.0 low minutes.
                if (indexData.get(matricCount).getMetricType() != null) {
                    Log.d("intensity level", indexData.get(matricCount).getLevel()+indexData.get(matricCount).getDurationInSeconds());
                    if (indexData.get(matricCount).getLevel().equalsIgnoreCase("low")) {
                        lowIntensity+=Float.parseFloat(indexData.get(matricCount).getDurationInSeconds())/60.0f;
                    } else if (indexData.get(matricCount).getLevel().equalsIgnoreCase("Medium")) {
                        mediumIntensity+=Float.parseFloat(indexData.get(matricCount).getDurationInSeconds())/60.0f;
                    } else if (indexData.get(matricCount).getLevel().equalsIgnoreCase("high")) {
                        Log.d("intensity value", indexData.get(matricCount).getDurationInSeconds());
                        highIntensity+=Float.parseFloat(indexData.get(matricCount).getDurationInSeconds())/60.0f;
                    }
                }
            }
            // A group whose three sums are all zero gets no bar. dataIndex still goes up, so each
            // bar's x index stays equal to its group's position in the iteration.
            if(lowIntensity != 0.00f || mediumIntensity != 0.00f || highIntensity != 0.00f){
                // Each sum is formatted with the "#.##" pattern and parsed back to a float before
                // it is stored.
                lowIntensity= Float.parseFloat(df.format(lowIntensity));
                mediumIntensity= Float.parseFloat(df.format(mediumIntensity));
                highIntensity= Float.parseFloat(df.format(highIntensity));
                // The stack order is low, medium, high. onValueSelected receives these same three
                // values.
                values.add(new BarEntry(new float[]{lowIntensity,mediumIntensity,highIntensity}, dataIndex));
            }
            dataIndex++;
        }
        if (isYear)
            xAxis.setLabelsToSkip(2);//set increment to skip index of labels
        BarDataSet set = new BarDataSet(values,null);
        // With 70 percent of each slot left as space, the bars are narrow.
        set.setBarSpacePercent(70f);
        set.setColors(getColors());
        set.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set);

        BarData data = new BarData(xVals,dataSets);
        data.setValueTextSize(10f);
        mChart.setData(data);
        mChart.getLegend().setEnabled(false);
        mChart.animateXY(1000, 1000);
        // dont forget to refresh the drawing
        mChart.invalidate();
    }

    /**
     * Returns one colour for each of the three stack values, matched by index: low is white,
     * medium is intro_header and high is pale.
     */
    private int[] getColors() {
        // have as many colors as stack-values per entry
        // these are the custom colors
        int stacksize = 3;

        // have as many colors as stack-values per entry
        int[] colors = new int[stacksize];

        for (int i = 0; i < colors.length; i++) {
            if (i == 0)
                colors[i] = getResources().getColor(R.color.white);
            if (i == 1)
                colors[i] = getResources().getColor(R.color.intro_header);
            if (i == 2)
                colors[i] = getResources().getColor(R.color.pale);
        }
        return colors;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Turns highlighting off, so the tapped bar is not left drawn as selected.
        mChart.getBarData().setHighlightEnabled(false);
        float[] values = ((BarEntry) e).getVals();

        // For a weekly chart, bar i covers bodyWeightData indexes 7i to 7i+6; for example, bar 2
        // covers indexes 14 to 20.
        int xValsIndex = e.getXIndex();
        if (!isYear) {
            changeInWeight = getBodyWeightChange(xValsIndex * 7, (xValsIndex) * 7 + 6);
        } else {
            // For a yearly chart, the group keyed one above the bar's x index is looked up. The
            // indexOf positions of its first and last records in bodyWeightData set the range.
            ArrayList<DailyMetric> MonthlyMetric = dataPoints.get(xValsIndex + 1);
            int startDateIndex = bodyWeightData.indexOf(MonthlyMetric.get(0));
            int endDateIndex = bodyWeightData.indexOf(MonthlyMetric.get(MonthlyMetric.size() - 1));
            Log.d("startdateindex", startDateIndex + ">>" + endDateIndex);
            changeInWeight = getBodyWeightChange(startDateIndex, endDateIndex);
        }
        // Opens the detail screen with the bar's three minute values, the metric type and the
        // weight-change text.
        Intent intent = MetricDetailActivity_.intent(context).values(values).metricType(metricType).changeInWeight(changeInWeight).get();
        context.startActivity(intent);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Returns the last valid reading minus the first, as text, over indexes startIndex to size,
     * both inclusive, or to the list end. A value of -1 counts as no reading, and -2 means none
     * has been found yet. With fewer than two valid readings it returns the not-available string.
     * Readings 80, -1, 79.5 give "-0.5".
     */
    protected String getBodyWeightChange(int startIndex, int size) {
        // Both values start at -2, the "not found yet" marker. The first valid reading fills the
        // start value, and each later valid reading overwrites the last value.
        float bodyweightStartIndex = -2.0f, bodyweightLastIndex = -2.0f;
        // The loop stops at whichever comes first, the given end index or the end of the list, so
        // an end index past the list is safe to pass.
        for (int i = startIndex; i <= size && i < bodyWeightData.size(); i++) {
            if (Float.parseFloat(bodyWeightData.get(i).getValue()) != -1) {
                if (bodyweightStartIndex == -2)
                    bodyweightStartIndex = Float.parseFloat(bodyWeightData.get(i).getValue());
                else
                    bodyweightLastIndex = Float.parseFloat(bodyWeightData.get(i).getValue());
            }
        }
        String changeInWeight;
        // If either value is still -2, fewer than two valid readings were found in the range.
        if (bodyweightLastIndex == -2 || bodyweightStartIndex == -2)
            changeInWeight = getResources().getString(R.string.CF_NOT_AVAILABLE_KEY);
        else {
            float change = bodyweightLastIndex - bodyweightStartIndex;
            changeInWeight = String.valueOf(change);
        }
        return changeInWeight;
    }
}
