/*
 * Builds and wires a PreferenceOptionView. The constructor reads the dimension and color resources
 * and registers this view on its own notifier. Inflation happens in onFinishInflate, which then
 * notifies onViewChanged to look up each child view into the parent's fields. An instance must go
 * through onFinishInflate, for example through build, before bind is called, or those fields
 * remain null.
 */
package com.valravan.droiduk.support.preferences.support;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.edmodo.rangebar.RangeBar;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferenceOptionView_
        extends PreferenceOptionView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time, which would add a duplicate set of
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PreferenceOptionView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code does not get onFinishInflate from a layout inflater, so build calls
     * it directly to inflate the children and fill the fields.
     */
    public static PreferenceOptionView build(Context context) {
        PreferenceOptionView_ instance = new PreferenceOptionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.preference_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the current one so that registerOnViewChangedListener
     * attaches this view to it. It then restores the previous notifier so that any construction
     * already in progress keeps its own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        thickness = resources_.getDimension(R.dimen.line_thickness);
        connecting_line_thickness = resources_.getDimension(R.dimen.dp_3);
        radius = resources_.getDimension(R.dimen.thumb_radius);
        lineColor = ContextCompat.getColor(getContext(), R.color.red);
        barColor = ContextCompat.getColor(getContext(), android.R.color.black);
        thumbColor = ContextCompat.getColor(getContext(), R.color.offwhite);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the type declared in preference_list_item, or a ClassCastException
        // is thrown when the row is inflated.
        checkedTextView = (CheckedTextView) hasViews.internalFindViewById(R.id.list_item_title);
        rangeBar = (RangeBar) hasViews.internalFindViewById(R.id.preference_range);
        time_label = (TextView) hasViews.internalFindViewById(R.id.time_label);
        time_value = (TextView) hasViews.internalFindViewById(R.id.time_value);
        time_selection = hasViews.internalFindViewById(R.id.time_selection);
        time_select = (ImageView) hasViews.internalFindViewById(R.id.time_select);
        time_deselect = (ImageButton) hasViews.internalFindViewById(R.id.time_deselect);
        rangeStart = (TextView) hasViews.internalFindViewById(R.id.range_start);
        rangeEnd = (TextView) hasViews.internalFindViewById(R.id.range_end);
        filter_action = (Button) hasViews.internalFindViewById(R.id.filter_action);
        rangeLabels = (RelativeLayout) hasViews.internalFindViewById(R.id.preference_range_labels);
        rangeWidget = hasViews.internalFindViewById(R.id.range_widget);
    }
}
