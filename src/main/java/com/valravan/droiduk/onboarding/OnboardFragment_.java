/*
 * Binds OnboardFragment to the onboarding_panel layout. During onCreate, with this instance's
 * notifier installed, init_ builds the preferences from the activity, registers for view callbacks
 * and copies panelImage, panneltext, position and content from the arguments. After onViewCreated,
 * onViewChanged finds panel_text and centerPanelimage and then calls setup, so setup sees the
 * arguments, the preferences and both views. The builder writes the same four keys that
 * injectFragmentArguments_ reads.
 */
package com.valravan.droiduk.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, fragment arguments and preferences declared on OnboardFragment.
 * Create instances through builder() so that this subclass, not the base class, is the one
 * instantiated.
 */
public final class OnboardFragment_ extends OnboardFragment implements HasViews, OnViewChangedListener {

    /**
     * Each key belongs to one builder setter and one branch of injectFragmentArguments_. If the
     * builder never set a key, the matching field keeps its declared default.
     */
    public static final String PANEL_IMAGE_ARG = "panelImage";
    public static final String PANNELTEXT_ARG = "panneltext";
    public static final String POSITION_ARG = "position";
    public static final String CONTENT_ARG = "content";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only for the length of init_ and super.onCreate, so this
        // fragment's registration goes to onViewChangedNotifier_ and not to another fragment's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
            contentView_ = inflater.inflate(R.layout.onboarding_panel, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        panel_text = null;
        centerPanelimage = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This needs getActivity(), so init_ depends on the fragment being attached, which is
        // already true when onCreate runs.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call is what runs onViewChanged and therefore setup. It comes after super so the
        // base class has finished its own handling first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        panel_text = ((TextView) hasViews.internalFindViewById(R.id.panel_text));
        centerPanelimage = ((ImageView) hasViews.internalFindViewById(R.id.centerPanelimage));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(PANEL_IMAGE_ARG)) {
                panelImage = args_.getInt(PANEL_IMAGE_ARG);
            }
            if (args_.containsKey(PANNELTEXT_ARG)) {
                // If null was stored under this key, containsKey is still true and panneltext
                // becomes null instead of keeping its default.
                panneltext = args_.getString(PANNELTEXT_ARG);
            }
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
            if (args_.containsKey(CONTENT_ARG)) {
                content = args_.getString(CONTENT_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OnboardFragment> {

        @Override
        public OnboardFragment build() {
            // The builder creates this subclass, not the base class, so the lifecycle overrides
            // above actually run.
            OnboardFragment_ fragment_ = new OnboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ panelImage(int panelImage) {
            args.putInt(OnboardFragment_.PANEL_IMAGE_ARG, panelImage);
            return this;
        }

        public FragmentBuilder_ panneltext(String panneltext) {
            args.putString(OnboardFragment_.PANNELTEXT_ARG, panneltext);
            return this;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(OnboardFragment_.POSITION_ARG, position);
            return this;
        }

        public FragmentBuilder_ content(String content) {
            args.putString(OnboardFragment_.CONTENT_ARG, content);
            return this;
        }
    }
}
