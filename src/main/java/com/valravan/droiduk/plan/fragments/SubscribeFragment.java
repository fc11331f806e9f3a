/*
 * Shows a four-page advert carousel with buttons to subscribe or to browse plans. Views,
 * preferences and the isPlan and purchaseState arguments are injected before setUp builds the
 * pages, hands them to a ViewPager and links the page indicator. Subscribing starts
 * GoPremiumActivity_ for a result under request code 5180. On RESULT_OK, onActivityResult checks
 * the subscribed preference, then either asks a PlanFragment parent to open its content or
 * restarts TopMenuActivity on the premium plan screen, and finally refreshes purchaseState from
 * the returned extra.
 */
package com.valravan.droiduk.plan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.plan.BrowsePlanActivity_;
import com.valravan.droiduk.plan.GoPremiumActivity_;
import com.valravan.droiduk.plan.PlanAdvertActivity;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;
import com.pelnenex.util.PurchaseStateEnum;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_subscribe)
public class SubscribeFragment extends ToolbarBaseFragment {


    @ViewById(R.id.plan_advert_pager)
    ViewPager planPager;

    @ViewById(R.id.pageIndicator)
    SpaceCirclePageIndicator pageIndicator;

    /**
     * Adapter and page list are rebuilt on each setUp call, replacing whatever the previous call
     * created.
     */
    PlanAdvertActivity.PlanAdvertPager pagerAdapter;
    ArrayList<PlanAdvertPagerFragment> list;

    @Pref
    ValraVanPreferences_ preferences;

    @FragmentArg
    protected boolean isPlan;

    /**
     * Stays UNDEFINED when the argument is absent and is passed on to both the premium and the
     * browse activities.
     */
    @FragmentArg
    PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;

    @AfterInject
    protected void init() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @AfterViews
    protected void setUp() {
        // Only plan mode sets a title; otherwise the toolbar title is left untouched.
        if (isPlan)
            setTitle(R.string.CF_BODY_TRANSFORMATION_PLANS);

        // Pages live inside this fragment, so the child fragment manager is used rather than the
        // activity's.
        pagerAdapter = new PlanAdvertActivity.PlanAdvertPager(getChildFragmentManager());
        list = new ArrayList<>();
        List<PlanAdvertPagerFragment_.FragmentBuilder_> fragments = new ArrayList<>();

        // Positions run 1 to 4, each page pairing a background image, an icon and a localized
        // text.
        fragments.add(PlanAdvertPagerFragment_.builder()
                .position(1).advertBgImage(R.drawable.firts_plan_carousel_bg)
                .advertImage(R.drawable.ic_expert)
                .advertText(getString(R.string.PLAN_ADVERT_INTRO_FIRST)));

        fragments.add(PlanAdvertPagerFragment_.builder()
                .position(2).advertBgImage(R.drawable.third_plan_carousel_bg)
                .advertImage(R.drawable.ic_expert)
                .advertText(getString(R.string.CF_PLAN_ADVERT_INTRO_SECOND)));

        fragments.add(PlanAdvertPagerFragment_.builder()
                .position(3).advertBgImage(R.drawable.second_plan_carousel_bg)
                .advertImage(R.drawable.ic_metric)
                .advertText(getString(R.string.PLAN_ADVERT_INTRO_THIRD)));

        fragments.add(PlanAdvertPagerFragment_.builder()
                .position(4).advertBgImage(R.drawable.forth_plan_carousel_bg)
                .advertImage(R.drawable.ic_nutritions)
                .advertText(getString(R.string.PLAN_ADVERT_INTRO_FOURTH)));

        // Builders are built in insertion order, so the pager shows pages in the order they were
        // added above.
        for (int i = 0; i < fragments.size(); i++) {
            PlanAdvertPagerFragment_.FragmentBuilder_ frag = fragments.get(i);
            list.add(frag.build());
        }
        // The adapter gets its pages before it is attached, and the indicator is linked last, once
        // the pager already has its adapter.
        pagerAdapter.setList(list);
        planPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(planPager);
    }

    @Click(R.id.subscribeBtn)
    protected void subscribe() {
        //Go premium activity
        Intent intent = GoPremiumActivity_.intent(this).purchaseState(purchaseState).get();
        // Request code 5180 is the only one onActivityResult handles.
        startActivityForResult(intent, 5180);
    }

    @Click(R.id.browse_plans)
    protected void browsePlans(){
        // Started without a result, so returning from the browse screen does not pass through
        // onActivityResult.
        getCoreActivity().startActivity(BrowsePlanActivity_.intent(this).purchaseState(purchaseState).get());
        getCoreActivity().useSlideInTransition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving purchaseState unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5180:
                    // If the stored flag is false, nothing navigates, but purchaseState is still
                    // refreshed below.
                    if (preferences.subscribed().get()) {
                        if(getParentFragment() instanceof PlanFragment){
                            ((PlanFragment)getParentFragment()).openFragment();
                        }
                        else{
                            //restart top menu activity to refresh fragments
                            Intent intent = TopMenuActivity_.intent(this).get();
                            // NEW_TASK together with CLEAR_TASK removes the current task's
                            // activities, so the top menu starts fresh with the two extras below.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("browse_plans",true);
                            intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT);
                            startActivity(intent);
                        }
                    }
                    // A missing extra falls back to the current code, e.g. with no "purchaseState"
                    // extra, getIntExtra returns purchaseState.getCode() and the state stays as it
                    // was.
                    purchaseState = PurchaseStateEnum.fromCode(data.getIntExtra("purchaseState", purchaseState.getCode()));
                    break;
            }
        }
    }
}
