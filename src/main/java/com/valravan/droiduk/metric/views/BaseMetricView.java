/*
 * Shared base for the metric chart views. It splits DailyMetric lists into numbered groups and
 * colours up to three legend entries in the inflated layout. Each of the three groupers returns a
 * map keyed from 1 in bucket order. One groups by week or month changes after sorting, one by runs
 * of the same month-and-year label, and one by rolling seven-day windows. CustomBarChartView picks
 * a grouper and reads the buckets in key order, building one bar per bucket.
 */
package com.valravan.droiduk.metric.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.metric.support.DateComparator;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.DailyMetric;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.joda.time.DateTime;

public class BaseMetricView extends RelativeLayout {
    /**
     * Shared by getMonthlyGroupedData here and by CustomBarChartView.inflateGraph.
     * DateFormat.parse(String) reads from the start of the text and ignores any trailing
     * characters. The instance holds mutable state, so calls should stay on one thread.
     */
    DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
    /**
     * Replaced by a new empty map at the start of each getMonthlyGroupedData call, which then
     * fills it.
     */
    private HashMap<Integer, ArrayList<DailyMetric>> monthlyGroupedData=new HashMap<>();
    /**
     * mLegends, mColors and mLegendLabel are parallel arrays indexed by legend position, so
     * setLegendColor can colour and label at most three entries.
     */
    private int[] mLegends={R.id.legend_rect,R.id.legend_rect_second,R.id.legend_rect_third};
    private int[] mColors={getResources().getColor(R.color.white),getResources().getColor(R.color.intro_header),
            getResources().getColor(R.color.pale)};
    private final int[] mLegendLabel={R.id.legend_label_first,R.id.legend_label_second,R.id.legend_label_third};
    public BaseMetricView(Context context) {
        super(context);



    }

    public BaseMetricView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BaseMetricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    /**
     * Sorts the caller's list in place with DateComparator, then gives a new key each time the
     * week of year changes (or the month, when IsYearView is true). Example with weeks 10, 10, 11:
     * the first two items land in list 1, and on the switch to week 11 that list is stored under
     * key 1. The last item is stored under key 2. Empty input returns an empty map.
     */
    protected HashMap<Integer, ArrayList<DailyMetric>>  getMonthlyGroupedData(ArrayList<DailyMetric> stackedBarData, boolean IsYearView){
        int week=0;
        int weekOfyear=-1;
        int previousIndex=0;
        int currentIndex=0;
        int loopIndex=-1;
        ArrayList<DailyMetric> newGroupedData=new ArrayList<>();
        monthlyGroupedData=new HashMap<>();
        // Sorting first makes equal weeks or months adjacent, since a bucket only closes when the
        // value changes between neighbours.
        Collections.sort(stackedBarData, new DateComparator());
        for (DailyMetric dailyMetric: stackedBarData){
            Date date = null;
            loopIndex++;
            try {
                date=dtf.parse(dailyMetric.getRecordingDate());
            } catch (ParseException e) {
                e.printStackTrace();

            }
            // The single tracker holds either a week number or a month number, depending on the
            // mode. It starts at -1 so the first item always opens bucket 1.
            if (!IsYearView) {
                if (weekOfyear != DateComparator.getWeekOfYear(date)) {
                    weekOfyear = DateComparator.getWeekOfYear(date);
                    currentIndex = ++week;
                    System.out.println("month " + (week ) + ":>>>>" + weekOfyear);
                }
            }
            else
            {
                if (weekOfyear != DateComparator.getMonthOfYear(date)) {
                    weekOfyear = DateComparator.getMonthOfYear(date);
                    currentIndex = ++week;
                    System.out.println("month " + (week) + ":>>>>" + weekOfyear);
                }
            }
            // currentIndex runs one ahead of previousIndex while a bucket is open. Reaching
            // previousIndex+2 means a new period has begun, so the finished list is stored before
            // the current item is added to a fresh one.
            if(currentIndex==previousIndex+2)
            {
                monthlyGroupedData.put(++previousIndex,newGroupedData);
                newGroupedData=new ArrayList<DailyMetric>();
            }
            newGroupedData.add(dailyMetric);
            // The last bucket never sees a following change, so it is stored explicitly after its
            // final item.
            if(loopIndex==stackedBarData.size()-1)
            {
                monthlyGroupedData.put(previousIndex+1,newGroupedData);
            }
            System.out.println(date);

        }
        Log.d("hashmap",monthlyGroupedData.size()+"");

        return monthlyGroupedData;
    }
    /**
     * Does not sort. It groups runs of neighbouring items that share the same month-and-year label
     * from Util.changeDateFormat, and starts a new key whenever the label differs from the
     * previous item's. Example Jan, Jan, Feb, Jan gives {1:[Jan,Jan], 2:[Feb], 3:[Jan]}. The
     * LinkedHashMap keeps keys in insertion order for callers that iterate entries.
     */
    protected HashMap<Integer, ArrayList<DailyMetric>>  groupByYear(ArrayList<DailyMetric> barData){
        int mapKey=1;
        String previousDate=null;
        LinkedHashMap<Integer,ArrayList<DailyMetric>> dataPoints=new LinkedHashMap<>();
        ArrayList<DailyMetric> newMonthlyData=new ArrayList<>();
        for (int i=0;i<barData.size();i++) {
            String currentData=Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","MMM yyyy",barData.get(i).getRecordingDate());
            if(previousDate==null)
            {
                newMonthlyData.add(barData.get(i)) ;
                previousDate=currentData;
            }
            else if(!previousDate.equals(currentData)) {

                dataPoints.put(mapKey, newMonthlyData);
                mapKey++;
               newMonthlyData=new ArrayList<>();
                newMonthlyData.add(barData.get(i)) ;
                previousDate=currentData;
            }
            else
            {
                newMonthlyData.add(barData.get(i)) ;
                previousDate=currentData;
            }
            // Stores the still-open run once the final item has been placed. With empty input the
            // loop never runs and the map stays empty.
            if(i==barData.size()-1)
            {
                dataPoints.put(mapKey, newMonthlyData);
            }
        }
        return dataPoints;
    }

