/*
 * Subclass that TargetCompleted is created as. In onCreate it reads the mSelectionType argument
 * and the plan database, and it inflates target_completed_fragment. Once the view exists it binds
 * the view fields and click handlers, then calls setup, and it clears those fields when the view
 * is destroyed. It runs setPlanIsActiveFalse on BackgroundExecutor, and FragmentBuilder_ creates
 * instances together with their argument bundle.
 */
package com.valravan.droiduk.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TargetCompleted_
    extends TargetCompleted
    implements HasViews, OnViewChangedListener
{

    public final static String M_SELECTION_TYPE_ARG = "mSelectionType";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ attach to it; the
        // previous notifier is restored afterwards, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no content view, which is before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself when the parent class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.target_completed_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference, so the fragment holds no views from onDestroyView until the
        // next onCreateView.
        contentView_ = null;
        rlHeaderView = null;
        llCenterCircle = null;
        tvCenterText = null;
        imgWorkoutIcon = null;
        llFooterOptions = null;
        tvChangeTarget = null;
        llFilledCenterCircleWithStoke = null;
        llFilledCenterCircle = null;
        viewBottomDarkView = null;
        btnOk = null;
    }

    /**
     * Runs before super.onCreate, so mSelectionType and planDatabase are set before any parent
     * lifecycle code runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        planDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and then calls setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup leaves its field null when the id is missing, and for the two clickable
        // views a missing id also skips the listener.
        rlHeaderView = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlHeaderView));
        llCenterCircle = ((LinearLayout) hasViews.internalFindViewById(R.id.llCenterCircle));
        tvCenterText = ((TextView) hasViews.internalFindViewById(R.id.tvCenterText));
        imgWorkoutIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgWorkoutIcon));
        llFooterOptions = ((LinearLayout) hasViews.internalFindViewById(R.id.llFooterOptions));
        tvChangeTarget = ((TextView) hasViews.internalFindViewById(R.id.tvChangeTarget));
        llFilledCenterCircleWithStoke = ((LinearLayout) hasViews.internalFindViewById(R.id.llFilledCenterCircleWithStoke));
        llFilledCenterCircle = ((LinearLayout) hasViews.internalFindViewById(R.id.llFilledCenterCircle));
        viewBottomDarkView = ((View) hasViews.internalFindViewById(R.id.viewBottomDarkView));
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btnOk));
        {
            View view = ((View) hasViews.internalFindViewById(R.id.tvChangeTarget));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TargetCompleted_.this.onChangeTarget();
                    }
                }
                );
            }
        }
        {
            View view = ((View) hasViews.internalFindViewById(R.id.btnOk));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TargetCompleted_.this.onNotNow();
                    }
                }
                );
            }
        }
        // Called last, so every field that setup reads is already bound.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no value under the key, mSelectionType keeps its default of 0.
        if (args_!= null) {
            if (args_.containsKey(M_SELECTION_TYPE_ARG)) {
                mSelectionType = args_.getInt(M_SELECTION_TYPE_ARG);
            }
        }
    }

    @Override
    public void setPlanIsActiveFalse() {
        // Queues the parent's work on BackgroundExecutor and returns at once on the calling
        // thread; any Throwable it throws is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TargetCompleted_.super.setPlanIsActiveFalse();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * For example, builder().mSelectionType(DashboardSummary.ACTIVE_PLAN).build() returns a
     * TargetCompleted_ whose bundle holds that int under M_SELECTION_TYPE_ARG, and
     * injectFragmentArguments_ reads it back in onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TargetCompleted>
    {


        @Override
        public TargetCompleted build() {
            TargetCompleted_ fragment_ = new TargetCompleted_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mSelectionType(int mSelectionType) {
            args.putInt(M_SELECTION_TYPE_ARG, mSelectionType);
            return this;
        }

    }

}
