/*
 * Wires the subscription screen: an advert pager with its page indicator, plus two buttons, one
 * that subscribes and one that browses plans. onCreate runs with this fragment's notifier current.
 * Before the base onCreate, it creates the preferences, registers for view notifications, copies
 * the isPlan flag and purchase state from the arguments and calls init. Once the view exists,
 * onViewChanged looks up the pager and indicator, attaches the click listeners and calls setUp;
 * onDestroyView clears the stored views.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenex.util.PurchaseStateEnum;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments and preferences declared on
 * SubscribeFragment. Create instances through builder() so that this subclass, not the base class,
 * is the one instantiated.
 */
public final class SubscribeFragment_ extends SubscribeFragment implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by the builder and injectFragmentArguments_; a Bundle built by hand must use the
     * same strings.
     */
    public static final String IS_PLAN_ARG = "isPlan";
    public static final String PURCHASE_STATE_ARG = "purchaseState";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored so that only the listener registered inside
        // init_ goes to this fragment's notifier.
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
            contentView_ = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        planPager = null;
        pageIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and arguments are set first, so init, called last here, finds them in place.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // init runs before onCreateView, so no view field is bound yet when it runs.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated for each new view, so the listeners are attached
        // again when the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        planPager = ((ViewPager) hasViews.internalFindViewById(R.id.plan_advert_pager));
        pageIndicator = ((SpaceCirclePageIndicator) hasViews.internalFindViewById(R.id.pageIndicator));
        // The buttons are not kept in fields; only their listeners refer back to this fragment.
        View view_subscribeBtn = hasViews.internalFindViewById(R.id.subscribeBtn);
        View view_browse_plans = hasViews.internalFindViewById(R.id.browse_plans);
        // A layout without one of these ids just gets no listener for it instead of a crash.
        if (view_subscribeBtn != null) {
            view_subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SubscribeFragment_.this names the fragment, not the listener; the click is
                    // handled on the main thread.
                    SubscribeFragment_.this.subscribe();
                }
            });
        }
        if (view_browse_plans != null) {
            view_browse_plans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscribeFragment_.this.browsePlans();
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
            if (args_.containsKey(IS_PLAN_ARG)) {
                isPlan = args_.getBoolean(IS_PLAN_ARG);
            }
            if (args_.containsKey(PURCHASE_STATE_ARG)) {
                // A key stored with a null value still counts as present, so purchaseState becomes
                // null rather than keeping its default; a value of another type throws
                // ClassCastException.
                purchaseState = ((PurchaseStateEnum) args_.getSerializable(PURCHASE_STATE_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SubscribeFragment> {

        @Override
        public SubscribeFragment build() {
            // Only the subclass runs the wiring above, so the builder returns it, typed as the
            // base class.
            SubscribeFragment_ fragment_ = new SubscribeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isPlan(boolean isPlan) {
            args.putBoolean(SubscribeFragment_.IS_PLAN_ARG, isPlan);
            return this;
        }

        /**
         * The enum travels as a Serializable, which every Java enum is.
         */
        public FragmentBuilder_ purchaseState(PurchaseStateEnum purchaseState) {
            args.putSerializable(SubscribeFragment_.PURCHASE_STATE_ARG, purchaseState);
            return this;
        }
    }
}