    /**
     * Buckets items into seven-day windows. The first window starts at the first item's day, and
     * each later window starts at the day of the item that overflowed the previous one. Example
     * days 1, 3, 8, 20 give {1:[1,3], 2:[8], 3:[20]}: 8 reaches 1+7, which opens a window ending
     * at 15, and 20 opens another. Input is expected in ascending date order. An earlier date
     * simply joins the current bucket.
     */
    protected HashMap<Integer, ArrayList<DailyMetric>> getWeeklyGroupedDates(ArrayList<DailyMetric> stackedBarData) {
        ArrayList<DailyMetric> newGroupedData=new ArrayList<>();
        LinkedHashMap<Integer,ArrayList<DailyMetric>> monthlyGroupedData=new LinkedHashMap<>();
        int currentIndex=1;
        int mapIndex=1;
        DateTime nextWeekDate=null;
        for(int i=0;i<stackedBarData.size();i++)
        {
            // Truncating to midnight makes windows compare whole days, so the time of day cannot
            // push an item across a boundary.
            DateTime currentDAte=Util.convertStringIsoDate(stackedBarData.get(i).getRecordingDate()).withTimeAtStartOfDay();
           if(i==0)
            {
                nextWeekDate=currentDAte.plusDays(7);
            }
            // nextWeekDate is set when i is 0, so it is non-null by this check. Reaching or
            // passing the boundary closes the bucket and restarts the window from this item's day.
            if(!currentDAte.isBefore(nextWeekDate) && nextWeekDate!=null) {
                monthlyGroupedData.put(mapIndex, newGroupedData);
                newGroupedData = new ArrayList<>();
                newGroupedData.add(stackedBarData.get(i));
                nextWeekDate = currentDAte.plusDays(7);
                mapIndex++;
            }
            else
            {
                newGroupedData.add(stackedBarData.get(i));
            }
            // The final open bucket is stored after its last item.
            if(i==stackedBarData.size()-1)
            {
                monthlyGroupedData.put(mapIndex,newGroupedData);
            }
            currentIndex++;
        }
        return monthlyGroupedData;
    }

    /**
     * Shows and colours the first size legend swatches and labels. size must be at most 3, and
     * legendLabel must hold at least size strings. Each swatch is looked up in this view's
     * hierarchy, and its background must be a GradientDrawable for the cast to succeed.
     */
    protected void setLegendColor(int size, String[] legendLabel) {
        for (int i=0;i<size;i++) {
            View v=findViewById(mLegends[i]);
            v.setVisibility(VISIBLE);
            GradientDrawable bgDrawable = (GradientDrawable) v.getBackground();
            bgDrawable.setColor(mColors[i]);
            TextView tv=(TextView) findViewById(mLegendLabel[i]);
            tv.setVisibility(VISIBLE);
            tv.setText(legendLabel[i]);
        }

    }
}
