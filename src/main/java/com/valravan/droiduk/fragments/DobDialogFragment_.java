/*
 * Builds and wires the date-of-birth dialog fragment. The builder stores date and selectedDate
 * strings as arguments, which onCreate injects into the base fields before the base class runs.
 * When the view is created, onViewChanged binds the date picker and the OK and cancel buttons,
 * forwards their clicks to onOkClick and onCancelClick, and then calls setUp. onDestroyView clears
 * all three view references.
 */
package com.valravan.droiduk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners and fragment arguments declared on DobDialogFragment.
 * Create instances through builder() so that this subclass, not the base class, is the one
 * instantiated.
 */
public final class DobDialogFragment_ extends DobDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * These keys are used both by the builder setters and by injectFragmentArguments_, so the two
     * must stay identical.
     */
    public static final String DATE_ARG = "date";
    public static final String SELECTED_DATE_ARG = "selectedDate";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that init_ registers into this fragment's
        // notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the base class sees date and
        // selectedDate already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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
            contentView_ = inflater.inflate(R.layout.popup_dob, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        datePicker = null;
        ok_btn = null;
        cancel_btn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This reaches onViewChanged through the registration made in init_, once the base
        // onViewCreated is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the id maps to another view type. An id absent
        // from popup_dob yields null.
        datePicker = ((DatePicker) hasViews.internalFindViewById(R.id.date_picker));
        ok_btn = ((Button) hasViews.internalFindViewById(R.id.ok_btn));
        cancel_btn = ((Button) hasViews.internalFindViewById(R.id.cancel_btn));
        // Listeners are attached only to buttons that were found, so a missing button loses its
        // action without crashing.
        if (cancel_btn != null) {
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DobDialogFragment_.this.onCancelClick();
                }
            });
        }
        if (ok_btn != null) {
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DobDialogFragment_.this.onOkClick();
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
            if (args_.containsKey(DATE_ARG)) {
                // getString with a present key whose value is null sets the field to null instead
                // of keeping the default.
                date = args_.getString(DATE_ARG);
            }
            if (args_.containsKey(SELECTED_DATE_ARG)) {
                selectedDate = args_.getString(SELECTED_DATE_ARG);
            }
        }
    }

    /**
     * The setters write into the inherited args bundle and return the builder. For example,
     * builder().selectedDate(s).build() sets only selectedDate, and date keeps its field default.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DobDialogFragment> {

        @Override
        public DobDialogFragment build() {
            // The subclass is built so that argument injection and view wiring run for the
            // base-typed result.
            DobDialogFragment_ fragment_ = new DobDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ date(String date) {
            args.putString(DobDialogFragment_.DATE_ARG, date);
            return this;
        }

        public FragmentBuilder_ selectedDate(String selectedDate) {
            args.putString(DobDialogFragment_.SELECTED_DATE_ARG, selectedDate);
            return this;
        }
    }
}
