/*
 * Binds the planner options layout to the fields and actions declared in PlannerOptionsFragment,
 * and reads its showTitle argument. During onCreate this fragment registers itself on its own
 * OnViewChangedNotifier and copies the argument. onCreateView keeps the parent's view or inflates
 * planner_options. onViewCreated then fires the notifier, so onViewChanged looks up the views,
 * attaches the click actions and calls setUp. onDestroyView drops every view reference, and
 * FragmentBuilder_ creates instances whose arguments carry showTitle.
 */
package com.valravan.droiduk.week;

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

public final class PlannerOptionsFragment_
        extends PlannerOptionsFragment
        implements HasViews, OnViewChangedListener {

    public static final String SHOW_TITLE_ARG = "showTitle";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current. Swapping this instance's
        // notifier in first makes the fragment listen only to its own notifier, and restoring the
        // previous one afterwards leaves other objects unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate, so showTitle already holds its argument value when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so every lookup yields null
        // and the null checks in onViewChanged skip the wiring.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.planner_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references go stale with the destroyed hierarchy; the next onViewCreated binds them
        // again.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        log_workout = null;
        log_class = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this as the HasViews, so the lookups in onViewChanged resolve through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        log_workout = (Button) hasViews.internalFindViewById(R.id.log_workout);
        log_class = (Button) hasViews.internalFindViewById(R.id.log_class);
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        // Each listener is attached only when its view exists, so a layout without closeOptions or
        // overlay still binds the rest.
        if (view_closeOptions != null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlannerOptionsFragment_.this.close();
                }

            });
        }
        if (view_overlay != null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlannerOptionsFragment_.this.dismissMe();
                }

            });
        }
        if (log_workout != null) {
            log_workout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlannerOptionsFragment_.this.logWorkout();
                }

            });
        }
        if (log_class != null) {
            log_class.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlannerOptionsFragment_.this.logClass();
                }

            });
        }
        // setUp runs last, after every view field is assigned and every listener is attached.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no showTitle key, the field keeps its default value.
        if (args_ != null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PlannerOptionsFragment> {


        @Override
        public PlannerOptionsFragment build() {
            PlannerOptionsFragment_ fragment_ = new PlannerOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the flag under SHOW_TITLE_ARG, the key injectFragmentArguments_ reads back;
         * returning this allows chained calls before build().
         */
        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

    }

}
