/*
 * Subclass that binds views, click handlers and arguments for AgreeDisagreeDialogFragment.
 * onCreate reads the arguments bundle into fields and registers this object for view-change
 * callbacks. After the view is created, onViewChanged looks up each widget, attaches the click
 * handlers, and calls setUp. FragmentBuilder_ writes the same keys into a bundle that build()
 * attaches, so the builder's keys and the injection keys must stay identical.
 */
package com.valravan.droiduk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgreeDisagreeDialogFragment_ extends AgreeDisagreeDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys match the field names; renaming one side breaks the link between the builder and
     * injection.
     */
    public static final String TITLE_ARG = "title";
    public static final String DESC_STR_ARG = "descStr";
    public static final String OK_STR_ARG = "okStr";
    public static final String CANCEL_STR_ARG = "cancelStr";
    public static final String NEUTRAL_STR_ARG = "neutralStr";
    public static final String SET_ALIGNMENT_ARG = "setAlignment";
    public static final String REQUEST_CODE_ARG = "requestCode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this instance's notifier so that the registration in init_ lands in
        // it, then restores the previous notifier so other objects are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields already hold their values
        // for any later lifecycle step.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has produced a view, and again after onDestroyView
        // clears it.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the annotated layout; attachToRoot is false because the
            // fragment framework adds the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_dialog_agree_disagree, container, false);

        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed hierarchy can be collected; they are bound
        // again on the next onViewCreated.
        contentView_ = null;
        title_agree_disagree_dialog = null;
        message_agree_disagree_dialog = null;
        ok_btn = null;
        cancel_btn = null;
        neutral_btn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the widgets and then runs setUp. This happens on
        // every view creation, not once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title_agree_disagree_dialog = ((TextView) hasViews.internalFindViewById(R.id.title_agree_disagree_dialog));
        message_agree_disagree_dialog = ((TextView) hasViews.internalFindViewById(R.id.message_agree_disagree_dialog));
        ok_btn = ((Button) hasViews.internalFindViewById(R.id.ok_btn));
        cancel_btn = ((Button) hasViews.internalFindViewById(R.id.cancel_btn));
        neutral_btn = ((Button) hasViews.internalFindViewById(R.id.neutral_btn));
        // Each handler is attached only if the layout contains that button, so a missing id does
        // not throw here.
        if (cancel_btn != null) {
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }
        if (ok_btn != null) {
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOkClick();
                }
            });
        }
        if (neutral_btn != null) {
            neutral_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNeutralClick();
                }
            });
        }
        // setUp runs last, so all widgets and click handlers are in place before it reads them.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A fragment created without arguments keeps every field default: null strings,
        // setAlignment false and requestCode 0.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(DESC_STR_ARG)) {
                descStr = args_.getString(DESC_STR_ARG);
            }
            if (args_.containsKey(OK_STR_ARG)) {
                okStr = args_.getString(OK_STR_ARG);
            }
            if (args_.containsKey(CANCEL_STR_ARG)) {
                cancelStr = args_.getString(CANCEL_STR_ARG);
            }
            if (args_.containsKey(NEUTRAL_STR_ARG)) {
                neutralStr = args_.getString(NEUTRAL_STR_ARG);
            }
            if (args_.containsKey(SET_ALIGNMENT_ARG)) {
                setAlignment = args_.getBoolean(SET_ALIGNMENT_ARG);
            }
            if (args_.containsKey(REQUEST_CODE_ARG)) {
                requestCode = args_.getInt(REQUEST_CODE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AgreeDisagreeDialogFragment> {

        @Override
        public AgreeDisagreeDialogFragment build() {
            AgreeDisagreeDialogFragment_ fragment_ = new AgreeDisagreeDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(AgreeDisagreeDialogFragment_.TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ descStr(String descStr) {
            args.putString(AgreeDisagreeDialogFragment_.DESC_STR_ARG, descStr);
            return this;
        }

        public FragmentBuilder_ okStr(String okStr) {
            args.putString(AgreeDisagreeDialogFragment_.OK_STR_ARG, okStr);
            return this;
        }

        public FragmentBuilder_ cancelStr(String cancelStr) {
            args.putString(AgreeDisagreeDialogFragment_.CANCEL_STR_ARG, cancelStr);
            return this;
        }

        public FragmentBuilder_ neutralStr(String neutralStr) {
            args.putString(AgreeDisagreeDialogFragment_.NEUTRAL_STR_ARG, neutralStr);
            return this;
        }

        public FragmentBuilder_ setAlignment(boolean setAlignment) {
            args.putBoolean(AgreeDisagreeDialogFragment_.SET_ALIGNMENT_ARG, setAlignment);
            return this;
        }

        public FragmentBuilder_ requestCode(int requestCode) {
            args.putInt(AgreeDisagreeDialogFragment_.REQUEST_CODE_ARG, requestCode);
            return this;
        }
    }
}
