/*
 * Binds LogResultDialogFragment to the fragment_dialog_log_result layout. In onCreate, init_
 * registers this instance for view callbacks and copies the arguments into viewType and
 * selectedValue. The layout is inflated when the base supplies no view, and onViewCreated then
 * triggers onViewChanged. That method looks up the five views, routes the cancel and OK buttons to
 * onCancelClick and onOkClick, and finally calls setUp. The builder writes the same two keys that
 * injectFragmentArguments_ reads, so setUp always runs with the arguments already in the fields.
 */
package com.valravan.droiduk.logresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.views.CustomValuePicker;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners and fragment arguments declared on
 * LogResultDialogFragment. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class LogResultDialogFragment_ extends LogResultDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Each key is shared by one builder setter and one branch of injectFragmentArguments_, so
     * renaming it on one side alone silently leaves the field at its default.
     */
    public static final String VIEW_TYPE_ARG = "viewType";
    public static final String SELECTED_VALUE_ARG = "selectedValue";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared static notifier is swapped for this instance's own during init_ and
        // super.onCreate, so registerOnViewChangedListener lands on onViewChangedNotifier_.
        // Restoring the previous notifier afterwards keeps other fragments' registrations
        // separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dialog_log_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        valuePicker = null;
        switch_update_all = null;
        update_all_layout = null;
        title_value = null;
        title_value_picker = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This happens after super, so the base class finishes its own onViewCreated work before
        // the views are bound and setUp runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        valuePicker = ((CustomValuePicker) hasViews.internalFindViewById(R.id.valuePicker));
        switch_update_all = ((Switch) hasViews.internalFindViewById(R.id.switch_update_all));
        update_all_layout = hasViews.internalFindViewById(R.id.update_all_layout);
        title_value = ((TextView) hasViews.internalFindViewById(R.id.title_value));
        title_value_picker = ((TextView) hasViews.internalFindViewById(R.id.title_value_picker));
        View view_btn_dialog_cancel = hasViews.internalFindViewById(R.id.btn_dialog_cancel);
        View view_btn_dialog_ok = hasViews.internalFindViewById(R.id.btn_dialog_ok);
        // A button missing from the layout is skipped instead of failing, and that button then has
        // no click handler.
        if (view_btn_dialog_cancel != null) {
            view_btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogResultDialogFragment_.this.onCancelClick();
                }
            });
        }
        if (view_btn_dialog_ok != null) {
            view_btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogResultDialogFragment_.this.onOkClick();
                }
            });
        }
        // Called last, so setUp sees the bound views and their listeners.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(VIEW_TYPE_ARG)) {
                viewType = args_.getInt(VIEW_TYPE_ARG);
            }
            if (args_.containsKey(SELECTED_VALUE_ARG)) {
                // If a value of another type was stored under this key, getDouble returns its
                // default of 0.0 rather than throwing.
                selectedValue = args_.getDouble(SELECTED_VALUE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LogResultDialogFragment> {

        @Override
        public LogResultDialogFragment build() {
            LogResultDialogFragment_ fragment_ = new LogResultDialogFragment_();
            // The builder's Bundle becomes the fragment's arguments, which Android keeps when it
            // recreates the fragment, so onCreate reads the same values again.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ viewType(int viewType) {
            args.putInt(LogResultDialogFragment_.VIEW_TYPE_ARG, viewType);
            return this;
        }

        public FragmentBuilder_ selectedValue(double selectedValue) {
            args.putDouble(LogResultDialogFragment_.SELECTED_VALUE_ARG, selectedValue);
            return this;
        }
    }
}
