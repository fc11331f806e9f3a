/*
 * Wires PlanDetailsOptionFragment to its layout, its showTitle argument and its five click
 * targets. onCreate swaps in this instance's OnViewChangedNotifier while init_ registers the
 * fragment and reads arguments, and then restores the previous notifier. onCreateView keeps or
 * inflates the root view, and onViewCreated triggers onViewChanged, which binds the title and
 * button fields, attaches handlers and calls setUp last. onDestroyView clears those fields, and
 * FragmentBuilder_ writes the bundle that injectFragmentArguments_ reads back.
 */
package com.valravan.droiduk.plan.support;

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

public final class PlanDetailsOptionFragment_
    extends PlanDetailsOptionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Single bundle key, shared by the builder setter and injectFragmentArguments_.
     */
    public final static String SHOW_TITLE_ARG = "showTitle";
    /**
     * Null before onCreateView and after onDestroyView; lookups return null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while this notifier is current; the previous notifier
        // is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so showTitle already holds its argument value when the superclass
        // onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong view type only fails at the caller's use.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is kept if present; otherwise fragment_browse_plan_option is
        // inflated without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_browse_plan_option, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are cleared so no destroyed views are held until the next
        // onViewChanged rebinds them.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        leavePlan = null;
        logBodyWeight = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by onCreateView before this, so the lookups find views in the new
        // tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        // Fields are bound before the listener checks below, which test these same fields for
        // null.
        leavePlan = ((Button) hasViews.internalFindViewById(R.id.leavePlan));
        logBodyWeight = ((Button) hasViews.internalFindViewById(R.id.logBodyWeight));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        // resetPlan is looked up as a plain local because the base class keeps no field for it.
        View view_resetPlan = hasViews.internalFindViewById(R.id.resetPlan);
        // Every handler is attached only when its view exists in the layout; a missing id just
        // leaves that action without a handler.
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailsOptionFragment_.this.close();
                }

            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailsOptionFragment_.this.dismissMe();
                }

            });
        }
        // Leave, log-weight and reset clicks each delegate to their handler in the base class,
        // which posts an event and dismisses the panel.
        if (leavePlan!= null) {
            leavePlan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailsOptionFragment_.this.onLeavePlanClicked();
                }

            });
        }
        if (logBodyWeight!= null) {
            logBodyWeight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailsOptionFragment_.this.onLogBodyWeightClicked();
                }

            });
        }
        if (view_resetPlan!= null) {
            view_resetPlan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailsOptionFragment_.this.onResetPlanClicked();
                }

            });
        }
        // Called after binding, so setUp sees every field already set.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // An absent key leaves showTitle at its default rather than forcing false.
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlanDetailsOptionFragment>
    {


        @Override
        public PlanDetailsOptionFragment build() {
            PlanDetailsOptionFragment_ fragment_ = new PlanDetailsOptionFragment_();
            // The bundle filled by showTitle becomes the fragment's arguments, read during
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder for chaining, e.g. builder().showTitle(false).build().
         */
        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

    }

}
