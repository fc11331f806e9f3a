/*
 * Displays a premium plan's advert page and sells the plan as an in-app purchase. setUp queues a
 * PlanDetailJob, and the PlanDetailEvent handler fills the views and the four-page carousel.
 * renderContent then sets PACKAGE_NAME and SKU_PLAN and binds the billing service, whose
 * connection callback runs fetchPrice to label the buy button. Tapping that button creates an
 * IabHelper, which runs setup, an inventory query and, if needed, the purchase flow; subscribe
 * then queues AddToMyPlanJob. A PremiumPlanUpdateCreateEvent finally logs completion and opens the
 * plans tab.
 */
package com.valravan.droiduk.plan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.plan.fragments.PlanAdvertPagerFragment;
import com.valravan.droiduk.plan.fragments.PlanAdvertPagerFragment_;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.events.PlanDetailEvent;
import com.valravan.droiduk.support.jobs.AddToMyPlanJob;
import com.valravan.droiduk.support.jobs.PlanDetailJob;
import com.valravan.droiduk.support.jobs.PremiumPlanUpdateCreateEvent;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.pelnenex.util.IabHelper;
import com.pelnenex.util.IabResult;
import com.pelnenex.util.Inventory;
import com.pelnenex.util.Purchase;
import com.pelnenex.util.PurchaseStateEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.validator.routines.UrlValidator;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.fragment_plan_advert)
public class PlanAdvertActivity extends BaseActionBarActivity {
    @ViewById(R.id.scroll_layout)
    ScrollView scrollView;
    @ViewById(R.id.workoutListView)
    LinearLayout workoutListView;
    @ViewById(R.id.plan_advert_pager)
    ViewPager planPager;
    @ViewById(R.id.pageIndicator)
    SpaceCirclePageIndicator pageIndicator;
    @ViewById(R.id.play_control)
    ImageButton play_control;
    @ViewById(R.id.rl_bottom_layout)
    RelativeLayout rl_bottom_layout;
    @ViewById
    Button go_premium;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    ProgressBar progressBarBottom;
    @ViewById(R.id.plan_video_thumbnail)
    ImageView videoThumbnail;
    @ViewById
    RelativeLayout mainLayout;
    @ViewById(R.id.bottomSubmitLayout)
    RelativeLayout bottomSubmitLayout;
    @ViewById(R.id.planTitle)
    TextView planTitle;
    @ViewById(R.id.quote_txt)
    TextView quoteTxt;
    @ViewById(R.id.quoteAuthor)
    TextView quoteAuthor;
    @ViewById(R.id.imgQuote)
    ImageView authorImg;
    @ViewById
    TextView equipment;
    @ViewById
    TextView plan_length;
    @ViewById
    TextView plan_experience;
    @ViewById(R.id.retryMessage)
    android.widget.TextView retryMessage;
    @ViewById(R.id.planDesc)
    TextView description;
    @ViewById(R.id.retry)
    Button retry;
    @Extra("premiumPlanTag")
    String premiumPlanTag;
    @Extra
    boolean passedPurchaseInfo;
    @Extra
    PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;
    ArrayList<PlanAdvertPagerFragment> list;
    PlanAdvertPager pagerAdapter;
    PremiumPlan premiumPlan;
    DisplayImageOptions options;
    int dimen_height, dimen_width;
    private DotsProgressBar dotsProgressBar;
    public static final int INAPP_REQUEST_CODE = 10001;
    public IInAppBillingService mService;
    /**
     * Runs fetchPrice as soon as the billing service connects, so the price lookup never runs
     * before mService is set; on disconnect mService is cleared so onDestroy skips unbinding.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            fetchPrice();
        }
    };
    /**
     * Set in renderContent before bindInAppService, so fetchPrice can pass the package name to
     * getSkuDetails.
     */
    public static String PACKAGE_NAME;
    public String base64EncodedPublicKey;
    public static final String TAG = "PREMIUM_PLAN";
    /**
     * Derived from the plan tag with hyphens turned into underscores; a tag "core-plan-2" becomes
     * "core_plan_2".
     */
    public String SKU_PLAN;
    /**
     * Sent with every purchase flow and compared in verifyDeveloperPayload, so only purchases
     * carrying this exact string count as owned.
     */
    public String developerPayload = "valraVanPayLoad";
    /**
     * Price in currency units, from price_amount_micros divided by one million; 2990000 micros
     * gives 2.99.
     */
    public float price;
    /**
     * Lets the plan-view analytics event fire only once per activity instance, even if
     * renderContent runs again.
     */
    private boolean logViewPlanLocalyticsEventOnStartup = true;

