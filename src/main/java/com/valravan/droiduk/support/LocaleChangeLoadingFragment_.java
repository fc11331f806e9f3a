/*
 * Completes a loading fragment with a retry button. In onCreate it reads a loading text and an
 * integer service type from the arguments. Once the view exists, it binds the loading circle,
 * text, retry button and progress bar, routes retry clicks to retry(), then calls setup().
 * onDestroyView clears all four view references, which are bound again on the next view creation.
 */
package com.valravan.droiduk.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners and fragment arguments declared on
 * LocaleChangeLoadingFragment. Create instances through builder() so that this subclass, not the
 * base class, is the one instantiated.
 */
public final class LocaleChangeLoadingFragment_ extends LocaleChangeLoadingFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys paired with the builder setters loadingText and serviceType; each key must match
     * its setter, or the field default is used.
     */
    public static final String LOADING_TEXT_ARG = "loadingText";
    public static final String SERVICE_TYPE_ARG = "serviceType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees loadingText and
        // serviceType.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no view exists, so onViewChanged skips the retry listener when the button is
        // absent.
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
            contentView_ = inflater.inflate(R.layout.locale_change_loading, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        loading_circle = null;
        loading_text = null;
        retry = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base onViewCreated, binding views anew for each view
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // loading_circle is assigned through the generic return type without an explicit cast; the
        // other three views use explicit casts, which throw ClassCastException if the layout's
        // view type differs.
        loading_circle = hasViews.internalFindViewById(R.id.loading_circle);
        loading_text = ((TextView) hasViews.internalFindViewById(R.id.loading_text));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tap calls retry(); nothing here disables the button or blocks repeated
                    // taps.
                    LocaleChangeLoadingFragment_.this.retry();
                }
            });
        }
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(LOADING_TEXT_ARG)) {
                // A key put with a null string passes containsKey, so loadingText becomes null
                // rather than keeping its default.
                loadingText = args_.getString(LOADING_TEXT_ARG);
            }
            if (args_.containsKey(SERVICE_TYPE_ARG)) {
                // Example: builder().serviceType(2).build() stores 2, and this line sets
                // serviceType to 2 in onCreate.
                serviceType = args_.getInt(SERVICE_TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LocaleChangeLoadingFragment> {

        @Override
        public LocaleChangeLoadingFragment build() {
            // Instantiates the subclass so the wiring runs; args become the fragment arguments.
            LocaleChangeLoadingFragment_ fragment_ = new LocaleChangeLoadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ loadingText(String loadingText) {
            args.putString(LocaleChangeLoadingFragment_.LOADING_TEXT_ARG, loadingText);
            return this;
        }

        public FragmentBuilder_ serviceType(int serviceType) {
            args.putInt(LocaleChangeLoadingFragment_.SERVICE_TYPE_ARG, serviceType);
            return this;
        }
    }
}
