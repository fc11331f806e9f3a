/*
 * Shows a detail screen for one metric. Once the views are bound, setUp titles the toolbar with
 * the metricType extra and fills three labelled rows, a description and a body-weight row from the
 * values and changeInWeight extras. For "Skill" and "Intensity" the first three values are shown
 * as clock-formatted times through changeTimeFormat. Any other type instead averages all values
 * into the first row, shows changeInWeight in the second, and hides the remaining rows. The close
 * button leaves through onBackPressed.
 */
package com.valravan.droiduk.metric;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.setup.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_metric_detail)
public class MetricDetailActivity extends BaseActionBarActivity {
   @ViewById(R.id.low_label)
   TextView lowTxt;

   @ViewById(R.id.medium_label)
   TextView mediumTxt;

   @ViewById(R.id.high_label)
   TextView highTxt;

   @ViewById(R.id.low_level_value)
   TextView lowValue;

   @ViewById(R.id.high_level_value)
   TextView hignValue;

   @ViewById(R.id.medium_level_value)
   TextView mediumValue;

   @ViewById(R.id.metric_description)
   TextView description;

   /**
    * For Skill and Intensity, indexes 0, 1 and 2 feed the low, medium and high rows, so at least
    * three entries are needed; for any other type every entry goes into the average.
    */
   @Extra
   float[] values;

   /**
    * Must be non-null when setUp runs, because equalsIgnoreCase is called on it directly; it also
    * becomes the screen title.
    */
   @Extra
   String metricType;

   /**
    * Shown as given, with no parsing: in the body-weight row for Skill and Intensity, and in the
    * second row for other types.
    */
   @Extra
   String changeInWeight;

   @ViewById(R.id.last_row)
   RelativeLayout lastRowView;

   @ViewById(R.id.row_divider)
   LinearLayout divider;

   @ViewById(R.id.bodyWeight_row)
   RelativeLayout bodyWeightRow;

   @ViewById(R.id.bodyweight_divider)
   LinearLayout bodyWeightDivider;

   @ViewById(R.id.bodyweight_value)
   TextView bodyWeightValue;

   /**
    * Reads both bound views and injected extras, so it must only run after both are set.
    */
   @AfterViews
   protected void setUp()
   {
      final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);
      setUp(toolBar);
      menu_close_button.setVisibility(View.VISIBLE);
      menu_close_button.setImageResource(R.drawable.close);
      setTitle(metricType);
      lowTxt.setSelected(true);
      mediumTxt.setSelected(true);
      highTxt.setSelected(true);

      // The match ignores case, so "skill" and "SKILL" take this branch too.
      if(metricType.equalsIgnoreCase("Skill")){
         // Each label is built as the level name followed by the metric label and level value text
         // in parentheses.
         lowTxt.setText(getString(R.string.CF_CHARTVIEW_SLACKLABEL_LOW)+" (" + getString(R.string.skill_label)+" "+getString(R.string.low_level_value)+" )");
         mediumTxt.setText(getString(R.string.CF_CHARTVIEW_SLACKLABEL_MEDIUM)+ " (" + getString(R.string.skill_label)+" "+getString(R.string.medium_level_value)+" )");
         highTxt.setText(getString(R.string.CF_CHARTVIEW_SLACKLABEL_HIGH)+ " (" + getString(R.string.skill_label)+" "+getString(R.string.hign_level_value)+" )");

         // Each value is passed through changeTimeFormat and suffixed with " min".
         lowValue.setText(changeTimeFormat(values[0])+" min");
         mediumValue.setText(changeTimeFormat(values[1])+" min");
         hignValue.setText(changeTimeFormat(values[2])+" min");
         description.setText(getString(R.string.skill_description));
         bodyWeightValue.setText(changeInWeight);

      }else if(metricType.equalsIgnoreCase("Intensity")){
         lowTxt.setText(getString(R.string.CF_CHARTVIEW_SLACKLABEL_LOW)+" (" + getString(R.string.intensity_label)+" "+getString(R.string.low_level_value)+" )");
         mediumTxt.setText(getString(R.string.CF_CHARTVIEW_SLACKLABEL_MEDIUM)+ " (" + getString(R.string.intensity_label)+" "+getString(R.string.medium_level_value)+" )");
         highTxt.setText(getString(R.string.CF_CHARTVIEW_SLACKLABEL_HIGH)+ " (" + getString(R.string.intensity_label)+" "+getString(R.string.hign_level_value)+" )");

         lowValue.setText(changeTimeFormat(values[0])+" min");
         mediumValue.setText(changeTimeFormat(values[1])+" min");
         hignValue.setText(changeTimeFormat(values[2])+" min");
         description.setText(getString(R.string.intensity_description));
         bodyWeightValue.setText(changeInWeight);
      }else{
         lowTxt.setText(getString(R.string.CF_AVERAGE_DAILY_ACTIVE_CALORIE));
         mediumTxt.setText(getString(R.string.CF_METRIC_BODY_WEIGHT));
         lastRowView.setVisibility(View.GONE);
         divider.setVisibility(View.GONE);
         bodyWeightRow.setVisibility(View.GONE);
         bodyWeightDivider.setVisibility(View.GONE);
         // Arithmetic mean of all entries, e.g. {200, 300, 400} sums to 900, divided by 3 gives
         // 300.0, shown as "300.0"; an empty array gives 0f/0, which is NaN.
         float avrage = 0;
         for(int i=0; i<values.length; i++){
            avrage = avrage + values[i];
         }
         avrage = avrage / values.length;
         lowValue.setText(String.valueOf(avrage));
         description.setText(getString(R.string.calorie_description));
         mediumValue.setText(changeInWeight);
      }

   }

   @Click(R.id.menu_close_button)
   void menu_close_button()
   {
      this.onBackPressed();
   }

   /**
    * Multiplies by 60 and truncates toward zero before formatting, e.g. 1.5 becomes 90 and 2.99
    * becomes 179 (179.4 truncated).
    */
   protected String changeTimeFormat(float value){
      float d = value * 60;
      String time = Util.formattedClock((int) d);
      // Logs the input, the scaled float, its truncated int and the formatted text, for checking
      // the conversion.
      Log.d("all value",value +">>>"+d+(int)d+">>>"+time);
      return time;
   }



}
