/*
 * Renders one preference option row in one of four forms: an action button, a range bar, a
 * time-selection row or a checkbox. bind hides all four containers and then shows the one chosen
 * from the option's fields. Moving the range thumbs writes the new indices straight into the bound
 * option without posting anything. Clearing a time and pressing the action button post events on
 * the default EventBus instead, so other code handles them. The checkbox only mirrors the option's
 * enabled flag.
 */
package com.valravan.droiduk.support.preferences.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.edmodo.rangebar.RangeBar;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.FilterActionEvent;
import com.valravan.droiduk.support.events.PreferenceUpdateEvent;
import com.valravan.droiduk.support.preferences.PreferenceOption;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EViewGroup(R.layout.preference_list_item)
public class PreferenceOptionView extends LinearLayout{

    @ViewById(R.id.list_item_title) CheckedTextView checkedTextView;
    @ViewById(R.id.preference_range) RangeBar rangeBar;
    @ViewById(R.id.time_label) TextView time_label;
    @ViewById(R.id.time_value) TextView time_value;
    @ViewById(R.id.time_selection) View time_selection;
    @ViewById(R.id.time_select) ImageView time_select;
    @ViewById(R.id.time_deselect) ImageButton time_deselect;
    @ViewById(R.id.range_start) TextView rangeStart;
    @ViewById(R.id.range_end) TextView rangeEnd;
    @ViewById(R.id.filter_action) Button filter_action;
    @ViewById(R.id.preference_range_labels) RelativeLayout rangeLabels;
    @ViewById(R.id.range_widget) View rangeWidget;


    @DimensionRes(R.dimen.line_thickness)
    float thickness;

    @DimensionRes(R.dimen.dp_3)
    float connecting_line_thickness;

    @DimensionRes(R.dimen.thumb_radius)
    float radius;

    @ColorRes(R.color.red)
    int lineColor;

    @ColorRes(android.R.color.black)
    int barColor;

    @ColorRes(R.color.offwhite)
    int thumbColor;

    /**
     * The option last passed to bind. The listeners set below read and change it through this
     * field.
     */
    private PreferenceOption option;

    public PreferenceOptionView(Context context) {
        super(context);
    }

    public void bind(PreferenceOption option){
        this.option = option;

        rangeWidget.setVisibility(View.GONE);
        checkedTextView.setVisibility(View.GONE);
        filter_action.setVisibility(View.GONE);
        time_selection.setVisibility(View.GONE);


        // The branches are checked in priority order: action, then a non-empty range, then time
        // select, then a title. An option that matches none of them leaves every container hidden.
        if(option.getAction() != null){
            bindButton();
        }else if(option.getRange() != null && option.getRange().size() > 0){
            bindRangeSelector();
        }else if(option.isTimeSelect()){
            bindTimeSelector();
        }else if(option.getTitle() != null){
            bindCheckbox();
        }

    }

    /**
     * The range list holds the displayed values, and the thumbs and the option's selected_start
     * and selected_end hold indices into that list. For example, with range [15, 30, 60] the bar
     * gets 3 ticks, and start 0 with end 2 labels the ends 15 and 60.
     */
    private void bindRangeSelector(){
        rangeWidget.setVisibility(View.VISIBLE);
        final List<Integer> values = option.getRange();
        rangeBar.setTickCount(values.size() );
        rangeStart.setText(String.format(getResources().getString(R.string.FILTERS_SECTION_MINIMUM_DURATION_ANDROID), values.get(option.getSelected_start())));
        rangeEnd.setText(String.format(getResources().getString(R.string.FILTERS_SECTION_MINIMUM_DURATION_ANDROID), values.get(option.getSelected_end())));
        if(values.size() > 0) {
            rangeBar.setThumbIndices(option.getSelected_start(), option.getSelected_end());
        }
        checkedTextView.setVisibility(View.GONE);

        // Only the bound option is updated on each thumb move. The labels are rewritten from the
        // same captured values list, so the text always matches the indices.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                option.setSelected_start(leftThumbIndex);
                option.setSelected_end(rightThumbIndex);

                rangeStart.setText(String.format(getResources().getString(R.string.FILTERS_SECTION_MINIMUM_DURATION_ANDROID), values.get(leftThumbIndex)));
                rangeEnd.setText(String.format(getResources().getString(R.string.FILTERS_SECTION_MINIMUM_DURATION_ANDROID), values.get(rightThumbIndex)));
            }
        });

    }


    private void bindTimeSelector(){

        // A time selection of -1 means no time is chosen. The posted PreferenceUpdateEvent lets
        // other code react, since this view does not rebind itself.
        time_deselect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option.setTimeSelection(-1);
                EventBus.getDefault().post(new PreferenceUpdateEvent());
            }
        });




        time_selection.setVisibility(View.VISIBLE);

        if(option.getTimeSelection() > -1){
            // For example, 34200000 ms gives 09:30, printed as " : 09:30". Midnight in UTC has no
            // daylight-saving change, so the millis read as the wall-clock time they were saved as.
            DateTime obj = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().withFieldAdded(DurationFieldType.millis(), option.getTimeSelection());

            DateTimeFormatter timeFmt = DateTimeFormat.forPattern(" : HH:mm");
            time_value.setText(timeFmt.print(obj));

        }else{
            // Clears any text left from an earlier bind when no time is set.
            time_value.setText("");
        }

        time_label.setText(option.getTitle());

        // Keeps these controls from taking focus, which in a list row would otherwise stop the row
        // itself from receiving item clicks.
        time_deselect.setFocusable(false);
        time_select.setFocusable(false);

        // Shows the select icon when no time is chosen and the clear button when one is, so only
        // one of the two is visible at a time.
        if(option.getTimeSelection() < 0) {
            time_select.setVisibility(View.VISIBLE);
            time_deselect.setVisibility(View.GONE);
        }else{
            time_select.setVisibility(View.GONE);
            time_deselect.setVisibility(View.VISIBLE);
        }




    }


    /**
     * Sets the checked state only from getEnabled. No listener is attached here, so toggling must
     * be handled by the containing list.
     */
    public void bindCheckbox(){
        checkedTextView.setVisibility(View.VISIBLE);
        checkedTextView.setText(option.getTitle());
        checkedTextView.setChecked(option.getEnabled());

    }


    /**
     * A click posts a FilterActionEvent carrying the bound option, and the action is carried out
     * wherever that event is received.
     */
    private void bindButton(){
        filter_action.setVisibility(VISIBLE);
        filter_action.setText(option.getTitle());
        filter_action.setVisibility(View.VISIBLE);

        filter_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FilterActionEvent(option));
            }
        });
    }

}
