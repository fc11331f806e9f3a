/*
 * Shows one on-demand virtual class passed in as an intent extra, and uses Google Play in-app
 * billing to decide whether the saved-workout area or a subscription buy button appears. After
 * views are bound, setUp fills the title bar and favourite star, and renderContent fills text,
 * image and calories. When the stored preference says no subscription, renderContent binds the
 * billing service, and its connection callback runs fetchPrice on a background thread. fetchPrice
 * reads the price and verified purchases, stores the result in preferences and switches the
 * buttons on the UI thread. onEventMainThread handlers react to purchase, user update, calorie and
 * Chromecast events, and favourite toggles rewrite a comma-delimited preference and queue a sync
 * job.
 */
package com.valravan.droiduk.virtualclasses;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.help.HelpTopicDetailActivity_;
import com.valravan.droiduk.help.Topic;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.VirtualClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.beans.PlannerUtility;
import com.valravan.droiduk.support.events.FavoriteUpdateEvent;
import com.valravan.droiduk.support.events.SubscriptionPurchaseEvent;
import com.valravan.droiduk.support.events.VirtualClassChromeCastEvent;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.jobs.VirtualClassFavouriteJob;
import com.valravan.droiduk.support.models.UserUpdateEvent;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassPreference;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassOptionsFragment;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassOptionsFragment_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.pelnenex.util.IabHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.validator.routines.UrlValidator;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.StringUtils;

@EActivity(R.layout.activity_virtual_class_detail)
public class VirtualClassDetailActivity extends BaseActionBarActivity {



    @ViewById(R.id.class_title)
    TextView mClassTitle;

    @ViewById(R.id.class_image)
    ImageView classImage;

    @ViewById(R.id.class_desc)
    TextView classDesc;

    @ViewById(R.id.instructorname)
    TextView mInstructorName;

    @ViewById(R.id.equipment_name)
    TextView equipmentName;

    @ViewById(R.id.equipment_header)
    TextView equipment_header;

    @ViewById(R.id.calorie_value)
    TextView calorie_value;

    @ViewById(R.id.calorie_parameter)
    RelativeLayout calorie_parameter;

    @ViewById(R.id.skill_parameter)
    RelativeLayout skill_parameter;

    @ViewById(R.id.time_value)
    TextView time_value;

    @ViewById
    Button calculate_calorie_burn;
    @ViewById(R.id.saved_workout_layout)
    LinearLayout saved_workout_layout;

    @ViewById(R.id.time_label)
    TextView time_label;

    @ViewById(R.id.calorie_label)
    TextView calorie_label;
    @ViewById(R.id.intensity_value)
    TextView intensity_value;

    @ViewById(R.id.intensity_label)
    TextView intensity_label;

    @ViewById(R.id.video_language_header)
    TextView video_language_header;

    @ViewById(R.id.video_language_name)
    TextView video_language_name;

    @ViewById(R.id.skill_value)
    TextView skill_value;

    /**
     * Class shown on this screen, injected from the launching intent; setUp rewrites its favourite
     * flag and nearly every other method reads it.
     */
    @Extra
    VirtualClass classObj;

    @ViewById(R.id.purchaseSubscription)
     Button purchaseSubscription;

    public IabHelper mHelper;

    /**
     * Purchase time string of the matching verified purchase, passed to analytics; it stays null
     * when fetchPrice finds no such purchase.
     */
    String subscriptionStartDate;

    @ViewById(R.id.calorie_progressBar)
    ProgressBar calorie_progressBar;

    @ViewById(R.id.main_calorie_layout)
    RelativeLayout main_calorie_layout;

    @ViewById(R.id.menu_favourite_button)
    protected ImageButton menu_favourite_button;

    /**
     * Assigned in setUp, so planWorkout can only read the database after setUp has run.
     */
    VirtualClassDatabase_ db;

    @Bean
    WorkoutUtility workoutUtility;

    /**
     * Billing binder, set in onServiceConnected and cleared on disconnect; onDestroy unbinds only
     * while it is non-null.
     */
    public IInAppBillingService mService;
    /**
     * A non-empty token is what isSubscriptionPurchased treats as an active subscription; it is
     * set only from a purchase whose signature verified.
     */
    public String subscriptionToken;
    /**
     * Product id used both to query details and to pick the matching entries out of the billing
     * replies.
     */
    public static final String ON_DEMAND_SUBSCRIPTION_ID = "ondemand_subscription";
    public static final int INAPP_REQUEST_CODE = 1081;
    public static final String TAG = "ON_DEMAND";

