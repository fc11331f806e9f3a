/*
 * Builds and wires one advert page. The builder packs the image resource ids, the text and the
 * position into the fragment's argument Bundle, and onCreate copies them into the base class's
 * fields before the base onCreate runs. While onCreate runs, this fragment's own notifier is
 * current, so the listener registered in init_ lands on it. Once the view exists, that notifier
 * fires onViewChanged, which looks up the four views by id and then calls setup; onDestroyView
 * clears them again.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views and fragment arguments declared on PlanAdvertPagerFragment. Create
 * instances through builder() so that this subclass, not the base class, is the one instantiated.
 */
public final class PlanAdvertPagerFragment_ extends PlanAdvertPagerFragment implements HasViews, OnViewChangedListener {

    /**
     * The builder writes these keys and injectFragmentArguments_ reads them, so a Bundle put
     * together without the builder must use the same strings.
     */
    public static final String ADVERT_BG_IMAGE_ARG = "advertBgImage";
    public static final String ADVERT_IMAGE_ARG = "advertImage";
    public static final String ADVERT_TEXT_ARG = "advertText";
    public static final String POSITION_ARG = "position";
    /**
     * Collects the listeners registered during onCreate and is fired from onViewCreated; each
     * instance has its own, so each page binds only its own views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the one it
        // replaced, which is put back after super.onCreate so registrations made elsewhere go to
        // their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already finds the argument values in
        // its fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view, before onCreateView or after onDestroyView, lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here; a view of another class fails with ClassCastException where
        // onViewChanged casts it.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_pager_plan_advert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        mAdvertBgImage = null;
        planAdvertImage = null;
        planAdvertTxt = null;
        planAdvertSecondView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each new view, so a view recreated after onDestroyView is bound and set up
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAdvertBgImage = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_view));
        planAdvertImage = ((ImageView) hasViews.internalFindViewById(R.id.plan_advert_image));
        planAdvertTxt = ((TextView) hasViews.internalFindViewById(R.id.plan_advert_text));
        planAdvertSecondView = ((LinearLayout) hasViews.internalFindViewById(R.id.plan_advert_second_view));
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            if (args_.containsKey(ADVERT_BG_IMAGE_ARG)) {
                advertBgImage = args_.getInt(ADVERT_BG_IMAGE_ARG);
            }
            if (args_.containsKey(ADVERT_IMAGE_ARG)) {
                advertImage = args_.getInt(ADVERT_IMAGE_ARG);
            }
            if (args_.containsKey(ADVERT_TEXT_ARG)) {
                advertText = args_.getString(ADVERT_TEXT_ARG);
            }
            if (args_.containsKey(POSITION_ARG)) {
                // For example, builder().position(2).build() sets position to 2 here, while a
                // Bundle without the position key leaves the field's default.
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PlanAdvertPagerFragment> {

        @Override
        public PlanAdvertPagerFragment build() {
            // Instantiates the subclass, because only it injects arguments and binds views; the
            // arguments have to be set before the fragment is added.
            PlanAdvertPagerFragment_ fragment_ = new PlanAdvertPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this for chaining; calling one twice keeps the last value, since the
         * Bundle key is overwritten.
         */
        public FragmentBuilder_ advertBgImage(int advertBgImage) {
            args.putInt(PlanAdvertPagerFragment_.ADVERT_BG_IMAGE_ARG, advertBgImage);
            return this;
        }

        public FragmentBuilder_ advertImage(int advertImage) {
            args.putInt(PlanAdvertPagerFragment_.ADVERT_IMAGE_ARG, advertImage);
            return this;
        }

        public FragmentBuilder_ advertText(String advertText) {
            args.putString(PlanAdvertPagerFragment_.ADVERT_TEXT_ARG, advertText);
            return this;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(PlanAdvertPagerFragment_.POSITION_ARG, position);
            return this;
        }
    }
}