    public IabHelper mHelper;

    @AfterViews
    protected void setUp() {
        // Hides the main and bottom layouts until the plan details arrive.
        showProgress();
        //hide the retry views
        retry.setVisibility( View.GONE );
        retryMessage.setVisibility( View.GONE );

        // The dots bar is the image loader's placeholder while the thumbnail downloads;
        // renderContent sizes it to the requested image size.
        dotsProgressBar = new DotsProgressBar(this, videoThumbnail);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // The height comes from a dimension resource and the width is the full screen width in
        // pixels; both are appended to the image URL as query parameters.
        dimen_height =  (int)getResources().getDimension(R.dimen.dimen_212_dp);
        dimen_width = getResources().getDisplayMetrics().widthPixels;
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);

        this.setUp(toolBar);
        this.menu_back_button.setVisibility(View.VISIBLE);
        go_premium.setVisibility(View.GONE);
        // Starts loading details; the result arrives in onEventMainThread(PlanDetailEvent).
        loadContent();

    }

    @Background
    protected void loadContent() {
        // Runs the detail job off the main thread; the job's PlanDetailEvent drives the next step
        // of the page.
        manager.addJobInBackground(new PlanDetailJob(premiumPlanTag));

    }

    /**
     * A null event means loading failed, so the content is hidden and the retry button and message
     * are shown. The no-internet icon is added only when isNetworkAvailable is false. An event
     * without a plan closes the activity with a toast.
     */
    public void onEventMainThread(PlanDetailEvent planDetailEvent) {
        hideProgress();
        if (planDetailEvent == null) {
            scrollView.setVisibility(View.GONE);
            retry.setVisibility( View.VISIBLE );
            //display appropriate message
            if (isNetworkAvailable()) {
                retryMessage.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
            } else {
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
            }
            retryMessage.setVisibility( View.VISIBLE );
            rl_bottom_layout.setVisibility(View.VISIBLE);

        } else {
            //show all
            scrollView.setVisibility(View.VISIBLE);
            retry.setVisibility( View.GONE );
            retryMessage.setVisibility( View.GONE );
            rl_bottom_layout.setVisibility(View.GONE);
            premiumPlan = planDetailEvent.getPremiumPlan();

            if (premiumPlan == null) {
                Toast.makeText(this, "No details to show!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                renderContent();
            }
        }
    }

    @UiThread
    protected void renderContent(){
        if (premiumPlan != null) {
            menu_title.setText(premiumPlan.getTitle());
            showPlayControl();
        }
        // The URL gets size parameters; on a 1080-pixel-wide screen with a 636-pixel height the
        // suffix is ?width=1080&height=636.
        if (!TextUtils.isEmpty(premiumPlan.getPlanImageUrl())) {
            String width = "?width=" + dimen_width;
            String height = "&height=" + dimen_height;
            dotsProgressBar.validateWidthSize(dimen_width);
            dotsProgressBar.validateHeightSize(dimen_height);
            ValraVanHelpers.getImageLoader().displayImage(premiumPlan.getPlanImageUrl() + width + height, videoThumbnail, options);
        } else {
            videoThumbnail.setImageResource(R.drawable.no_image);
        }

        if (TextUtils.isEmpty(premiumPlan.getPremiumPlanAdvert().getTitle())) {
            planTitle.setText("");
        } else {
            planTitle.setText(premiumPlan.getPremiumPlanAdvert().getTitle() + " ");
        }
        if (TextUtils.isEmpty(premiumPlan.getPremiumPlanAdvert().getDescription())) {
            description.setText("");
        } else {
            description.setText(premiumPlan.getPremiumPlanAdvert().getDescription());
        }
        if (TextUtils.isEmpty(premiumPlan.getPlanEquipment())) {
            equipment.setText(R.string.no_equipment);
        } else {
            String equipmenttxt = premiumPlan.getPlanEquipment().toUpperCase();
            equipment.setText(equipmenttxt);
        }

        // Zero or negative lengths show nothing, a length of 1 uses the singular day string, and
        // for example 5 shows "5 " plus the plural days string.
        if (premiumPlan.getPlanLength() <= 0) {
            plan_length.setText("");
        } else if (premiumPlan.getPlanLength() == 1) {
            plan_length.setText(premiumPlan.getPlanLength() + " " + getResources().getString(R.string.CF_DASHBOARD_SEGMENTED_DAY));
        } else {
            plan_length.setText(premiumPlan.getPlanLength() + " " + getResources().getString(R.string.days_text_caps));
        }
        int level = premiumPlan.getPlanLevels();
        String experienceLevel = ExperiencelevelEnum.getExperienceLabel(this, level);
        // A level with no label shows "-".
        if (experienceLevel == null) {
            plan_experience.setText("-");
        } else {
            experienceLevel = experienceLevel.toUpperCase();
            plan_experience.setText(experienceLevel.toUpperCase());
        }

        if (!TextUtils.isEmpty(premiumPlan.getPremiumPlanAdvert().getQuote())) {
            quoteTxt.setText(premiumPlan.getPremiumPlanAdvert().getQuote());
        } else {
            //hide view
            quoteTxt.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(premiumPlan.getPremiumPlanAdvert().getQuoteImageUrl())) {
            Util.setRoundedPicture(premiumPlan.getPremiumPlanAdvert().getQuoteImageUrl(), PlanAdvertActivity.this, authorImg, R.dimen.dimen_60_dp, R.drawable.no_image_leaderboard);
        } else {
            //hide view
            authorImg.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(premiumPlan.getPremiumPlanAdvert().getQuoteAuthor())) {
            quoteAuthor.setText(premiumPlan.getPremiumPlanAdvert().getQuoteAuthor());
        } else {
            //hide view
            quoteAuthor.setVisibility(View.INVISIBLE);
        }
        // Builds four fixed carousel pages with positions 1 to 4; their content does not depend on
        // the plan.
        list = new ArrayList<>();
        List<PlanAdvertPagerFragment_.FragmentBuilder_> fragments = new ArrayList<>();

        // add the fragments builders for these pages
        fragments.add(PlanAdvertPagerFragment_.builder().position(1).advertBgImage(R.drawable.firts_plan_carousel_bg).advertImage(R.drawable.ic_expert)
                .advertText(getString(R.string.PLAN_ADVERT_INTRO_FIRST)));
        fragments.add(PlanAdvertPagerFragment_.builder().position(2).advertBgImage(R.drawable.third_plan_carousel_bg).advertImage(R.drawable.ic_expert)
                .advertText(getString(R.string.CF_PLAN_ADVERT_INTRO_SECOND)));
        fragments.add(PlanAdvertPagerFragment_.builder().position(3).advertBgImage(R.drawable.second_plan_carousel_bg).advertImage(R.drawable.ic_metric)
                .advertText(getString(R.string.PLAN_ADVERT_INTRO_THIRD)));
        fragments.add(PlanAdvertPagerFragment_.builder().position(4).advertBgImage(R.drawable.forth_plan_carousel_bg).advertImage(R.drawable.ic_nutritions)
                .advertText(getString(R.string.PLAN_ADVERT_INTRO_FOURTH)));

        for (int i = 0; i < (fragments.size()); i++) {
            PlanAdvertPagerFragment_.FragmentBuilder_ frag = fragments.get(i);
            list.add(frag.build());
        }
        // The list must be set before the adapter is attached, because getCount and getItem read
        // it directly.
        pagerAdapter = new PlanAdvertPager(getSupportFragmentManager());
        pagerAdapter.setList(list);
        planPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(planPager);
        hideProgress();

        //In-App purchase
        PACKAGE_NAME = getApplicationContext().getPackageName();
        SKU_PLAN = premiumPlan.getTag().replaceAll("-", "_");

        base64EncodedPublicKey = getString(R.string.base64enodedpublickey);
        // Hides the buy button behind the bottom spinner until fetchPrice shows either the price
        // or the not-available text.
        setWaitScreen(true);
        bindInAppService();

        if (logViewPlanLocalyticsEventOnStartup && premiumPlan != null) {
            LocalyticsUtil_ util = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            util.tagPlanViewdEvent(String.valueOf(premiumPlan.getTag()), premiumPlan.getTitle());
            logViewPlanLocalyticsEventOnStartup = false;
        }
    }

    @UiThread
    void showProgress() {
        mainLayout.setVisibility(View.GONE);
        bottomSubmitLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideProgress() {
        mainLayout.setVisibility(View.VISIBLE);
        bottomSubmitLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows a progress dialog and queues the job that adds the plan to the user's plans; the
     * PremiumPlanUpdateCreateEvent handler dismisses the dialog.
     */
    protected void subscribe() {
        getAndShowProgressDialogFragment(R.string.google_fit_title, "", R.string.empty_field_android);
        getManager().addJobInBackground(new AddToMyPlanJob(premiumPlan));

        setWaitScreen(false);
    }

    /**
     * Logs purchase completion, then opens the plans tab and finishes this activity.
     */
    @Background
    protected void addPlan() {
        planPurchaseCompleted();
        startMyPlans();
    }

    @Click(R.id.retry)
    protected void watchVideo() {
        Util.watchVideo(premiumPlan.getTitle(), premiumPlan.getPlanVideoUrl(), this);
    }

    /**
     * Pager adapter over a ready-made fragment list; setList must be called before the adapter is
     * used.
     */
    public static class PlanAdvertPager extends FragmentPagerAdapter {
        private List<PlanAdvertPagerFragment> list;
        private Context context;

        public PlanAdvertPager(FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        public List<PlanAdvertPagerFragment> getList() {
            return list;
        }

        public void setList(List<PlanAdvertPagerFragment> list) {
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Handle In-App Processing
     */
    IabHelper.QueryInventoryFinishedListener
            mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // If the helper is gone or the query fails, the button is enabled again so the user can
        // retry. A plan already owned with a matching payload is added straight away without
        // buying again. Otherwise the purchase flow starts with INAPP_REQUEST_CODE, and its result
        // comes back through onActivityResult to the helper.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(PlanAdvertActivity.TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                go_premium.setEnabled(true);
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Toast.makeText(PlanAdvertActivity.this,
                        "Failed to query inventory: " + result,
                        Toast.LENGTH_LONG).show();
                go_premium.setEnabled(true);
                return;
            }

            Log.d(PlanAdvertActivity.TAG, "Query inventory was successful.");
            Purchase coinsPurchase = inventory.getPurchase(SKU_PLAN);

            if (coinsPurchase != null && verifyDeveloperPayload(coinsPurchase)) {
                Log.d(PlanAdvertActivity.TAG, "Plan Already Purchased. Adding to my Plans");
                subscribe();
                go_premium.setEnabled(true);
            } else {
                mHelper.launchPurchaseFlow(PlanAdvertActivity.this, SKU_PLAN, INAPP_REQUEST_CODE,
                        mPurchaseFinishedListener, developerPayload);

            }

            Log.d(PlanAdvertActivity.TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The button is enabled again first, whatever the outcome. Failures and payload mismatches
        // only drop the wait screen. A verified purchase goes to checkPurchase, which adds the
        // plan only when the SKU matches.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            go_premium.setEnabled(true);
            Log.d(PlanAdvertActivity.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d(PlanAdvertActivity.TAG, "Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.d(PlanAdvertActivity.TAG, "Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(PlanAdvertActivity.TAG, "Purchase successful.");

            checkPurchase(purchase.getSku());
        }
    };

    /**
     * The helper gets the result first and processes purchase results; billing-related or not, the
     * switch below still runs for every request code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // For request code 5180 with RESULT_OK, purchaseState is read from the purchaseState
            // extra, keeping the current state's code when the extra is absent.
            case 5180:
                if (resultCode == RESULT_OK) {
                    purchaseState = PurchaseStateEnum.fromCode(data.getIntExtra("purchaseState", purchaseState.getCode()));
                }
                break;
            case INAPP_REQUEST_CODE:
                // successful purchases are delivered through mPurchaseFinishedListener
                // once the helper has verified the signed purchase data
                if (resultCode != RESULT_OK) {
                    // A cancelled or failed purchase screen makes the buy button usable again.
                    go_premium.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

   public void onEventMainThread(PremiumPlanUpdateCreateEvent e) {
       // Removing the sticky event stops it from being delivered again to a later subscriber.
       EventBus.getDefault().removeStickyEvent(e);

        if (e.isUpdateOrCreate()) {
            // Only a successful update or create moves on to the plans tab; either way the button
            // is enabled again and any visible dialog is closed.
            addPlan();
        }

       go_premium.setEnabled(true);
        if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
            progressDialogFragment.dismiss();
        }
    }

    //Go directly to the plans tab
    public void startMyPlans() {

        if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
            progressDialogFragment.dismiss();
        }

        // NEW_TASK with CLEAR_TASK drops the current back stack, so Back from the plans tab does
        // not return to this advert.
        Intent startNewActivityOpen = new Intent(TopMenuActivity_.intent(this).get());
        startNewActivityOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startNewActivityOpen.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT);
        startNewActivityOpen.putExtra("created", true);
        startActivity(startNewActivityOpen);

        useSlideInTransition();
        //Finish current activity
        finish();
    }

    private void showPlayControl() {
        // The play control is shown only for a non-empty video URL that passes UrlValidator's
        // default check; null, empty or invalid URLs hide it.
        if (premiumPlan.getPlanVideoUrl() != null && !premiumPlan.getPlanVideoUrl().isEmpty()) {
            if (UrlValidator.getInstance().isValid(premiumPlan.getPlanVideoUrl())) {
                play_control.setVisibility(View.VISIBLE);
            } else {
                play_control.setVisibility(View.GONE);
            }
        } else {
            play_control.setVisibility(View.GONE);
        }
    }

    @Background
    public void fetchPrice() {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(SKU_PLAN);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        try {
            Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "inapp", querySkus);
            //Check the response code.
            int response = skuDetails.getInt("RESPONSE_CODE");

            // Response code 0 is success; an empty details list means the SKU is not offered, so
            // the button says not available.
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (responseList.size() == 0) {
                    notAvailable();
                    return;
                }
                // With the single SKU queried there is one entry; its formatted price string
                // labels the button, and the micros value sets the price field.
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    object.getString("productId");
                    String price = object.getString("price");

                    long price_amount_micros = object.getLong("price_amount_micros");
                    this.price = (float) price_amount_micros / 1000000;
                    object.getString("price_currency_code");
                    updateBuyPrice(price);
                }
                return;
            }
        } catch (RemoteException e) {
            Log.d("", e.getMessage());
        } catch (JSONException e) {
            Log.d("", e.getMessage());
        }

        // Reached on a non-zero response code or on a remote or JSON error, and leaves the button
        // disabled.
        notAvailable();

    }

    @UiThread
    protected void updateBuyPrice(String price) {
        go_premium.setVisibility(View.VISIBLE);
        go_premium.setText(getResources().getString(R.string.PLAN_PREMIUM_BUY) + " " + price);
        setWaitScreen(false);
    }

    @UiThread
    protected void notAvailable() {
        go_premium.setVisibility(View.VISIBLE);
        go_premium.setText(R.string.PLAN_PREMIUM_BUY_NOT_AVAILABLE);
        go_premium.setEnabled(false);
        setWaitScreen(false);
    }

    public void bindInAppService() {
        // Targets the store app's billing service explicitly by package; mServiceConn receives the
        // connection.
        Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        i.setPackage("com.android.vending");
        bindService(i, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Click(R.id.go_premium)
    public void setUpInApp() {
        // Disabled to stop repeated taps while setup, the inventory query and the purchase run;
        // each exit path of the listeners enables it again.
        go_premium.setEnabled(false);

        // A new helper is created on every tap. Its setup is asynchronous, and the inventory query
        // starts only after a successful setup.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        Log.d(PlanAdvertActivity.TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(PlanAdvertActivity.TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Toast.makeText(PlanAdvertActivity.this,
                            "Problem setting up in-app billing: " + result,
                            Toast.LENGTH_LONG).show();
                    go_premium.setEnabled(true);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    go_premium.setEnabled(true);
                    return;
                } else {

                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });

        // The start event is logged right after setup begins, before its outcome is known.
        planPurchaseStarted();
    }

    String getDeveloperPayload(Purchase p) {
        String payLoad = p.getDeveloperPayload();

        return payLoad;
    }


    /**
     * Returns false for a null purchase; otherwise the purchase must carry exactly the payload
     * sent with launchPurchaseFlow.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if (p == null) {
            return false;
        }

        return developerPayload.equals(p.getDeveloperPayload());
    }

    public void checkPurchase(String sku) {

        // Only a purchase of this page's SKU adds the plan; any other SKU just clears the wait
        // screen.
        if (sku.equals(SKU_PLAN)) {
            Log.d(PlanAdvertActivity.TAG, "Plan Purchased. Adding to my Plans");
            subscribe();
        } else {
            setWaitScreen(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds only while a connection is live; mService is null before connecting and after a
        // disconnect.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @UiThread
    protected void setWaitScreen(boolean set) {
        // True shows the bottom spinner in place of the buy button; false shows the button again.
        if (set) {
            progressBarBottom.setVisibility(View.VISIBLE);
            go_premium.setVisibility(View.GONE);
        } else {
            progressBarBottom.setVisibility(View.GONE);
            go_premium.setVisibility(View.VISIBLE);
        }
    }

    //Localytics logging
    protected void planPurchaseStarted() {
        LocalyticsUtil_ util = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        util.tagPlanPurchaseStartedEvent(String.valueOf(premiumPlan.getTag()), premiumPlan.getTitle(), Util.getCurrentDate());
    }

    protected void planPurchaseCompleted() {
        LocalyticsUtil_ util = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        util.tagPlanPurchaseCompletedEvent(String.valueOf(premiumPlan.getTag()), premiumPlan.getTitle(), Util.getCurrentDate());
    }

}