   /**
    * Loaded from a string resource in renderContent just before binding; when it is null or empty,
    * every signature check fails, so no purchase can count as owned.
    */
   public String base64EncodedPublicKey;

    public String developerPayload = "valraVanPayLoad";
    /**
     * Stays empty until fetchPrice finds the product; enableBuyOption shows the buy button only
     * when this is non-empty, and it is forwarded to the purchase screen.
     */
    public String price = "";
    /**
     * Static and set in renderContent before binding, because fetchPrice sends it with every
     * billing call.
     */
    public static String PACKAGE_NAME;
    String SUBS_PURCHASE_PAYLOAD = "ondemandsubscriptionpayload";

    /**
     * Runs once after view injection: sets up the toolbar, syncs the favourite flag with stored
     * preferences, then renders the class.
     */
    @AfterViews
    protected void setUp() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbarmain);

        setUp(toolBar);
        // db must be ready before planWorkout can be clicked, because getVirtualClassFromDB reads
        // it.
        db = VirtualClassDatabase_.getInstance_(this);
        menu_favourite_button.setVisibility(View.VISIBLE);
        setFavoriteIconOnTitleBar();

        calorie_label.setTextColor(getResources().getColor(R.color.white));
        intensity_label.setTextColor(getResources().getColor(R.color.white));
        time_label.setTextColor(getResources().getColor(R.color.white));
        calorie_label.setFont(getResources().getString(R.string.font_regular));
        intensity_label.setFont(getResources().getString(R.string.font_regular));
        time_label.setFont(getResources().getString(R.string.font_regular));
        menu_more_button.setVisibility(View.VISIBLE);

        // Favourites are kept as one comma-delimited string of class tags; it is split into a set
        // here to test membership.
        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteVirtualClasses().get());

        // Stored preferences override whatever favourite flag came with the extra, so the star
        // reflects the saved list.
        if (favourites.contains(classObj.getTag())) {
            classObj.setFavourite(true);
        } else {
            classObj.setFavourite(false);
        }

        // Content and the billing check run only when a class was supplied.
        if (classObj != null) {
            menu_back_button.setVisibility(View.VISIBLE);
            menu_title.setText(getString(R.string.CF_ON_DEMAND_CLASS_DETAILS));
            renderContent();
        }


        // The more button opens the options dialog with the sort option shown, as a translucent
        // untitled dialog tagged "workout_options".
        menu_more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualClassOptionsFragment fragment = VirtualClassOptionsFragment_.builder().sortOptionVisible(true).build();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                fragment.show(getSupportFragmentManager(), "workout_options");
            }
        });

    }

    /**
     * Sets the Play Store package explicitly, because Android 5.0 and later reject implicit
     * service intents; the query itself starts from mServiceConn once the binding connects.
     */
    public void bindInAppService() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs off the UI thread because both billing calls are blocking IPC; it relies on mService
     * being set, which onServiceConnected guarantees before calling it.
     */
    @Background
    public void fetchPrice() {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(ON_DEMAND_SUBSCRIPTION_ID);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            // Uses billing API version 3 with the "subs" type, asking only for the one
            // subscription id.
            Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "subs",
                    querySkus);
            // A null continuation token asks for the first batch of owned subscriptions.
            Bundle skuPurchaseHistory = mService.getPurchases(3, PACKAGE_NAME, "subs", null);

            // A response code of 0 means the details query succeeded; any other code ends in
            // subscriptionNotAvailable without touching preferences.
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                ArrayList<String> responseDataList = skuPurchaseHistory.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                // Without product details there is nothing to sell, so the method stops before
                // reading purchases or saving any state.
                if(responseList == null || responseList.size() == 0){
                    subscriptionNotAvailable();
                    return;
                }

                // Takes the formatted price of the first matching entry; a detail of
                // {"productId":"ondemand_subscription","price":"4.99"} sets price to "4.99". If
                // nothing matches, price keeps its previous value.
                for (String thisResponse : responseList) {

                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    if (sku.equals(ON_DEMAND_SUBSCRIPTION_ID)) {
                        price = object.getString("price");
                        break;
                    }
                }

                // Purchase data and signatures are parallel lists, so entry i is checked against
                // signature i; a missing signature becomes null and that purchase is skipped.
                if (responseDataList != null) {

                    ArrayList<String> signatureList = skuPurchaseHistory.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    for (int i = 0; i < responseDataList.size(); i++) {
                        String thisResponse = responseDataList.get(i);
                        String signature = (signatureList != null && i < signatureList.size())
                                ? signatureList.get(i) : null;
                        if (!isPurchaseSignatureValid(thisResponse, signature)) {
                            continue;
                        }
                        // getString throws JSONException when a key is absent, which sends the
                        // whole fetch to subscriptionNotAvailable.
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String purchaseToken = object.getString("purchaseToken");
                        // The first verified purchase of this product wins; its token marks the
                        // subscription as owned.
                        if (sku.equals(ON_DEMAND_SUBSCRIPTION_ID)&& purchaseToken!=null) {
                            subscriptionToken = purchaseToken;
                            subscriptionStartDate = object.getString("purchaseTime");
                            break;
                        }
                    }
                }

                // The outcome is saved to preferences, which onResume and renderContent read
                // later; once true, later renders no longer bind the billing service.
                if (isSubscriptionPurchased()) {
                    preferences.isOnDemandSubscriptionPurchased().put(true);
                    LocalyticsUtil localyticsUtil =
                            LocalyticsUtil_.getInstance_(VirtualClassDetailActivity.this);
                    localyticsUtil.tagOnDemandSubscriptionStatus(true, subscriptionStartDate);
                    subscriptionAlreadyPurchased();
                } else {
                    preferences.isOnDemandSubscriptionPurchased().put(false);
                    LocalyticsUtil localyticsUtil =
                            LocalyticsUtil_.getInstance_(VirtualClassDetailActivity.this);
                    localyticsUtil.tagOnDemandSubscriptionStatus(false, subscriptionStartDate);
                    enableBuyOption();
                }
            } else {
                subscriptionNotAvailable();
            }
        } catch (RemoteException e) {
            Log.d("", e.getMessage());
            subscriptionNotAvailable();
        } catch (JSONException e) {
            Log.d("", e.getMessage());
            subscriptionNotAvailable();
        }
    }

    /**
     * Verifies a SHA1withRSA signature over the raw purchase JSON, using the X.509 public key
     * decoded from base64. An empty input, a bad key or a bad signature all return false, so the
     * purchase is ignored.
     */
    private boolean isPurchaseSignatureValid(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(base64EncodedPublicKey)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signed bytes must be the exact JSON string from the billing reply, so the data
            // is verified before it is parsed.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            return false;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            return false;
        }
    }

    /**
     * Connection callbacks run on the main thread; connecting stores the binder and queues
     * fetchPrice, and disconnecting clears the binder so onDestroy skips unbinding.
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

    /**
     * Empty until a fetch has found a verified purchase of the product, so it reads false before
     * the billing reply arrives.
     */
    public boolean isSubscriptionPurchased() {

        return !TextUtils.isEmpty(subscriptionToken);
    }

    /**
     * Posted to the UI thread. It does nothing while price is empty, which leaves the button as it
     * was, for example when onResume runs before fetchPrice has finished.
     */
    @UiThread
    void enableBuyOption() {

        if (!TextUtils.isEmpty(price)) {

            purchaseSubscription.setVisibility(View.VISIBLE);
            purchaseSubscription.setText(getResources().getString(R.string.CF_GET_ONDEMAND));
            purchaseSubscription.setEnabled(true);
        }
    }

    /**
     * Hides the buy button and shows the saved-workout area; fetchPrice, onResume and the purchase
     * event all lead here.
     */
    @UiThread
    void subscriptionAlreadyPurchased() {

        purchaseSubscription.setVisibility(View.GONE);
        saved_workout_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the button disabled with the not-available text and hides the saved area, so a failed
     * query never reveals subscriber content.
     */
    @UiThread
    public void subscriptionNotAvailable() {
        saved_workout_layout.setVisibility(View.GONE);
        purchaseSubscription.setVisibility(View.VISIBLE);
        purchaseSubscription.setText(R.string.CF_SUBSCRIPTION_NOT_AVAILABLE);
        purchaseSubscription.setEnabled(false);
    }


    @Click(R.id.purchaseSubscription)
    void onPurchaseClick() {
        // Forwards the price from the last billing query so the purchase screen can display it.
        Intent intent=VirtualClassSubscriptionPurchaseActivity_.intent(this).price(price).get();
        startActivity(intent);
    }


    /**
     * Switches the screen to subscriber mode at once after a purchase, without waiting for another
     * billing query.
     */
    public void onEventMainThread(SubscriptionPurchaseEvent event) {
        subscriptionAlreadyPurchased();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the stored flag because fetchPrice may not have answered yet; a later fetch result
        // overrides what is shown here.
        if(preferences.isOnDemandSubscriptionPurchased().get()){
            subscriptionAlreadyPurchased();
        } else {
            enableBuyOption();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a binder is held, since it is set only after a successful connection.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }


    /**
     * method to render the data available from intent.
     */
    protected void renderContent() {
       // Records a class-detail view with the class tag, name and duration.
       LocalyticsUtil localyticsUtil =
                LocalyticsUtil_.getInstance_(VirtualClassDetailActivity.this);
        localyticsUtil.tagViewClassDetails(classObj.getTag(), classObj.getClassName(),
                classObj.getDurationMinutes());

        calorie_parameter.setVisibility(View.VISIBLE);
        skill_parameter.setVisibility(View.GONE);
        calorie_label.setTextColor(getResources().getColor(R.color.white));
        intensity_label.setTextColor(getResources().getColor(R.color.white));
        time_label.setTextColor(getResources().getColor(R.color.white));
        calorie_value.setTextColor(getResources().getColor(R.color.white));
        intensity_value.setTextColor(getResources().getColor(R.color.white));
        time_value.setTextColor(getResources().getColor(R.color.white));


        classDesc.setText(classObj.getClassDescription());
        // Rounds seconds up to whole minutes: 125 s gives ceil(2.08) = 3, 120 s gives 2, and 0 s
        // gives 0.
        int timeInMinute = (int) Math.ceil(classObj.getDurationSecond() / 60.0);
        time_value.setText(String.valueOf(timeInMinute));

        intensity_value.setText(String.valueOf(classObj.getIntensity()));

        mInstructorName.setText(classObj.getInstructor());
        mClassTitle.setText(classObj.getClassName());
        StringBuilder builder = new StringBuilder();
        // Joins the equipment names with spaces and puts the CF_VIRTUAL_CLASS_EQUIPMENT_AND word
        // before the last one when there are two or more. For ["Mat","Bench","Ball"], it builds
        // "Mat", then "Mat Bench", then "Mat Bench <and> Ball"; a single name is shown alone.
        if (classObj.getEquipmentNames() != null && classObj.getEquipmentNames().size() > 0) {
            for (int i = 0; i < classObj.getEquipmentNames().size(); i++) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                if (i == classObj.getEquipmentNames().size() - 1 && classObj.getEquipmentNames().size() != 1) {
                    builder.append(getString(R.string.CF_VIRTUAL_CLASS_EQUIPMENT_AND) + " ");
                }
                builder.append(classObj.getEquipmentNames().get(i));
            }
            equipmentName.setText(builder.toString());
            equipment_header.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the header's space in the layout, and the equipment text is left
            // unchanged.
            equipment_header.setVisibility(View.INVISIBLE);
        }
        // The language row is always hidden on this screen.
        video_language_name.setVisibility(View.INVISIBLE);
        video_language_header.setVisibility(View.INVISIBLE);
        if (classObj.getImageLink() != null && (!classObj.getImageLink().isEmpty())) {

            // The same no_image drawable covers loading, an empty URI and a failed load, and
            // downloaded images are cached on disc.
            DisplayImageOptions disImgOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
                    .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
                    .cacheOnDisc(true).build();

            // request the image sized to the screen width and the image area height
            String additionalParameters = "?width=" + java.lang.Integer.toString(getResources().getDisplayMetrics().widthPixels);
            // On a screen 1080 px wide where dimen_230 resolves to 690 px, the link gets
            // "?width=1080&height=690"; getDimension returns pixels, so the cast only drops the
            // fraction.
            additionalParameters += "&height=" + (int) getResources().getDimension(R.dimen.dimen_230);

            ValraVanHelpers.getImageLoader().displayImage(classObj.getImageLink().trim() + additionalParameters, classImage, disImgOptions);
        } else {
            classImage.setImageResource(R.drawable.no_image);
        }

        // Only non-subscribers query billing: the package name and key are set first because
        // fetchPrice and the signature check read them after the service connects.
        if(!preferences.isOnDemandSubscriptionPurchased().get()) {
            saved_workout_layout.setVisibility(View.GONE);
            PACKAGE_NAME = getApplicationContext().getPackageName();
            base64EncodedPublicKey = getString(R.string.base64enodedpublickey);
            bindInAppService();
        }
        // Calories are set up after the content, whatever the subscription state.
        setUpCalorie();



    }

    /**
     * method to start the class when the device is online.
     */
    @Click(R.id.start_workout)
    void startWorkout() {

        // Streaming needs a connection, so offline users only get a toast.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.offline_message, Toast.LENGTH_LONG).show();
        } else {
            startPerformActivity();
        }
    }

    /**
     * method to startPerformActivity.
     */
    void startPerformActivity() {
        boolean checkStreamingUrl;

        String streamingUrl = classObj.getStreamingLink();
        String alternateStreamingUrl = classObj.getAlternateLink();
        // The class can start if either the main or the alternate link is non-empty and passes
        // UrlValidator, whose default schemes are http, https and ftp.
        checkStreamingUrl = (streamingUrl != null && (!streamingUrl.isEmpty()) && UrlValidator
                .getInstance().isValid(streamingUrl)) ||
                (alternateStreamingUrl != null && (!alternateStreamingUrl.isEmpty())
                        && UrlValidator
                        .getInstance().isValid(alternateStreamingUrl));

        if (checkStreamingUrl) {
            LocalyticsUtil localyticsUtil =
                    LocalyticsUtil_.getInstance_(VirtualClassDetailActivity.this);
            localyticsUtil.tagStartPerformEvent(classObj);

            Log.d("", "VideoPlayerTime: starting..." + Calendar.getInstance().getTimeInMillis());

            // The perform screen is started for a result, but onActivityResult handles every
            // request code the same way.
            startActivityForResult(
                    PerformVirtualClassActivity_.intent(this).virtualClass(classObj).get(),
                    ValraVanHelpers.WORKOUT_PERFORM);
        } else {
            Toast.makeText(this, R.string.CF_ONDEMAND_VIDEO_FAILURE_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * method to add the workout details inplanner. clicked on plan button.
     */
    @Click(R.id.plan_workout)
    void planWorkout() {
        // The plan button reloads the class from the local database before adding it to the
        // planner.
        getVirtualClassFromDB(classObj);
    }

    /**
     * method to get the virtualclass details from DB
     */
    public void getVirtualClassFromDB(VirtualClass classObj) {
        // Replaces the parameter with the stored copy for the same tag, so the planner gets the
        // database id rather than the one from the extra.
        classObj=db.get(classObj.getTag());
        startPlanTask(classObj);
    }

    /**
     * method to add the workOut Details to planner.
     */
    public void startPlanTask(VirtualClass classObj) {
        new PlannerUtility(VirtualClassDetailActivity.this, classObj.getId(), 2).addToPlanner();
    }

    /**
     * opens the help topic on connecting a Chromecast.
     *
     * @param event : VirtualClassChromeCastEvent
     */
    public void onEventMainThread(VirtualClassChromeCastEvent event) {
        // Builds a help topic from the Chromecast title and detail strings and opens it in the
        // help detail screen.
        Topic topic = new Topic(16,
                getResources().getString(R.string.CF_CONNECT_CHROMECAST_TXT_ANDROID),
                getResources().getString(R.string.CF_HELP_CONNECT_CHROMECAST_DETAIL_ANDROID));

        Intent topicDetailIntent =
                HelpTopicDetailActivity_.intent(VirtualClassDetailActivity.this)
                        .topic(topic).get();
        startActivity(topicDetailIntent);
    }

    @UiThread
    void setUpCalorie() {
        // There are three cases. When lifestyle tracking was skipped and no member name is loaded,
        // a user update starts. When it was skipped and the name exists, "-" is shown with the
        // calculate button. When it was not skipped, the class's stored calorie value is shown.
        if (preferences.lifestyleTrackingSkipped().get()) {
            calculate_calorie_burn.setVisibility(View.VISIBLE);
            //member details not loaded yet: fetch them first
            if (preferences.memberFirstName() == null) {
                showCalorieProgress();
            } else {
                calorie_parameter.setVisibility(View.VISIBLE);
                calorie_value.setText("-");
            }
        } else {
            calorie_parameter.setVisibility(View.VISIBLE);
            calculate_calorie_burn.setVisibility(View.GONE);
            calorie_value.setText(String.valueOf(classObj.getCalorieBurn()));
        }

    }

    @UiThread
    void showCalorieProgress() {
        // Queues the user update job; its UserUpdateEvent hides the spinner and runs setUpCalorie
        // again.
        manager.addJobInBackground(new UserUpdate());
        calorie_progressBar.setVisibility(View.VISIBLE);
        main_calorie_layout.setVisibility(View.GONE);
    }

    @UiThread
    void hideCalorieProgress() {
        calorie_progressBar.setVisibility(View.GONE);
        main_calorie_layout.setVisibility(View.VISIBLE);
    }

    /**
     * method to handle result of getUserUpdate Service
     *
     * @param event
     */
    void onEventMainThread(UserUpdateEvent event) {
        // The order matters: the spinner is hidden first, then setUpCalorie picks its case again
        // using the freshly loaded member details.
        hideCalorieProgress();
        setUpCalorie();
    }

    /**
     * Calculate Calorie Burn
     * On click of Calculate Calorie Burn
     */
    @Click(R.id.calculate_calorie_burn)
    public void calculateCalorieBurn() {
        // Opens lifestyle tracking outside setup mode and flagged as coming from a workout detail,
        // so onActivityResult can recalculate calories once tracking is filled in.
        startActivityForResult(
                LifestyleTrackingActivity_.intent(this).setup(false)
                        .workoutDetail(true).get(), ValraVanHelpers.LIFESTYLE_TRACKING_SET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code or result. If tracking is no longer skipped, the calculate
        // button is hidden and the calorie burn is computed in the background, and the value comes
        // back as a VirtualClassCalorieBurnCalculationEvent.
        if (!preferences.lifestyleTrackingSkipped().get()) {
            calculate_calorie_burn.setVisibility(View.GONE);
            calculateClasscalorie();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Event called for UI Calculation of calorie burn of VirtualClass
     *
     * @param event
     */
    public void onEventMainThread(VirtualClassCalorieBurnCalculationEvent event) {
        if (!preferences.lifestyleTrackingSkipped().get()) {
            // Only positive results replace the text, and the cast truncates, so 312.8 is shown as
            // 312.
            if (event.getClassCalorieBurn() > 0) {
                calorie_value.setText(String.valueOf((int) event.getClassCalorieBurn()));
            }
        }
    }

    /**
     * method to call workoutUtility api to calculate calorie burn
     */
    @Background
    protected void calculateClasscalorie() {
        // Runs in the background, and the result reaches the screen only through the calorie event
        // handler.
        workoutUtility.getVirtualClassCalorie(classObj);
    }

    @UiThread
    protected void setFavoriteIconOnTitleBar() {
        // A filled star marks a favourite, and an outlined star marks any other class.
        if (classObj.isFavourite()) {
            menu_favourite_button.setImageResource(R.drawable.ic_options_star_filled);
        } else {
            menu_favourite_button.setImageResource(R.drawable.ic_options_star_icon);
        }
    }

    @Click({R.id.menu_favourite_button})
    protected void changeFavorite() {
        // Flips the flag first, because the icon, the stored list, the sync job and the posted
        // event all read the new value.
        classObj.setFavourite(!classObj.isFavourite());
        setFavoriteIconOnTitleBar();
        updateFavoritesToPreferences(classObj.isFavourite());
        fireFavoriteUpdateEvent();
        preferences.isVirtualClassFavOrLogged().put(true);
    }

    @Background
    protected void updateFavoritesToPreferences(boolean toAdd) {
        // Read-modify-write of the comma-delimited tag list; adding an existing tag or removing an
        // absent one leaves the set unchanged.
        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteVirtualClasses().get());
        if (toAdd) {
            favourites.add(classObj.getTag());
        } else {
            favourites.remove(classObj.getTag());
        }
        preferences.favouriteVirtualClasses().put(StringUtils.collectionToCommaDelimitedString(favourites));

        // Marked unsynced so pending favourite changes can be told apart until the queued job
        // runs.
        preferences.isVirtualClassFavSyncd().put(false);

        // Adding queues a job carrying the user id and class tag, and removing queues a job
        // carrying only the tag to delete.
        if (toAdd) {
            VirtualClassFavouriteJob virtualClassFavouriteJob = new VirtualClassFavouriteJob();
            virtualClassFavouriteJob.setCreatedObject(new VirtualClassPreference(preferences.userId().get(), classObj.getTag()));
            manager.addJobInBackground(virtualClassFavouriteJob);

        } else {
            VirtualClassFavouriteJob job = new VirtualClassFavouriteJob();
            job.setDeletedClass(classObj.getTag());
            manager.addJobInBackground(job);
        }
    }

    protected void fireFavoriteUpdateEvent() {
        // Posts the new favourite state and class tag on the default bus so other screens can
        // update their copies.
        FavoriteUpdateEvent event = new FavoriteUpdateEvent();
        event.setIsFavorite(classObj.isFavourite());
        event.setTag(classObj.getTag());
        EventBus.getDefault().post(event);
    }
}
