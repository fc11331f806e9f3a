/*
 * Offers one premium workout for sale through in-app billing and records the purchase. setUp fills
 * the views and starts fetchPrice, which on a background thread creates the billing helper and
 * queries the member's purchases; an owned item whose payload matches goes straight to
 * checkPurchase, otherwise updateBuyPrice enables the buy button. buyWorkout launches the purchase
 * flow, and a successful result also ends in checkPurchase, which stores the workout, queues a
 * sync job, posts an event and dismisses the dialog. mHelper links these steps, so buying does
 * nothing until fetchPrice has created it.
 */
package com.valravan.droiduk.workout.fragments;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelnenex.util.IabHelper;
import com.pelnenex.util.IabResult;
import com.pelnenex.util.Inventory;
import com.pelnenex.util.Purchase;
import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.DashboardPremiumAddedEvent;
import com.valravan.droiduk.support.events.workout.PremiumAddedEvent;
import com.valravan.droiduk.support.jobs.WorkoutUpdate;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.WorkoutMainActivity_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Offer to buy a premium workout through in-app billing: its name, description, price and video.
 * A bought workout is stored as the member's own, synced, and announced with PremiumAddedEvent
 * (DashboardPremiumAddedEvent when opened from the dashboard). The host is told of a buy or a
 * cancel through AgreeBuyClickListener and CancelBuyListener.
 */
@EFragment(R.layout.fragment_dialog_premium_workout)
public class PremiumWorkoutBuyDialogFragment extends DialogFragment {

    /**
     * Request code of the purchase flow; the host's onActivityResult answers it.
     */
    public static final int INAPP_REQUEST_CODE = 10001;

    private static final String TAG = "PREMIUM_WORKOUT";

    @FragmentArg
    boolean isMember;

    /**
     * Passed unchanged into whichever added event checkPurchase posts.
     */
    @FragmentArg
    boolean details;

    /**
     * Read by setUp and the click handlers; checkPurchase changes its flags and id before storing
     * and posting it.
     */
    @FragmentArg
    Workout workout;

    @FragmentArg
    boolean allPremiumWorkouts;

    /**
     * Picks the event type that checkPurchase posts.
     */
    @FragmentArg
    boolean calleeDashboard;

    @Bean
    WorkoutDatabase workoutDatabase;

    @ViewById
    TextView workout_title;

    @ViewById
    TextView workout_description;

    @ViewById
    TextView see_all_premium_workouts;

    @ViewById
    Button buy_workout;

    @ViewById
    TextView free_label;

    @ViewById
    TextView normal_price;

    @ViewById
    ImageView close_button;

    @ViewById
    ImageView watch_video;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    ImageButton play_control;

    /**
     * Stays null until fetchPrice runs, and buyWorkout returns early while it is null.
     */
    private IabHelper mHelper;

    /**
     * Sent with every purchase flow and compared by verifyDeveloperPayload, so a purchase carrying
     * any other payload is treated as not made here.
     */
    private String developerPayload = "valraVanPayLoad";

    private AgreeBuyClickListener agreeBuyClickListener;

    private CancelBuyListener cancelBuyListener;

    /**
     * Called as soon as the buy button is clicked, before and regardless of whether the purchase
     * flow can start.
     */
    public interface AgreeBuyClickListener {
        void onAgreeBuy(DialogFragment dialogFragment, Workout workout);
    }

    public interface CancelBuyListener {
        void onCancelBuy(DialogFragment dialogFragment);
    }

    /**
     * Each listener is resolved on its own, preferring the target fragment over the activity, so
     * the two can come from different objects or be absent.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment target = getTargetFragment();
        if (target instanceof AgreeBuyClickListener) {
            agreeBuyClickListener = (AgreeBuyClickListener) target;
        } else if (activity instanceof AgreeBuyClickListener) {
            agreeBuyClickListener = (AgreeBuyClickListener) activity;
        }
        if (target instanceof CancelBuyListener) {
            cancelBuyListener = (CancelBuyListener) target;
        } else if (activity instanceof CancelBuyListener) {
            cancelBuyListener = (CancelBuyListener) activity;
        }
    }

    /**
     * Cleared so no callback reaches a host the dialog has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        agreeBuyClickListener = null;
        cancelBuyListener = null;
    }

    @AfterViews
    void setUp() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        workout_title.setText(workout.getName());
        if (workout.getDescription() != null) {
            workout_description.setText(Html.fromHtml(workout.getDescription()));
        }

        // A null or empty URL hides both the play button and the video image.
        boolean hasVideo = !TextUtils.isEmpty(workout.getVideoUrl());
        play_control.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        watch_video.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        // Already in the list of all premium workouts: no link to it.
        see_all_premium_workouts.setVisibility(allPremiumWorkouts ? View.GONE : View.VISIBLE);

        // The price views stay hidden and the button stays disabled behind the spinner until
        // fetchPrice reports back.
        free_label.setVisibility(View.GONE);
        normal_price.setVisibility(View.GONE);
        enableDisableBuyButton(false);
        setWaitScreen(true);
        fetchPrice();
    }

    /**
     * The store product id of the workout.
     */
    protected String getSku() {
        // Hyphens become underscores, so a tag "abs-burn-10" gives the product id "abs_burn_10".
        return workout.getTag().replaceAll("-", "_");
    }

