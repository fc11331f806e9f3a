/*
 * Adds dependency setup, argument reading, view binding and click wiring to WeekFragment using the
 * AndroidAnnotations runtime. Callers build it through builder(), which stores mSelectionType,
 * titleString and showChangeTargets in the arguments Bundle. onCreate runs init_, which loads
 * preferences and the plan database, registers this fragment for view-change callbacks and copies
 * the arguments into fields, all before super.onCreate. Once the view exists, onViewCreated fires
 * onViewChanged, which looks up every view by id, attaches click handlers and then calls setup().
 * onDestroyView drops the view references, and the next view creation binds them again.
 */
package com.valravan.droiduk.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.dashboard.circle.CircleProgressView;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * WEEK SUMMERY FRAGMENT
 */
public final class WeekFragment_
    extends WeekFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them back, so both sides must keep using these constants.
     */
    public final static String M_SELECTION_TYPE_ARG = "mSelectionType";
    public final static String SHOW_CHANGE_TARGETS_ARG = "showChangeTargets";
    public final static String TITLE_STRING_ARG = "titleString";
    /**
     * Collects the listener registered during onCreate and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before the view is created and after
     * onDestroyView, which internalFindViewById relies on.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is currently
        // installed, so this fragment's notifier is swapped in first and the previous one is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, the database and the argument fields
        // are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null rather than failing when no view exists. The cast is unchecked, so asking for
     * the wrong view type fails later at the caller with a ClassCastException.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. The piegraph layout is inflated only when it returns
        // null, and attachToRoot is false because the fragment framework attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.piegraph, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields keeps no references into the destroyed view hierarchy. onViewChanged
        // assigns them again when a new view is created.
        contentView_ = null;
        this.graphCircle = null;
        this.graph_frame = null;
        this.dash_content = null;
        this.dash_cta = null;
        this.points = null;
        this.subtitle = null;
        this.dash_target_hr = null;
        this.pie_title = null;
        this.change_target = null;
        this.daySummary = null;
        this.weekSummary = null;
        this.calorieLifestyleNotActivitLinearLayout = null;
        this.ll_center_pie = null;
        this.pie_center_plan_title = null;
        this.calorieLifestyleNotActivitTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so the fragment must already be attached when onCreate runs.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        premiumPlanDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so every lookup in onViewChanged goes
        // through internalFindViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().mSelectionType(1).showChangeTargets(true).build() returns a fragment
     * whose arguments hold both values, and titleString keeps its default because its key is
     * absent.
     */
    public static WeekFragment_.FragmentBuilder_ builder() {
        return new WeekFragment_.FragmentBuilder_();
    }

    /**
     * Any lookup returns null when the id is missing from the inflated layout. For that reason
     * each listener is attached only to a non-null view.
     */
    public void onViewChanged(HasViews hasViews) {
        graphCircle = ((CircleProgressView) hasViews.internalFindViewById(R.id.graphCircle));
        graph_frame = hasViews.internalFindViewById(R.id.graph_frame);
        dash_content = hasViews.internalFindViewById(R.id.dash_content);
        dash_cta = hasViews.internalFindViewById(R.id.dash_cta);
        points = ((TextView) hasViews.internalFindViewById(R.id.graph_summary_points));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.graph_summary_subtitle));
        dash_target_hr = ((TextView) hasViews.internalFindViewById(R.id.dash_target_hr));
        pie_title = ((TextView) hasViews.internalFindViewById(R.id.pie_title));
        change_target = ((Button) hasViews.internalFindViewById(R.id.change_target));
        daySummary = ((android.widget.TextView) hasViews.internalFindViewById(R.id.daySummary));
        weekSummary = ((android.widget.TextView) hasViews.internalFindViewById(R.id.weekSummary));
        calorieLifestyleNotActivitLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.calorieLifestyleNotActivitLinearLayout));
        ll_center_pie = hasViews.internalFindViewById(R.id.ll_center_pie);
        pie_center_plan_title = ((TextView) hasViews.internalFindViewById(R.id.pie_center_plan_title));
        calorieLifestyleNotActivitTextView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.calorieLifestyleNotActivitTextView));
        // These two views are not kept as fields; they are looked up only so they can receive
        // click handlers.
        View setUpButtonLifeStyleView = hasViews.internalFindViewById(R.id.setUpButtonLifeStyle);
        View startWorkoutView = hasViews.internalFindViewById(R.id.start_workout);
        if (daySummary != null) {
            daySummary.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WeekFragment_.this.onDaySummaryClicked();
                }
            });
        }
        if (weekSummary != null) {
            weekSummary.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WeekFragment_.this.onWeekSummaryClicked();
                }
            });
        }
        if (setUpButtonLifeStyleView != null) {
            setUpButtonLifeStyleView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WeekFragment_.this.calculateCalorieBurn();
                }
            });
        }
        if (startWorkoutView != null) {
            startWorkoutView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WeekFragment_.this.startWorkout();
                }
            });
        }
        if (change_target != null) {
            change_target.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WeekFragment_.this.changeTarget();
                }
            });
        }
        // Runs last, after every field and listener is bound, and again each time a new view is
        // created.
        setup();
    }

    /**
     * A missing Bundle or a missing key leaves the field at its current value. titleString is read
     * as an int, matching the builder.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_SELECTION_TYPE_ARG)) {
                mSelectionType = args_.getInt(M_SELECTION_TYPE_ARG);
            }
            if (args_.containsKey(TITLE_STRING_ARG)) {
                titleString = args_.getInt(TITLE_STRING_ARG);
            }
            if (args_.containsKey(SHOW_CHANGE_TARGETS_ARG)) {
                showChangeTargets = args_.getBoolean(SHOW_CHANGE_TARGETS_ARG);
            }
        }
    }

    /**
     * Fills the args Bundle inherited from FragmentBuilder; each setter returns this so the calls
     * can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WeekFragment_.FragmentBuilder_, WeekFragment>
    {


        @Override
        public WeekFragment build() {
            WeekFragment_ fragment_ = new WeekFragment_();
            // Arguments are attached before the fragment is returned, because Android rejects
            // setArguments once the fragment is added and its state saved.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling this setter again overwrites the same key, so the last value wins.
         */
        public WeekFragment_.FragmentBuilder_ mSelectionType(int mSelectionType) {
            args.putInt(WeekFragment_.M_SELECTION_TYPE_ARG, mSelectionType);
            return this;
        }

        public WeekFragment_.FragmentBuilder_ titleString(int titleString) {
            args.putInt(WeekFragment_.TITLE_STRING_ARG, titleString);
            return this;
        }

        public WeekFragment_.FragmentBuilder_ showChangeTargets(boolean showChangeTargets) {
            args.putBoolean(WeekFragment_.SHOW_CHANGE_TARGETS_ARG, showChangeTargets);
            return this;
        }

    }

}
