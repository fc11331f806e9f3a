/*
 * Builds and wires a two-button confirmation dialog on top of PerformDialogFragment.
 * builder().type(...) stores an int in the argument bundle, and build() attaches it to a new
 * instance of this subclass. onCreate copies the int into type before the base onCreate runs. Once
 * the view exists, onViewChanged binds two buttons and two text views, sends cancel and ok clicks
 * to onCancelClick and onOkClick, and then calls setUp. onDestroyView clears the bound fields.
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

/**
 * Subclass that wires the views, listeners and fragment arguments declared on
 * PerformDialogFragment. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class PerformDialogFragment_ extends PerformDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Shared by type() in the builder and injectFragmentArguments_. Both sides refer to the
     * constant, so a renamed key stays consistent.
     */
    public static final String TYPE_ARG = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only for the span of init_ and super.onCreate, so
        // registerOnViewChangedListener targets onViewChangedNotifier_. The earlier notifier is
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null when no view is inflated. Callers of onViewChanged therefore get null
        // fields rather than an exception.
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
            contentView_ = inflater.inflate(R.layout.perform_close, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        btn_ok = null;
        btn_cancel = null;
        tv_prompt = null;
        tv_message = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Running after super.onViewCreated guarantees that contentView_ is set before the lookups
        // in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btn_ok = ((Button) hasViews.internalFindViewById(R.id.btn_ok));
        btn_cancel = ((Button) hasViews.internalFindViewById(R.id.btn_cancel));
        tv_prompt = ((TextView) hasViews.internalFindViewById(R.id.tv_prompt));
        tv_message = ((TextView) hasViews.internalFindViewById(R.id.tv_message));
        // Each listener is set only when its button exists in the layout; otherwise the field
        // stays null.
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformDialogFragment_.this.onCancelClick();
                }
            });
        }
        if (btn_ok != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformDialogFragment_.this.onOkClick();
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
            // Example: builder().type(2).build() stores type=2, and init_ in onCreate sets type to
            // 2. Without a type() call, containsKey is false and type keeps its default rather
            // than getInt's 0.
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getInt(TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PerformDialogFragment> {

        @Override
        public PerformDialogFragment build() {
            PerformDialogFragment_ fragment_ = new PerformDialogFragment_();
            // The builder's args become the fragment arguments consumed by init_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ type(int type) {
            args.putInt(PerformDialogFragment_.TYPE_ARG, type);
            return this;
        }
    }
}
