/*
 * Base screen for pages that use a custom toolbar: setUp finds each toolbar button once and keeps
 * it in a field, and subclasses then show, hide or retitle those controls. It also queues
 * background jobs that create or update workouts and plans, authenticated with the current access
 * token, and configures the job manager first when none exists. Purchases started from the premium
 * workout dialog return through onActivityResult, which hands the bought product id back to the
 * dialog held in premiumWorkoutBuyDialogFragment.
 */
package com.valravan.droiduk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.jobs.PlanUpdate;
import com.valravan.droiduk.support.jobs.WorkoutCreate;
import com.valravan.droiduk.support.jobs.WorkoutUpdate;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment;
import com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment_;
import com.github.johnkil.print.PrintButton;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActionBarActivity extends CoreActivity {

    /**
     * The toolbar fields stay null until setUp runs. setTitle, setDisplayHomeAsUpEnabled,
     * hideActionBar, showActionBar and setBackgroundColor use them unchecked and throw
     * NullPointerException if called earlier; resetActionBarMenues checks each one.
     */
    protected Toolbar toolbar;
    public TextView menu_title;
    public ImageView menu_back_button;
    public ImageButton menu_home_button;
    public ImageView menu_delete_icon;
    public ImageButton menu_favourite_button;
    protected PrintButton options_button;
    public ImageButton menu_done_button;
    public ImageButton menu_complete_button;
    public ImageButton menu_info_button;
    public ImageButton menu_more_button;
    public ImageView menu_close_button;
    public ImageButton menu_list_button;
    public ImageButton menu_done_tick_button;
    public ImageButton menu_reset_button;
    public ImageButton share_button;
    public ImageView menu_search_button;
    public ImageView menu_filter_button;
    /**
     * Dialog from the most recent openPremiumOverlay call; onActivityResult forwards purchase
     * outcomes to it, so it must still be that dialog when the result arrives.
     */
    PremiumWorkoutBuyDialogFragment premiumWorkoutBuyDialogFragment ;
    /**
     * set up action bar
     *
     * @param toolbar
     */
    public void setUp(Toolbar toolbar) {
        this.toolbar = toolbar;
        // The system title is switched off so that only the custom menu_title view shows text.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        menu_title = (TextView) toolbar.findViewById(R.id.menu_title);
        menu_title.setSelected(true);
        // Each lookup is cast to a concrete widget class. A layout that uses a different widget
        // type for one of these ids fails here with ClassCastException, while a missing id just
        // leaves that field null.
        menu_back_button = (ImageButton) toolbar.findViewById(R.id.menu_back_button);
        menu_home_button = (ImageButton) toolbar.findViewById(R.id.menu_home_button);
        menu_delete_icon = (ImageView) toolbar.findViewById(R.id.menu_delete_icon);
        menu_favourite_button = (ImageButton) toolbar.findViewById(R.id.menu_favourite_button);
        options_button = (PrintButton) toolbar.findViewById(R.id.options_button);
        menu_done_button = (ImageButton) toolbar.findViewById(R.id.menu_done_button);
        menu_complete_button = (ImageButton) toolbar.findViewById(R.id.menu_complete_button);
        menu_info_button = (ImageButton) toolbar.findViewById(R.id.menu_info_button);
        menu_more_button = (ImageButton) toolbar.findViewById(R.id.menu_more_button);
        menu_close_button = (ImageView) toolbar.findViewById(R.id.menu_close_button);
        menu_list_button = (ImageButton) toolbar.findViewById(R.id.menu_list_button);
        menu_done_tick_button = (ImageButton) toolbar.findViewById(R.id.menu_done_tick_button);
        menu_reset_button = (ImageButton) toolbar.findViewById(R.id.menu_reset_button);
        share_button = (ImageButton) toolbar.findViewById(R.id.share_button);
        menu_search_button = (ImageButton) toolbar.findViewById(R.id.search_button);
        menu_filter_button = (ImageButton) toolbar.findViewById(R.id.filter_button);
    }

    /**
     * action bar toolbar
     */
    public Toolbar getToolBar() {
        return toolbar;
    }

    /**
     * show or hide the back button
     *
     * @param value
     */
    public void setDisplayHomeAsUpEnabled(boolean value) {
        // Uses the back button without a null check, so it needs setUp to have run against a
        // toolbar that contains one.
        if (value) {
            menu_back_button.setVisibility(View.VISIBLE);
        } else {
            menu_back_button.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the toolbar to a neutral state: every present button except the close button is
     * hidden, the title color is reset and the toolbar background is set to the default action bar
     * color. Each call is guarded, so it is safe before setUp.
     */
    public void resetActionBarMenues() {
        if (menu_back_button != null)
            menu_back_button.setVisibility(View.GONE);
        if (menu_home_button != null)
            menu_home_button.setVisibility(View.GONE);
        if (menu_delete_icon != null)
            menu_delete_icon.setVisibility(View.GONE);
        if (menu_favourite_button != null)
            menu_favourite_button.setVisibility(View.GONE);
        if (options_button != null)
            options_button.setVisibility(View.GONE);
        if (menu_done_button != null)
            menu_done_button.setVisibility(View.GONE);
        if (menu_complete_button != null)
            menu_complete_button.setVisibility(View.GONE);
        if (menu_info_button != null)
            menu_info_button.setVisibility(View.GONE);
        if (menu_more_button != null)
            menu_more_button.setVisibility(View.GONE);
        if (menu_list_button != null)
            menu_list_button.setVisibility(View.GONE);
        if (menu_done_tick_button != null)
            menu_done_tick_button.setVisibility(View.GONE);
        if (menu_reset_button != null)
            menu_reset_button.setVisibility(View.GONE);
        if (share_button != null)
            share_button.setVisibility(View.GONE);
        if (menu_title != null)
            menu_title.setTextColor(getResources().getColor(R.color.action_bar_text_color));
        if (menu_search_button != null)
            menu_search_button.setVisibility(View.GONE);
        if (menu_filter_button != null)
            menu_filter_button.setVisibility(View.GONE);
        if (getToolBar() != null)
            getToolBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
    }

    public void setBackgroundColor(ColorDrawable colorDrawable) {
        toolbar.setBackgroundDrawable(colorDrawable);
    }

    /**
     * action bar title
     *
     * @param title
     */
    @Override
    public void setTitle(int title) {
        menu_title.setText(getResources().getString(title));
    }

    /**
     * action bar title
     *
     * @param title
     */
    public void setTitle(String title) {
        menu_title.setText(title);
    }

    /**
     * hide action bar
     */
    public void hideActionBar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Showing action bar
     */
    public void showActionBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding keyboard
     */
    public void hidingKeyboard() {
        // Hides the soft keyboard only when some view holds focus; with no focused view, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Differs from createCFWorkout only in setting the creation type to 1 instead of 0 before
     * queuing the same kind of job.
     */
    public void createUserCreatedWorkout(Workout workout) {
        workout.setWorkoutCreationType(1);
        WorkoutCreate job = new WorkoutCreate(workout);
        job.setOauthToken(getAccessToken());
        // Configures the job manager on first use so the job always has a queue to be added to.
        if (manager == null) {
            configureJobManager();
        }
        // addJobInBackground queues the job and returns without waiting for the network work to
        // finish.
        manager.addJobInBackground(job);
    }

    public void createCFWorkout(Workout workout) {
        workout.setWorkoutCreationType(0);
        WorkoutCreate job = new WorkoutCreate(workout);
        job.setOauthToken(getAccessToken());
        if (manager == null) {
            configureJobManager();
        }
        manager.addJobInBackground(job);
    }
    public void updateWorkout(Workout workout){
        WorkoutUpdate job = new WorkoutUpdate(workout);
        job.setOauthToken(getAccessToken());
        if (getManager() == null) {
            configureJobManager();
        }
        getManager().addJobInBackground(job);
    }

    public void openPremiumOverlay(Workout workout , boolean details, boolean calleeDashboard){
        // Counts as a member only when a membership number is stored and not empty; both null and
        // "" give false.
        boolean isMember= preferences.membershipNumber().get()!=null && !preferences.membershipNumber().get().isEmpty();
        premiumWorkoutBuyDialogFragment =PremiumWorkoutBuyDialogFragment_.builder().isMember(isMember).workout(workout).calleeDashboard(calleeDashboard).build();
        executeFragment(premiumWorkoutBuyDialogFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two cases. Any request code other than 10001 with RESULT_OK reads the purchase
        // JSON and passes its productId to the dialog; 10001 with RESULT_CANCELED re-enables the
        // dialog's buy button. For example, requestCode 7, RESULT_OK and purchase data
        // {"productId":"abc"} lead to checkPurchase("abc").
        if (requestCode != 10001 && resultCode == Activity.RESULT_OK) {
            if (premiumWorkoutBuyDialogFragment!=null) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    if (purchaseData != null && !purchaseData.isEmpty()) {
                        try {
                            JSONObject jo = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                            String SKU = jo.getString("productId");
                            premiumWorkoutBuyDialogFragment.checkPurchase(SKU);

                        } catch (JSONException e) {
                            // Malformed purchase JSON is only logged, so the dialog receives no
                            // checkPurchase call.
                            e.printStackTrace();
                        }
                    }

            }
        }else if (requestCode == 10001 && resultCode==Activity.RESULT_CANCELED){
          if (premiumWorkoutBuyDialogFragment!=null)
              premiumWorkoutBuyDialogFragment.enableDisableBuyButton(true);
        }
    }

    public void updatePremiumPlan(PremiumPlan premiumPlan){
        // A null plan queues nothing; otherwise the job carries only the plan's tag and the access
        // token.
        if (premiumPlan!=null){
            PlanUpdate job = new PlanUpdate(premiumPlan.getTag());
            job.setOauthToken(getAccessToken());
            if (getManager() != null) {
                configureJobManager();
                getManager().addJobInBackground(job);
            }
        }
    }
}
