/*
 * Wires DayEventOptionsFragment at runtime. onCreate reads preferences, string resources, fragment
 * arguments and database singletons. onCreateView inflates week_share_sheet when the parent
 * supplies no view. onViewCreated fires the view-changed notifier, so onViewChanged binds views,
 * attaches click listeners and only then calls setup. FragmentBuilder_ writes arguments under the
 * same keys that injectFragmentArguments_ reads. onDestroyView drops all view references.
 */
package com.valravan.droiduk.week;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DayEventOptionsFragment_ extends DayEventOptionsFragment implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder and by injectFragmentArguments_; changing a key on only
     * one side would stop that argument from arriving.
     */
    public static final String EVENT_ARG = "event";
    public static final String PLAN_ID_ARG = "planId";
    public static final String STAGE_ARG = "stage";
    public static final String POSITION_ARG = "position";
    public static final String UPDATE_ARG = "update";
    public static final String IS_PLAN_ARG = "isPlan";
    public static final String SHOW_TITLE_ARG = "showTitle";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the listener registration inside init_ goes to
        // it. The previous notifier is restored afterwards so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields and arguments are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed, which is why
        // onViewChanged null-checks every view it looks up.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout itself when the parent's onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.week_share_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references after super releases the old view hierarchy while the fragment
        // instance itself may live on.
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        button_favourites = null;
        button_add = null;
        planner_rate = null;
        button_remove = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which onCreate has, both for resources and for the database
        // singletons.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        rate_class = resources_.getString(R.string.BOOKING_LIST_LOG_CLASS);
        rate_workout = resources_.getString(R.string.CF_LOG_WORKOUT);
        rate_virtual_class = resources_.getString(R.string.BOOKING_LIST_LOG_CLASS);
        // Arguments are injected before the databases; a key missing from the bundle leaves its
        // field at the default of null, 0 or false.
        injectFragmentArguments_();
        workoutDB = WorkoutDatabase_.getInstance_(getActivity());
        virtualClassDB = VirtualClassDatabase_.getInstance_(getActivity());
        classDB = ClasstypeDatabase_.getInstance_(getActivity());
        timetableDB = ClassDatabase_.getInstance_(getActivity());
        clubDB = ClubDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this instance, so views are bound only after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        button_favourites = (Button) hasViews.internalFindViewById(R.id.add_to_favourites);
        button_add = (Button) hasViews.internalFindViewById(R.id.planner_add);
        planner_rate = (Button) hasViews.internalFindViewById(R.id.planner_rate);
        button_remove = (Button) hasViews.internalFindViewById(R.id.planner_remove);
        // The two views close the sheet in different ways: closeOptions calls close(), while the
        // overlay calls dismissMe().
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions != null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DayEventOptionsFragment_.this.close();
                }
            });
        }
        if (view_overlay != null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DayEventOptionsFragment_.this.dismissMe();
                }
            });
        }
        if (button_favourites != null) {
            button_favourites.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DayEventOptionsFragment_.this.toggleFavourites();
                }
            });
        }
        if (button_add != null) {
            button_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DayEventOptionsFragment_.this.add();
                }
            });
        }
        if (planner_rate != null) {
            planner_rate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DayEventOptionsFragment_.this.rate();
                }
            });
        }
        if (button_remove != null) {
            button_remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DayEventOptionsFragment_.this.remove();
                }
            });
        }
        // Called last, so every view and listener is in place before setup reads and changes them.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is read only if present. For example, omitting showTitle on the builder
            // keeps whatever value the field already holds.
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(EVENT_ARG)) {
                event = ((DayEvent) args_.getSerializable(EVENT_ARG));
            }
            if (args_.containsKey(PLAN_ID_ARG)) {
                planId = args_.getInt(PLAN_ID_ARG);
            }
            if (args_.containsKey(STAGE_ARG)) {
                stage = ((PremiumPlanStage) args_.getSerializable(STAGE_ARG));
            }
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
            if (args_.containsKey(UPDATE_ARG)) {
                update = args_.getBoolean(UPDATE_ARG);
            }
            if (args_.containsKey(IS_PLAN_ARG)) {
                isPlan = args_.getBoolean(IS_PLAN_ARG);
            }
        }
    }

    /**
     * Typical use chains setters before build, for example builder().event(e).position(2).build().
     */
    public static class FragmentBuilder_ extends FragmentBuilder<DayEventOptionsFragment_.FragmentBuilder_, DayEventOptionsFragment> {


        @Override
        public DayEventOptionsFragment build() {
            // build returns this subclass, so the wiring in onCreate and onViewChanged runs for
            // every fragment built this way.
            DayEventOptionsFragment_ fragment_ = new DayEventOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ event(DayEvent event) {
            args.putSerializable(EVENT_ARG, event);
            return this;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ planId(int planId) {
            args.putInt(PLAN_ID_ARG, planId);
            return this;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ stage(PremiumPlanStage stage) {
            args.putSerializable(STAGE_ARG, stage);
            return this;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ update(boolean update) {
            args.putBoolean(UPDATE_ARG, update);
            return this;
        }

        public DayEventOptionsFragment_.FragmentBuilder_ isPlan(boolean isPlan) {
            args.putBoolean(IS_PLAN_ARG, isPlan);
            return this;
        }

    }
}
