/*
 * A premium-subscription screen that shows either a free-trial panel or a paid-subscription panel
 * and closes once the user is subscribed. After the views are bound, setup styles the toolbar,
 * draws the panels from stored preferences and then asks for the price off the UI thread through
 * in-app request 1. Results come back as InAppEvent objects on the main thread: request 1 fills in
 * the price text, and request 3, started from either panel, records the subscription and leaves.
 * Every exit path goes through pressedBack, which sets an OK result before finishing.
 */
package com.valravan.droiduk.plan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.support.events.InAppEvent;
import com.valravan.droiduk.support.events.ShowInAppWaitScreen;
import com.pelnenex.util.PurchaseStateEnum;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * The GoPremiumActivity_ subclass acts on these annotations: it requests no title bar, inflates
 * the layout and injects the fields and click handlers marked below.
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_go_premium)
public class GoPremiumActivity extends BaseActionBarActivity implements AgreeDisagreeDialogFragment.AgreeClickListener,
        AgreeDisagreeDialogFragment.DismissListener {

    public static final String TAG = "PREMIUM_PLAN";
    /**
     * The last price string received for request 1, kept so it can be passed to updateBuyPrice.
     */
    protected String price;
    /**
     * Stays UNDEFINED when the starting intent has no "purchaseState" extra, and updateBuyButton
     * overwrites it from preferences anyway.
     */
    @Extra
    protected PurchaseStateEnum purchaseState = PurchaseStateEnum.UNDEFINED;
    @ViewById
    TextView free_trial_msg;

    /**
     * Runs once every view field is bound, so the toolbar buttons and panels can be touched here;
     * updateBuyButton comes before loadContent so the right panel shows before any price arrives.
     */
    @AfterViews
    void setup() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolBar);
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.white_close);


        menu_more_button.setVisibility(View.VISIBLE);
        menu_more_button.setImageResource(R.drawable.ic_more_white_icon);
        menu_title.setTextColor(getResources().getColor(R.color.white));
        toolBar.setBackgroundColor(getResources().getColor(R.color.black_text_3c));


        setTitle(R.string.GO_PREMIUM);
        // The terms text is wrapped in u tags so Html.fromHtml renders it underlined, like a link.
        read_terms_conditions.setText(Html.fromHtml("<u>" + getString(R.string.CF_PREMIUM_TERMS_CONDITINOS) + "</u>"));
        updateBuyButton();
        loadContent();
    }

    /**
     * Runs on a background thread, so the price request does not block the UI.
     */
    @Background
    protected void loadContent() {
        // request 1 fetches the subscription price
        runInAppJob(1);
    }


    @ViewById
    RelativeLayout rl_free_trial;

    @ViewById
    RelativeLayout rl_subscription;

    @ViewById
    ProgressBar progressBar;

    /**
     * True hides both buy panels behind the spinner; false hides the spinner and lets
     * updateBuyButton decide which panel comes back.
     */
    @UiThread
    protected void setWaitScreen(boolean waitScreen) {
        if (waitScreen) {
            progressBar.setVisibility(View.VISIBLE);
            rl_free_trial.setVisibility(View.GONE);
            rl_subscription.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            updateBuyButton();
        }
    }

    @ViewById
    TextView read_terms_conditions;

    @ViewById
    TextView per_month;

    /**
     * The state is rebuilt from the subscribed preference alone, so after the assignment it is
     * PURCHASED or NOT_PURCHASED. PURCHASED hides both panels and closes through afterPurchase.
     * NOT_PURCHASED picks a panel by the consumed-trial flag; for example subscribed=false and
     * consumedFreeTrail=false shows only the free-trial panel.
     */
    protected void updateBuyButton() {
        purchaseState = preferences.subscribed().get() ? PurchaseStateEnum.PURCHASED : PurchaseStateEnum.NOT_PURCHASED;
        switch (purchaseState) {
            case PURCHASED:
                // fall through
            case UNDEFINED:
                rl_free_trial.setVisibility(View.GONE);
                rl_subscription.setVisibility(View.GONE);
                afterPurchase();
                break;
            case CANCELED:
                // fall through
            case REFUNDED:
                if(preferences.consumedFreeTrail().get()){
                    rl_subscription.setVisibility(View.VISIBLE);
                }else{

                    rl_free_trial.setVisibility(View.GONE);
                }
                break;
            case NOT_PURCHASED:
                if (preferences.consumedFreeTrail().get()) {
                    rl_free_trial.setVisibility(View.GONE);
                    rl_subscription.setVisibility(View.VISIBLE);
                } else {
                    rl_free_trial.setVisibility(View.VISIBLE);
                    rl_subscription.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Runs on the UI thread because it is called from event handling. The price fills the
     * placeholder in the free-trial message and the per-month label, and then the same
     * consumed-trial rule as updateBuyButton picks the visible panel.
     */
    @UiThread
    protected void updateBuyPrice(String price) {
        // fill out the subscription details text
        free_trial_msg.setText(String.format(getString(R.string.FREE_TRIAL_MSG_ANDROID), price));
        per_month.setText(price);
        if (preferences.consumedFreeTrail().get()) {
            rl_free_trial.setVisibility(View.GONE);
            rl_subscription.setVisibility(View.VISIBLE);
        } else {
            rl_free_trial.setVisibility(View.VISIBLE);
            rl_subscription.setVisibility(View.GONE);
        }

    }

    @Click(R.id.rl_free_trial)
    protected void buySubFree(){
        // request 3 starts the purchase
        runInAppJob(3);
    }
    /**
     * Both panels start the same purchase request, so the only difference is which panel the user
     * saw.
     */
    @Click(R.id.rl_subscription)
    protected void buySub(){

        runInAppJob(3);
    }

    /**
     * Clears the wait screen, stores subscribed=true so later visits skip straight to closing, and
     * then leaves through onBackPressed to set the result.
     */
    protected void afterPurchase() {
        setWaitScreen(false);
        preferences.subscribed().put(true);
        onBackPressed();
    }


    /**
     * Successful events are dispatched by request type, and successes of any other type are
     * ignored. A failed request of type 4 stays silent, while any other failure opens the error
     * dialog.
     */
    @Override
    public void onEventMainThread(InAppEvent event) {
        if (event.isSuccess()) {
            switch (event.getRequestType()) {
                case 1:
                    setWaitScreen(false);
                    price = event.getPrice();

                    updateBuyPrice(price);
                    break;
                case 3:
                    setWaitScreen(false);
                    afterPurchase();
                    break;
            }
        } else if (event.getRequestType() != 4) {
            showInAppErrorDialog(null);
        }
    }

    /**
     * Agreeing in the error dialog re-runs whichever request was current, such as 1 for the price
     * or 3 for the purchase.
     */
    @Override
    public void onAgree(DialogFragment dialogFragment) {
        runInAppJob(getCurrentRequestCode());
    }

    /**
     * Dismissing the dialog closes the screen without setting a result.
     */
    @Override
    public void onDismiss(DialogFragment dialogFragment) {
        finish();
    }

    /**
     * Lets the in-app code toggle the spinner and hide the panels while a request is running.
     */
    public void onEventMainThread(ShowInAppWaitScreen event) {
        setWaitScreen(event.isWaitScreen());
    }

    /**
     * Back is routed to pressedBack so the system back key also returns a result.
     */
    @Override
    public void onBackPressed() {
        pressedBack();
    }

    /**
     * The result always carries the PURCHASED code under "purchaseState" with RESULT_OK, whatever
     * purchaseState holds.
     */
    @Click(R.id.menu_back_button)
    protected void pressedBack() {
        Intent intent = new Intent();
        intent.putExtra("purchaseState", PurchaseStateEnum.PURCHASED.getCode());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
