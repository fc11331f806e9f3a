/*
 * Host fragment that chooses which child fragment fills frame_container: a subscribe screen or the
 * plan screen. After the views are bound, setUp takes the created flag from the activity intent
 * and marks the first start. It then loads in the background whether any premium plan row exists.
 * renderContent hides the progress bar on the main thread and opens the chosen child. Bus handlers
 * toggle the wait screen, react to in-app purchase results and reload on refresh. onResume swaps
 * out a showing subscribe screen once the subscribed preference is set.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.InAppEvent;
import com.valravan.droiduk.support.events.RefreshDataEvent;
import com.valravan.droiduk.support.events.ShowInAppWaitScreen;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.pelnenex.util.PurchaseStateEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.fragment_plan)
public class PlanFragment extends EventToolbarBaseFragment {

    /**
     * Filled from the fragment arguments first, then overwritten in setUp when the activity intent
     * carries extras.
     */
    @FragmentArg
    boolean created;

    @Pref
    ValraVanPreferences_ preferences;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<PremiumPlan, Integer> premiumPlanDao;

    @ViewById
    protected View buy_progressBar;

    /**
     * Changes only on a successful InAppEvent of request type 2, and is passed to whichever child
     * openFragment builds.
     */
    PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;

    private boolean myPlanExist = false;
    /**
     * True only from setUp until the next openFragment, which forces the plan screen on the first
     * open whatever myPlanExist holds.
     */
    private boolean isStart = false;


    @AfterViews
    protected void setUp() {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // Read with a false default. The extra is then removed from the intent, so a later
            // setUp on the same activity does not take it up again.
            created = extras.getBoolean("created", false);
            getActivity().getIntent().removeExtra("created");
        }
        isStart = true;
        loadContent();
    }

    @Background
    protected void loadContent() {
        // Shows the progress bar even though this runs in the background, because setWaitScreen is
        // queued on the main thread.
        setWaitScreen(true);
        try {
            // One or more rows sets true. On SQLException the previous value is kept and rendering
            // still goes ahead.
            myPlanExist = premiumPlanDao.queryForAll().size() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        renderContent();
    }

    public void onEventMainThread(ShowInAppWaitScreen event) {
        setWaitScreen(event.isWaitScreen());
    }


    @UiThread
    protected void setWaitScreen(boolean waitScreen) {
        if (waitScreen) {
            buy_progressBar.setVisibility(View.VISIBLE);
        } else {
            buy_progressBar.setVisibility(View.GONE);
        }
    }


    @UiThread
    protected void renderContent() {
        setWaitScreen(false);
        openFragment();
    }

    public void onEventMainThread(InAppEvent event) {
        if (event.isSuccess()) {
            switch (event.getRequestType()) {
                // Only request type 2 updates the state and reopens the child; other successful
                // request types do nothing.
                case 2:
                    purchaseState = event.getPurchaseState();
                    event.isAutoRenewing();
                    setWaitScreen(false);
                    openFragment();
                    break;
            }
        } else {
            // Failures of request type 4 show no error dialog; every other failed request type
            // does.
            if (event.getRequestType() != 4) {
                getCoreActivity().showInAppErrorDialog(this);
            }
        }
    }

    protected void openFragment() {
        // Skips the transaction when the fragment is detached, which can happen when a background
        // load finishes late.
        if (isAdded() && getActivity() != null) {

            Fragment fragment;

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // Example: after setUp, isStart is true, so the plan screen opens and isStart becomes
            // false. A later refresh with no plan rows then opens SubscribeFragment.
            if (!isStart && !myPlanExist) {
                fragment = SubscribeFragment_.builder().isPlan(true).purchaseState(purchaseState).build();
            } else {
                isStart = false;
                fragment = MyPlanFragment_.builder().purchaseState(purchaseState).created(created).build();
            }

            ft.replace(R.id.frame_container, fragment);
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frame_container);
        // Reopens only when the subscribed preference is true and the current child is a
        // SubscribeFragment; openFragment decides again which child to show.
        if (preferences.subscribed().get() && fragment instanceof SubscribeFragment) {
            openFragment();
        }
    }

    public void onEventMainThread(RefreshDataEvent event) {
        loadContent();
    }
}
