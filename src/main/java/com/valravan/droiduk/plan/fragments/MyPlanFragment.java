/*
 * Lists the user's premium plans. A background load reads the plans from the local plan database,
 * queues MyPlanJob and BookingSync on the activity's job manager, and hands the result to
 * renderContent on the UI thread. ListUpdatedEvent and ListCancelledEvent with source "plans"
 * trigger a reload, the cancelled one in error mode. The shared isStart flag decides whether an
 * empty first read is shown or left waiting. Tapping a plan opens its details for subscribed users
 * and the subscribe screen for everyone else.
 */
package com.valravan.droiduk.plan.fragments;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.devspark.appmsg.AppMsg;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.plan.BrowsePlanActivity_;
import com.valravan.droiduk.plan.GoPremiumActivity_;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.SubscribeActivity_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.plan.views.MyPlanAdapter;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.RefreshDataEvent;
import com.valravan.droiduk.support.jobs.BookingSync;
import com.valravan.droiduk.support.jobs.MyPlanJob;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.pelnenex.util.PurchaseStateEnum;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_browse_plan)
public class MyPlanFragment extends EventToolbarBaseFragment implements ListView.OnItemClickListener {

    @ViewById(R.id.plan_list)
    ListView planList;

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;

    @Bean
    MyPlanAdapter mAdapter;

    /**
     * Written by the background load and read on the UI thread by renderContent and onItemClick,
     * where a list position indexes into it.
     */
    List<PremiumPlan> planListItem;

    @ViewById
    Toolbar toolbarmain;

    @FragmentArg
    PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;

    @ViewById
    protected TextView no_results;

    @ViewById
    protected Button browse_plans;

    @ViewById(R.id.retryMessage)
    android.widget.TextView retryMessage;

    @Pref
    ValraVanPreferences_ preferences;

    @ViewById(R.id.retry)
    Button retry;

    protected AppMsg offlineMessage;

    /**
     * Stays true until an event or an item tap clears it. While it is true, an empty database read
     * is not rendered, so the progress bar stays up until an event triggers a reload.
     */
    private boolean isStart;

    /**
     * When true, onResume shows the PLAN_SAVED message once and then resets the flag, so a later
     * resume does not show it again.
     */
    @FragmentArg
    boolean created;

    @AfterViews
    protected void setUp() {
        toolbarmain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        browse_plans.setVisibility(View.VISIBLE);
        isStart = true;
        loadContent(isStart, false);
    }

    @Click(R.id.go_premium)
    protected void subscribe() {
        Intent mIntent = GoPremiumActivity_.intent(this).purchaseState(purchaseState).get();
        startActivityForResult(mIntent, 5180);
    }

    @Click(R.id.browse_plans)
    protected void browsePlans() {
        startActivity(BrowsePlanActivity_.intent(this).purchaseState(purchaseState).get());
    }

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @Background
    protected void loadContent(boolean isStart, boolean isError) {
        // Returns early when the fragment is detached or has no core activity, because the job
        // manager is reached through that activity.
        if (!isAdded() || getCoreActivity() == null) {
            return;
        }
        planListItem = planDatabase.getMyPremiumPlans();
        getCoreActivity().getManager().addJobInBackground(new MyPlanJob());
        getCoreActivity().getManager().addJobInBackground(new BookingSync());
        // Renders unless this is a start load with no plans. For example, on start with an empty
        // list nothing is rendered, while a reload with isStart false renders even an empty
        // result.
        if (!isStart || (planListItem != null && planListItem.size() != 0)) {
            renderContent(isError);
        }

    }

    @Click(R.id.retry)
    public void onRetryClicked() {
        progressBar.setVisibility(View.VISIBLE);
        loadContent(true, false);
    }

    @UiThread
    protected void renderContent(boolean isError) {
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // An error with no plans shows the retry controls, with the no-internet icon only when the
        // network is down. When plans are present the list is shown. No error and no plans posts
        // RefreshDataEvent(false) instead.
        if (isError && (planListItem == null || planListItem.size() == 0)) {
            setTitle(R.string.CF_BODY_TRANSFORMATION_PLANS);
            if (getCoreActivity().isNetworkAvailable()) {
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
            }
            retryMessage.setVisibility(View.VISIBLE);
            retry.setVisibility(View.VISIBLE);
        } else if (planListItem != null && planListItem.size() != 0) {
            setTitle(R.string.CF_BODY_TRANSFORMATION_PLANS);
            retry.setVisibility(View.GONE);
            retryMessage.setVisibility(View.GONE);
            no_results.setVisibility(View.GONE);

            // An adapter that already holds items is refreshed in place; otherwise the list
            // receives the adapter for the first time.
            if (mAdapter.getCount() > 0) {
                mAdapter.setItems(planListItem);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setItems(planListItem);
                planList.setAdapter(mAdapter);
            }

            planList.setOnItemClickListener(this);
        } else {
            EventBus.getDefault().post(new RefreshDataEvent(false));
        }

    }

    public void onEvent(ListUpdatedEvent event) {
        if (event.getSource() != null) {

            if (event.getSource().equals("plans")) {
                isStart = false;
                loadContent(isStart, false);
            }
        }
    }

    public void onEvent(ListCancelledEvent event) {
        if (event.getSource() != null) {

            if (event.getSource().equals("plans")) {
                isStart = false;
                loadContent(isStart, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Subscription state comes from the activity's preferences; clearing isStart makes the
        // next onResume reload the list.
        if (getCoreActivity().getPreferences().subscribed().get()) {
            isStart = false;
            Intent intent = PlanDetailsActivity_.intent(this).premiumPlanTag(planListItem.get(position).getTag()).get();
            startActivityForResult(intent, 1001);
        } else {
            Intent mIntent = SubscribeActivity_.intent(this).purchaseState(purchaseState).get();
            startActivityForResult(mIntent, 5181);

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // While isStart is true, the load started by setUp is the only one. Once an event or item
        // tap has cleared the flag, each resume shows the progress bar and reloads, rendering even
        // an empty result.
        if (!isStart) {
            progressBar.setVisibility(View.VISIBLE);
            loadContent(false, false);
        }
        if (created) {
            created = false;
            showPlanAddedMessage();
        }
    }

    @UiThread
    protected void showPlanAddedMessage() {
        // Shows PLAN_SAVED with the workout_saved_message layout at the bottom of the screen and
        // keeps the instance in offlineMessage.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        String message = getString(R.string.PLAN_SAVED);
        offlineMessage = AppMsg.makeText(getCoreActivity(), message, style, R.layout.workout_saved_message);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);
        offlineMessage.show();
    }
}
