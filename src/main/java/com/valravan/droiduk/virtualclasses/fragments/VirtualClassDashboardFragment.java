/*
 * Drives an on-demand class dashboard that renders stored collections of virtual classes and
 * manages a subscription purchase button. After views bind, it queues background jobs that refresh
 * the class list, collections and metadata, and it binds to the Play billing service. Job results
 * arrive as events and feed mCollectionsData into processData. processData resolves each
 * collection's class ids through the local class database and builds child collection fragments.
 * loadData then swaps those fragments into the container on the UI thread, while fetchPrice reads
 * price and verified purchases to set the button, and onDestroy releases the binding.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.SubscriptionPurchaseEvent;
import com.valravan.droiduk.support.jobs.VirtualClassCollectionListJob;
import com.valravan.droiduk.support.jobs.VirtualClassListJob;
import com.valravan.droiduk.support.jobs.VirtualClassMetaDataJob;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassCollectionModel;
import com.valravan.droiduk.support.models.VirtualClassCollectionResponse;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.virtualclasses.VirtualClassSubscriptionPurchaseActivity_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.pelnenex.util.IabHelper;
import com.j256.ormlite.dao.Dao;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_virtualclass_dashboard)
public class VirtualClassDashboardFragment extends EventToolbarBaseFragment {

    /**
     * Collection types are matched case-insensitively in processData, and any type other than
     * featured or favourites goes to the managed list; the recent type is only given to the
     * collection built locally from workout history.
     */
    public static final String FEATURED_COLLECTION = "featured";
    public static final String RECENT_ACTIVITY_COLLECTION = "recentActivities";
    public static final String FAVORITES_COLLECTION = "favourites";
    public static final String MANAGED_COLLECTION = "managed";

    /**
     * Static, so it is shared by every instance; init sets it to the application's package name,
     * and fetchPrice passes it to both billing calls.
     */
    public static String PACKAGE_NAME;

    @StringRes(R.string.class_zero_content_description)
    String error_content;
    @StringRes(R.string.class_zero_content_title)
    String error_title;
    @StringRes(R.string.CF_RECENT_ACTIVITY)
    String CF_RECENT_ACTIVITY;

    @ViewById(R.id.progressBar)
    protected View progressBar;
    @ViewById(R.id.progressBarLinearLayout)
    LinearLayout progressBarLinearLayout;
    @ViewById(R.id.no_results_content)
    TextView no_results_content;
    @ViewById(R.id.collectionsLinearLayoutContainer)
    LinearLayout collectionsLinearLayoutContainer;
    /**
     * Holds the purchaseTime of the first verified matching purchase and is passed to analytics
     * tagging; it stays null when no such purchase is found.
     */
    String subscriptionStartDate;

    @Bean
    WorkoutUtility workoutUtility;

    /**
     * Filled from the database by startUpdateJob and replaced by the metadata event; the search
     * click passes whatever it holds, which may still be null if no metadata has loaded yet.
     */
    VirtualClassMetaData mVirtualClassMetaData;

    /**
     * The four lists are rebuilt by processData on a background thread and read by loadData on the
     * UI thread; the loop order in loadData shows them featured, managed, recent, then favourites.
     */
    ArrayList<Fragment> mFeaturedFragmentsList = new ArrayList<>();
    ArrayList<Fragment> mManagedFragmentsList = new ArrayList<>();
    ArrayList<Fragment> mRecentFragmentsList = new ArrayList<>();
    ArrayList<Fragment> mFavouritesFragmentsList = new ArrayList<>();

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<WorkoutResult, Integer> workoutResultDao;

    VirtualClassDatabase_ db;
    public static final String TAG = "ON_DEMAND";

    /**
     * A ListUpdatedEvent only adopts new collection data while this is null or empty, which is why
     * onResume clears it before asking for a refresh.
     */
    VirtualClassCollectionResponse mCollectionsData;

    //inappbiling key
    public IInAppBillingService mService;
    public IabHelper mHelper;
    public static final int INAPP_REQUEST_CODE = 1081;
    public String developerPayload = "valraVanPayLoad";
    /**
     * Stays empty until fetchPrice finds the subscription SKU; enableBuyOption shows the button
     * only once it is non-empty, and the purchase screen receives it.
     */
    public String price = "";

    /**
     * A non-empty token is what isSubscriptionPurchased treats as an active subscription.
     */
    public String subscriptionToken;
    public static final String ON_DEMAND_SUBSCRIPTION_ID = "ondemand_subscription";
    String SUBS_PURCHASE_PAYLOAD = "ondemandsubscriptionpayload";
    /**
     * Read from a string resource in init; while it is empty, verifyPurchaseSignature rejects
     * every purchase.
     */
    public String base64EncodedPublicKey;

    @ViewById(R.id.purchaseSubscription)
    com.selrolin.fontify.Button purchaseSubscription;
    /**
     * Snapshot of the lifestyleTrackingSkipped preference: when false, processData adds calorie
     * values to each class, and onResume compares the snapshot with the stored value to spot a
     * change.
     */
    boolean isLifeStyleTrackingSkipped = false;

    /**
     * Runs after the annotated views are bound, so the view fields used below are non-null here.
     */
    @AfterViews
    public void init() {
        ((TopMenuActivity) getActivity()).menu_search_button.setVisibility(View.VISIBLE);
        ((TopMenuActivity) getActivity()).setTitle(getResources().getString(R.string.CF_ON_DEMAND));
        ((TopMenuActivity) getActivity()).menu_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens in a holder activity with the drawer locked and receives
                // the current metadata.
                Intent in = FragmentHolderActivity_.intent(getContext()).get();
                in.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_VIRTUAL_CLASS_SEARCH_FRAGMENT);
                in.putExtra("lockDrawer", true);
                in.putExtra("virtualClassMetaData", mVirtualClassMetaData);
                startActivity(in);

            }
        });

        // db must be assigned before startUpdateJob runs, since that background method reads from
        // it immediately.
        db = VirtualClassDatabase_.getInstance_(getContext());

        // Loading state: spinner shown and the collections hidden until loadData, showNoContent or
        // showError replaces it.
        no_results_content.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBarLinearLayout.setVisibility(View.VISIBLE);
        collectionsLinearLayoutContainer.setVisibility(View.INVISIBLE);

        // Clearing the flag here means onResume only reloads after something later sets it true
        // again.
        getCoreActivity().preferences.isVirtualClassFavOrLogged().put(false);

        isLifeStyleTrackingSkipped = ValraVanApplication.getInstance().getPreferences().lifestyleTrackingSkipped().get();

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Only when online are cached data read and jobs queued; offline, an error text plus a
        // dialog is shown and the collections stay empty.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            startUpdateJob();
        } else {
            showError();
            GeneralDialogFragment generalDialogFragment = GeneralDialogFragment_.builder().titleStr(R.string.CF_VIRTUAL_CLASS_OFFLINE_TITLE).gravity(Gravity.CENTER_HORIZONTAL).descStr(R.string.CF_VIRTUAL_CLASS_OFFLINE_MESSAGE).build();
            generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            generalDialogFragment.setTargetFragment(VirtualClassDashboardFragment.this, 11);
            ((CoreActivity) getActivity()).executeFragment(generalDialogFragment);
        }

        // Billing binding is attempted whether or not the network is up.
        if (getActivity() != null) {
            PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();

            base64EncodedPublicKey = getString(R.string.base64enodedpublickey);

            bindInAppService();
        }
    }

    @Background
    void startUpdateJob() {
        long resultCount = 0;
        try {
            mCollectionsData = db.getVirtualClassCollectionData();
            resultCount = db.getAllVirtualClassesCount();
        } catch (Exception er) {
            er.printStackTrace();
        }
        // Cached collections render immediately, before any job finishes.
        if (mCollectionsData != null && mCollectionsData.size() > 0) {
            processData();
        }

        // With no stored classes the list job is queued ahead of the collection job, so the
        // ordering is list, collection, metadata; with classes stored it becomes collection,
        // metadata, list.
        if (resultCount <= 0) {
            getCoreActivity().getManager().addJobInBackground(new VirtualClassListJob());
        }
        getCoreActivity().getManager().addJobInBackground(new VirtualClassCollectionListJob());
        getCoreActivity().getManager().addJobInBackground(new VirtualClassMetaDataJob());
        if (resultCount > 0) {
            getCoreActivity().getManager().addJobInBackground(new VirtualClassListJob());
        }
        // Read after queueing; the metadata event may later replace this value on the main thread.
        mVirtualClassMetaData = db.getVirtualClassMetaData();
    }

    /**
     * Shows the loading state and queues only the collection job; its result comes back through
     * ListUpdatedEvent or ListCancelledEvent.
     */
    public void refreshCollection() {
        collectionsLinearLayoutContainer.setVisibility(View.INVISIBLE);
        no_results_content.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBarLinearLayout.setVisibility(View.VISIBLE);
        getCoreActivity().getManager().addJobInBackground(new VirtualClassCollectionListJob());
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(ListUpdatedEvent event) {
        if (event.getSource() != null && event.getSource().equals("VirtualClassCollection")) {
            // Cached data wins: fresh job data is used only when nothing is cached, e.g. on a
            // first launch with an empty database.
            if(mCollectionsData==null || mCollectionsData.size() <= 0) {
                mCollectionsData = (VirtualClassCollectionResponse) event.getData();
                processData();
            }
        } else if (event.getSource() != null && event.getSource().equals("VirtualClassMetaData")) {
            mVirtualClassMetaData = (VirtualClassMetaData) event.getData();
        }
    }

    /**
     * On a cancelled collection job it falls back to cached collections, and shows the error only
     * when none exist.
     */
    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource() != null && event.getSource().equals("VirtualClassCollection")) {
            if (mCollectionsData != null && mCollectionsData.size() > 0) {
                processData();
            } else {
                showError();
            }
        }

    }

    @Background
    void processData() {
        try {

            // Clearing first keeps repeated runs from stacking duplicate fragments.
            mFeaturedFragmentsList.clear();
            mManagedFragmentsList.clear();
            mRecentFragmentsList.clear();
            mFavouritesFragmentsList.clear();


            if (mCollectionsData != null) {
                for (VirtualClassCollectionModel item : mCollectionsData) {
                    // Null items and collections without ids add no fragment.
                    if (item == null || item.getCollectionItems() == null || item.getCollectionItems().size() <= 0) {
                        continue;
                    }

                    ArrayList<VirtualClass> virtualClasses = new ArrayList<>();
                    if(item.getCollectionItems()!=null) {
                        for (String it : item.getCollectionItems()) {
                            // Ids not found in the database are dropped, so a collection whose ids
                            // all miss adds no fragment.
                            VirtualClass virtualClass = db.get(it);
                            if (virtualClass != null) {
                                if (!isLifeStyleTrackingSkipped) {
                                    virtualClass = workoutUtility.getVirtualClassCalorie(virtualClass);
                                }
                                virtualClasses.add(virtualClass);
                            }
                        }
                    }
                    if (virtualClasses.size() > 0) {
                        VirtualClassCollectionFragment fragment = VirtualClassCollectionFragment_.builder()
                                .collectionName(item.getCollectionName()).collectionType(item.getCollectionType())
                                .build();
                        fragment.setVirtualClassList(virtualClasses);
                        // A null collection type throws here and ends in showError through the
                        // catch below.
                        if (item.getCollectionType().equalsIgnoreCase(FEATURED_COLLECTION)) {
                            mFeaturedFragmentsList.add(fragment);
                        } else if (item.getCollectionType().equalsIgnoreCase(FAVORITES_COLLECTION)) {
                            mFavouritesFragmentsList.add(fragment);
                        } else {
                            mManagedFragmentsList.add(fragment);
                        }
                    }
                }
            }

            // Workout results of the virtual class tracking type, newest first by completedDate.
            List<WorkoutResult> mWorkoutResultMetrics = workoutResultDao.queryBuilder().orderBy("completedDate", false).where().eq("trackingResult", EnvironmentConfiguration.VIRTUAL_CLASS_TRACKING_TYPE).query();
            ArrayList<VirtualClass> virtualClasses = new ArrayList<>();
            // Only the 30 newest results are looked up; e.g. 50 results give at most 30 entries,
            // fewer when tags don't resolve, and a class done twice appears twice.
            for (int queryCount = 0; queryCount < mWorkoutResultMetrics.size() && queryCount< 30; queryCount++) {
                String workoutTag = mWorkoutResultMetrics.get(queryCount).getUserWorkoutTag();
                VirtualClass virtualClass = db.get(workoutTag);
                if (virtualClass != null)
                    virtualClasses.add(virtualClass);
            }

            if (virtualClasses.size() > 0) {
                VirtualClassCollectionFragment fragmentRecent = VirtualClassCollectionFragment_.builder()
                        .collectionName(CF_RECENT_ACTIVITY).collectionType(RECENT_ACTIVITY_COLLECTION)
                        .build();
                fragmentRecent.setVirtualClassList(virtualClasses);
                mRecentFragmentsList.add(fragmentRecent);
            }

            // Hands off to loadData, which runs on the UI thread.
            loadData();
        } catch (Exception er) {
            er.printStackTrace();
            showError();
        }
    }

    @UiThread
    public void loadData() {
        if (getActivity() != null) {
            // All four lists empty means nothing resolved, so the no-content message is shown
            // instead.
            if (mFeaturedFragmentsList.size() <= 0 && mManagedFragmentsList.size() <= 0 && mRecentFragmentsList.size() <= 0 && mFavouritesFragmentsList.size() <= 0) {
                showNoContent();
            } else {
                // Old containers are removed before new ones are added, so each load replaces the
                // previous layout rather than appending to it.
                collectionsLinearLayoutContainer.removeAllViews();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // The collection fragments of an earlier load lost their containers above, so the
                // same transaction removes them.
                for (Fragment old : getChildFragmentManager().getFragments()) {
                    ft.remove(old);
                }
                // Each fragment gets its own FrameLayout with a generated id as its container,
                // tagged by list prefix and index, e.g. ffragment0, ffragment1.
                for (int count = 0; count < mFeaturedFragmentsList.size(); count++) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    // View.generateViewId exists only from API 17, so older devices use the app's
                    // own generator.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        frameLayout.setId(Util.generateViewId());
                    } else {
                        frameLayout.setId(View.generateViewId());
                    }
                    collectionsLinearLayoutContainer.addView(frameLayout);

                    String tag = "ffragment" + count;
                    ft.add(frameLayout.getId(),
                            mFeaturedFragmentsList.get(count), tag);
                }

                for (int count = 0; count < mManagedFragmentsList.size(); count++) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        frameLayout.setId(Util.generateViewId());
                    } else {
                        frameLayout.setId(View.generateViewId());
                    }
                    collectionsLinearLayoutContainer.addView(frameLayout);

                    String tag = "mfragment" + count;
                    ft.add(frameLayout.getId(),
                            mManagedFragmentsList.get(count), tag);
                }

                for (int count = 0; count < mRecentFragmentsList.size(); count++) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        frameLayout.setId(Util.generateViewId());
                    } else {
                        frameLayout.setId(View.generateViewId());
                    }
                    collectionsLinearLayoutContainer.addView(frameLayout);

                    String tag = "rfragment" + count;
                    ft.add(frameLayout.getId(),
                            mRecentFragmentsList.get(count), tag);
                }

                for (int count = 0; count < mFavouritesFragmentsList.size(); count++) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        frameLayout.setId(Util.generateViewId());
                    } else {
                        frameLayout.setId(View.generateViewId());
                    }
                    collectionsLinearLayoutContainer.addView(frameLayout);

                    String tag = "fafragment" + count;
                    ft.add(frameLayout.getId(),
                            mFavouritesFragmentsList.get(count), tag);
                }

                // commit is asynchronous, so the container becomes visible before the child
                // fragments attach.
                ft.commit();
                collectionsLinearLayoutContainer.setVisibility(View.VISIBLE);
                no_results_content.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressBarLinearLayout.setVisibility(View.GONE);
            }
        }

    }

    @UiThread
    public void showNoContent() {
        no_results_content.setVisibility(View.VISIBLE);
        no_results_content.setText(error_content);
        progressBar.setVisibility(View.GONE);
        progressBarLinearLayout.setVisibility(View.GONE);
        collectionsLinearLayoutContainer.setVisibility(View.INVISIBLE);
    }

    @UiThread
    public void showError() {
        no_results_content.setVisibility(View.VISIBLE);
        no_results_content.setText(getResources().getString(R.string.some_error_occured));
        progressBar.setVisibility(View.GONE);
        progressBarLinearLayout.setVisibility(View.GONE);
        collectionsLinearLayoutContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when a favourite or log flagged a change, or when the lifestyle tracking
        // preference differs from the snapshot taken earlier.
        if (getCoreActivity().preferences.isVirtualClassFavOrLogged().get() || isLifeStyleTrackingSkipped != ValraVanApplication.getInstance().getPreferences().lifestyleTrackingSkipped().get()) {
            if (mCollectionsData != null) {
                // Emptying the cache lets the next ListUpdatedEvent adopt the fresh job data.
                mCollectionsData.clear();
            }
            // The flag is reset so the same change doesn't trigger another reload on the next
            // resume.
            getCoreActivity().preferences.isVirtualClassFavOrLogged().put(false);
            refreshCollection();
            // The snapshot is updated now, before the queued job's event reaches processData, so
            // calorie handling follows the new preference.
            isLifeStyleTrackingSkipped = ValraVanApplication.getInstance().getPreferences().lifestyleTrackingSkipped().get();
        }
        // The stored purchase flag sets the button right away; fetchPrice can still overwrite it
        // once billing answers.
        if (((CoreActivity) getCoreActivity()).preferences.isOnDemandSubscriptionPurchased().get()) {
            subscriptionAlreadyPurchased(false);
        } else {
            enableBuyOption(false);
        }
    }

    public void bindInAppService() {
        if (getActivity() != null) {
            // Binds the Play billing service by action with an explicit package; mServiceConn
            // receives the binder.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * A connection calls fetchPrice, so price and purchase state load once per bind; a disconnect
     * nulls mService.
     */
    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            fetchPrice();
        }
    };

    @Background
    public void fetchPrice() {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(ON_DEMAND_SUBSCRIPTION_ID);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {

            Bundle skuDetails = mService.getSkuDetails(3,
                    PACKAGE_NAME, "subs", querySkus);

            // Purchases are fetched before the details response code is checked, and their lists
            // are only used when that code is 0.
            Bundle skuPurchaseHistory = mService.getPurchases(3, PACKAGE_NAME, "subs", null);

            int response = skuDetails.getInt("RESPONSE_CODE");
            // 0 is the billing OK code; any other code falls through to subscriptionNotAvailable.
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                ArrayList<String> responseDataList = skuPurchaseHistory.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = skuPurchaseHistory.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                // No details for the SKU means the subscription cannot be offered.
                if (responseList == null || responseList.size() == 0) {
                    subscriptionNotAvailable();
                    return;
                }

                // Takes the formatted price of the matching SKU; if no entry matches, price keeps
                // its previous value.
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    if (sku.equals(ON_DEMAND_SUBSCRIPTION_ID)) {
                        price = object.getString("price");
                        break;
                    }
                }

                // Purchase data and signatures are paired by index and the loop stops at the
                // shorter list; entries that fail verification are skipped.
                if (responseDataList != null && signatureList != null) {
                    for (int i = 0; i < responseDataList.size() && i < signatureList.size(); i++) {
                        String thisResponse = responseDataList.get(i);
                        if (!verifyPurchaseSignature(thisResponse, signatureList.get(i))) {
                            continue;
                        }
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String purchaseToken = object.getString("purchaseToken");
                        // The first verified purchase of the on-demand SKU supplies the token and
                        // start time.
                        if (sku.equals(ON_DEMAND_SUBSCRIPTION_ID)) {
                            if (purchaseToken != null) {
                                subscriptionToken = purchaseToken;
                                subscriptionStartDate = object.getString("purchaseTime");
                                break;
                            }
                        }
                    }
                }

                // Stores the result in preferences, tags analytics with the start time, then hides
                // the button or offers the purchase.
                if (isSubscriptionPurchased()) {
                    ValraVanApplication.getInstance().getPreferences().isOnDemandSubscriptionPurchased().put(true);
                    LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
                    localyticsUtil.tagOnDemandSubscriptionStatus(true, subscriptionStartDate);
                    subscriptionAlreadyPurchased(true);
                } else {
                    ValraVanApplication.getInstance().getPreferences().isOnDemandSubscriptionPurchased().put(false);
                    LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(getActivity());
                    localyticsUtil.tagOnDemandSubscriptionStatus(false, subscriptionStartDate);
                    enableBuyOption(true);
                }
                // Returning here skips the unavailable state below, which is reached only on a
                // non-OK code or an exception.
                return;
            }
        } catch (RemoteException e) {
            Log.d("", e.getMessage());
        } catch (JSONException e) {
            Log.d("", e.getMessage());
        }

        subscriptionNotAvailable();

    }

    public boolean isSubscriptionPurchased() {
        // True once fetchPrice has stored a non-empty token; false before it has run.
        return !TextUtils.isEmpty(subscriptionToken);
    }

    private boolean verifyPurchaseSignature(String signedData, String signature) {
        // Decodes the key as an X.509 RSA public key and checks a SHA1withRSA signature over the
        // purchase JSON; empty inputs or any decoding or crypto failure return false.
        if (TextUtils.isEmpty(base64EncodedPublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // getBytes uses the platform default charset to turn the JSON string into the signed
            // bytes.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    @UiThread
    void enableBuyOption(boolean hideProgress) {
        // Shows an enabled buy button only after a price is known; otherwise the button is left as
        // it was.
        if (getActivity() != null && !TextUtils.isEmpty(price)) {
            purchaseSubscription.setVisibility(View.VISIBLE);
            purchaseSubscription.setText(getResources().getString(R.string.CF_GET_ONDEMAND));
            purchaseSubscription.setEnabled(true);
        }
    }

    @UiThread
    void subscriptionAlreadyPurchased(boolean hideProgress) {
        // Hides the buy button for subscribers.
        if (getActivity() != null) {
            purchaseSubscription.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void subscriptionNotAvailable() {
        // Shows the button disabled with the not-available text.
        if (getActivity() != null) {
            purchaseSubscription.setVisibility(View.VISIBLE);
            purchaseSubscription.setText(R.string.CF_SUBSCRIPTION_NOT_AVAILABLE);
            purchaseSubscription.setEnabled(false);
        }
    }

    @Click(R.id.purchaseSubscription)
    void onPurchaseClick() {
        Intent intent = VirtualClassSubscriptionPurchaseActivity_.intent(this).price(price).get();
        startActivity(intent);
    }

    /**
     * A completed purchase hides the buy button; this handler leaves the stored preference
     * untouched.
     */
    public void onEventMainThread(SubscriptionPurchaseEvent event) {
        subscriptionAlreadyPurchased(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while mService is set, i.e. after a connection that has not since been
        // reported as disconnected.
        if (((mService != null) && getActivity() != null)) {
            getActivity().unbindService(mServiceConn);
        }
    }

}
