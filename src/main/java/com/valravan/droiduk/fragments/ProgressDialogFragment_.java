/*
 * Builds and wires a progress dialog on top of ProgressDialogFragment. The builder puts up to four
 * values into the argument bundle: two Strings and two ints. build() attaches that bundle to a new
 * instance of this subclass. onCreate copies the values that are present into the base fields.
 * After the view is created, onViewChanged binds three text views, the progress bar and a linear
 * layout, then calls setup. Unlike the other dialogs, this one attaches no listeners.
 * onDestroyView clears all five view fields.
 */
package com.valravan.droiduk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views and fragment arguments declared on ProgressDialogFragment. Create
 * instances through builder() so that this subclass, not the base class, is the one instantiated.
 */
public final class ProgressDialogFragment_ extends ProgressDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Each fragment class reads its own bundle. Here DESC_STR_ARG carries a String, while in
     * GeneralDialogFragment_ the same "descStr" key carries an int; TITLE_STR_ARG and
     * MESSAGE_STR_ARG carry ints.
     */
    public static final String TITLE_STRING_ARG = "titleString";
    public static final String TITLE_STR_ARG = "titleStr";
    public static final String MESSAGE_STR_ARG = "messageStr";
    public static final String DESC_STR_ARG = "descStr";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ register with
        // onViewChangedNotifier_. Restoring the previous notifier keeps later registrations
        // elsewhere away from this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are in place before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null instead of throwing.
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
            contentView_ = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        title = null;
        message = null;
        desc = null;
        progressBar = null;
        progress_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The call follows super.onViewCreated, so contentView_ is already set when the fields are
        // bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five bindings are plain lookups. Any id missing from the layout leaves its field
        // null, and setup still runs.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        desc = ((TextView) hasViews.internalFindViewById(R.id.desc));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        progress_view = ((LinearLayout) hasViews.internalFindViewById(R.id.progress_view));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            // Example: builder().titleString("x").messageStr(3).build() sets titleString and
            // messageStr. titleStr and descStr keep their defaults, because their keys are absent
            // and the containsKey checks skip them.
            if (args_.containsKey(TITLE_STRING_ARG)) {
                titleString = args_.getString(TITLE_STRING_ARG);
            }
            if (args_.containsKey(TITLE_STR_ARG)) {
                titleStr = args_.getInt(TITLE_STR_ARG);
            }
            if (args_.containsKey(MESSAGE_STR_ARG)) {
                messageStr = args_.getInt(MESSAGE_STR_ARG);
            }
            if (args_.containsKey(DESC_STR_ARG)) {
                descStr = args_.getString(DESC_STR_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProgressDialogFragment> {

        @Override
        public ProgressDialogFragment build() {
            ProgressDialogFragment_ fragment_ = new ProgressDialogFragment_();
            // The arguments given to the fragment are the bundle the chained setters filled.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ titleString(String titleString) {
            args.putString(ProgressDialogFragment_.TITLE_STRING_ARG, titleString);
            return this;
        }

        public FragmentBuilder_ titleStr(int titleStr) {
            args.putInt(ProgressDialogFragment_.TITLE_STR_ARG, titleStr);
            return this;
        }

        public FragmentBuilder_ messageStr(int messageStr) {
            args.putInt(ProgressDialogFragment_.MESSAGE_STR_ARG, messageStr);
            return this;
        }

        public FragmentBuilder_ descStr(String descStr) {
            // descStr is stored as a String here, so injectFragmentArguments_ reads it with
            // getString.
            args.putString(ProgressDialogFragment_.DESC_STR_ARG, descStr);
            return this;
        }
    }
}
