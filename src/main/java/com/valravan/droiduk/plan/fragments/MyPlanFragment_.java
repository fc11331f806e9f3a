/*
 * Concrete subclass of MyPlanFragment that wires up its dependencies and threading. Before the
 * parent's onCreate runs, init_ creates the preferences, plan database and adapter and copies
 * purchaseState and created from the arguments. onViewChanged binds the views, attaches click
 * listeners for go_premium, browse_plans and retry, and then calls setUp. loadContent is moved
 * onto the background executor, while renderContent and showPlanAddedMessage are posted to the UI
 * thread, so the parent reads the database off the main thread and touches views on it.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.plan.views.MyPlanAdapter_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.pelnenex.util.PurchaseStateEnum;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPlanFragment_
    extends MyPlanFragment
    implements HasViews, OnViewChangedListener
{

    public final static String CREATED_ARG = "created";
    public final static String PURCHASE_STATE_ARG = "purchaseState";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null outside the lifetime of the content view, which makes every lookup in
        // onViewChanged return null and skips the listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_ and the parent's onCreate, so the
        // registration in init_ attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_browse_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared after the parent's teardown and looked up again if the view
        // is recreated.
        super.onDestroyView();
        contentView_ = null;
        no_results = null;
        planList = null;
        retry = null;
        toolbarmain = null;
        retryMessage = null;
        progressBar = null;
        browse_plans = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Every dependency is created before super.onCreate, so the parent can use them from
        // onCreate onward; the database and the adapter come from getInstance_ with the host
        // activity.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        planDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
        mAdapter = MyPlanAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        no_results = ((TextView) hasViews.internalFindViewById(R.id.no_results));
        planList = ((ListView) hasViews.internalFindViewById(R.id.plan_list));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        toolbarmain = ((Toolbar) hasViews.internalFindViewById(R.id.toolbarmain));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        browse_plans = ((Button) hasViews.internalFindViewById(R.id.browse_plans));
        View view_go_premium = hasViews.internalFindViewById(R.id.go_premium);
        if (view_go_premium!= null) {
            view_go_premium.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPlanFragment_.this.subscribe();
                }
            });
        }
        if (browse_plans!= null) {
            browse_plans.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPlanFragment_.this.browsePlans();
                }
            });
        }
        if (retry!= null) {
            retry.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPlanFragment_.this.onRetryClicked();
                }
            });
        }
        // setUp runs last so that every field it touches, including toolbarmain, progressBar and
        // browse_plans, is already bound.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(PURCHASE_STATE_ARG)) {
                // The purchase state travels as a Serializable, and the cast restores the enum;
                // without the key the field keeps UNDEFINED.
                purchaseState = ((PurchaseStateEnum) args_.getSerializable(PURCHASE_STATE_ARG));
            }
            if (args_.containsKey(CREATED_ARG)) {
                created = args_.getBoolean(CREATED_ARG);
            }
        }
    }

    @Override
    protected void renderContent(final boolean isError) {
        // Posts the parent's method to the main thread with no delay, so the background load can
        // call renderContent and the method can still touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPlanFragment_.super.renderContent(isError);
            }
        }
        , 0);
    }

    @Override
    protected void showPlanAddedMessage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPlanFragment_.super.showPlanAddedMessage();
            }
        }
        , 0);
    }

    @Override
    protected void loadContent(final boolean isStart, final boolean isError) {
        // Runs the parent's load on a background thread. Any Throwable is passed to the default
        // uncaught exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPlanFragment_.super.loadContent(isStart, isError);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyPlanFragment>
    {


        @Override
        public MyPlanFragment build() {
            // The builder's arguments become the fragment's arguments, which
            // injectFragmentArguments_ reads back into purchaseState and created.
            MyPlanFragment_ fragment_ = new MyPlanFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Keys that were never set are absent from the Bundle, so the field defaults UNDEFINED and
         * false apply.
         */
        public FragmentBuilder_ purchaseState(PurchaseStateEnum purchaseState) {
            args.putSerializable(PURCHASE_STATE_ARG, purchaseState);
            return this;
        }

        public FragmentBuilder_ created(boolean created) {
            args.putBoolean(CREATED_ARG, created);
            return this;
        }

    }

}