    /**
     * Sets up billing and looks the workout up in the member's purchases: an owned workout is
     * added straight away, otherwise it is offered for sale.
     */
    @Background
    protected void fetchPrice() {
        mHelper = new IabHelper(getActivity(), getString(R.string.base64enodedpublickey));
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The null check covers the helper being unset between setup and this callback.
                if (!result.isSuccess() || mHelper == null) {
                    notAvailable();
                    return;
                }
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (mHelper == null || result.isFailure()) {
                            notAvailable();
                            return;
                        }
                        // A found purchase with the wrong payload falls to the else branch, so the
                        // workout is offered again rather than granted.
                        Purchase purchase = inventory.getPurchase(getSku());
                        if (purchase != null && verifyDeveloperPayload(purchase)) {
                            checkPurchase(purchase.getSku());
                        } else {
                            updateBuyPrice(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * With a price the label reads the buy text, a space, then the price; fetchPrice only passes
     * null, so the plain buy text shows.
     */
    @UiThread
    protected void updateBuyPrice(String price) {
        setWaitScreen(false);
        if (price != null) {
            buy_workout.setText(getString(R.string.PLAN_PREMIUM_BUY) + " " + price);
        } else {
            buy_workout.setText(R.string.PLAN_PREMIUM_BUY);
        }
        enableDisableBuyButton(true);
    }

    /**
     * Billing is not available: the workout cannot be bought here.
     */
    @UiThread
    protected void notAvailable() {
        setWaitScreen(false);
        buy_workout.setText(R.string.PLAN_PREMIUM_BUY_NOT_AVAILABLE);
        enableDisableBuyButton(false);
    }

    @UiThread
    protected void setWaitScreen(boolean waitScreen) {
        // Checked because this can run on the UI thread after the views have been unbound.
        if (progressBar != null) {
            progressBar.setVisibility(waitScreen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Not switched to the UI thread itself, so callers off the main thread depend on the billing
     * callbacks' thread.
     */
    public void enableDisableBuyButton(boolean enable) {
        if (buy_workout != null) {
            buy_workout.setEnabled(enable);
        }
    }

    @Click
    void buyWorkout() {
        if (agreeBuyClickListener != null) {
            agreeBuyClickListener.onAgreeBuy(this, workout);
        }
        // Without a helper the click only notifies the listener and leaves the button enabled.
        if (mHelper == null) {
            return;
        }
        // Disabled first so a second tap cannot start another flow while this one is open.
        enableDisableBuyButton(false);
        setWaitScreen(true);
        mHelper.launchPurchaseFlow(getActivity(), getSku(), INAPP_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                setWaitScreen(false);
                // Any failure, missing purchase or payload mismatch re-enables the button so the
                // member can try again.
                if (result.isFailure() || purchase == null || !verifyDeveloperPayload(purchase)) {
                    enableDisableBuyButton(true);
                    return;
                }
                checkPurchase(purchase.getSku());
            }
        }, developerPayload);
    }

    public boolean verifyDeveloperPayload(Purchase purchase) {
        return developerPayload.equals(purchase.getDeveloperPayload());
    }

    /**
     * A purchase of this workout's product: the workout becomes the member's own and is synced.
     */
    public void checkPurchase(String sku) {
        // A null or different SKU leaves the dialog open with the button enabled, and nothing is
        // stored.
        if (sku == null || !sku.equals(getSku())) {
            enableDisableBuyButton(true);
            return;
        }
        // Marks the workout as bought, as the member's own and not deleted before it is saved.
        workout.setIsPurchase(true);
        workout.setMyWorkout(true);
        workout.setDeleted(false);
        // The stored copy's id is written back so the sync job and events carry it; if create
        // returns null the old id is kept.
        Workout stored = workoutDatabase.create(workout);
        if (stored != null) {
            workout.setId(stored.getId());
        }

        // The host must be a CoreActivity, or this cast throws.
        CoreActivity activity = (CoreActivity) getActivity();
        if (activity != null) {
            WorkoutUpdate job = new WorkoutUpdate(workout);
            job.setOauthToken(activity.getAccessToken());
            // The job manager is configured on demand so the job always has a queue.
            if (activity.getManager() == null) {
                activity.configureJobManager();
            }
            activity.getManager().addJobInBackground(job);
            LocalyticsUtil_.getInstance_(activity).tagPremiumWorkoutPurchase(workout);
        }

        // Dashboard callers get their own event type; every other caller gets PremiumAddedEvent.
        if (calleeDashboard) {
            EventBus.getDefault().post(new DashboardPremiumAddedEvent(workout, details));
        } else {
            EventBus.getDefault().post(new PremiumAddedEvent(workout, details));
        }
        // Billing callbacks can arrive after the activity saved its state, which is why the
        // state-loss variant is used.
        dismissAllowingStateLoss();
    }

    @Click
    void close() {
        // Cancel is reported only from this close button, not when the dialog is dismissed another
        // way.
        if (cancelBuyListener != null) {
            cancelBuyListener.onCancelBuy(this);
        }
        dismissAllowingStateLoss();
    }

    @Click
    void seeAllPremiumWorkouts() {
        // The premium list is copied into an ArrayList to be passed to the intent builder.
        ArrayList<Workout> premiumWorkouts = new ArrayList<Workout>(workoutDatabase.getPremiumWorkouts());
        startActivity(WorkoutMainActivity_.intent(getActivity())
                .workout_list(premiumWorkouts)
                .pagetitle(getString(R.string.premium_workouts))
                .get());
        ((CoreActivity) getActivity()).useSlideInTransition();
        // Dismissed after the new screen starts, so this dialog does not remain behind it.
        dismissAllowingStateLoss();
    }

    @Click(R.id.play_control)
    void watchVideo() {
        // Reachable only when setUp made the play control visible, which requires a non-empty
        // video URL.
        Util.watchVideo(workout.getName(), workout.getVideoUrl(), getActivity());
    }
}
