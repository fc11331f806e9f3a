/*
 * Hosts a LifestyleTrackingFragment and relays the Google Fit authorization result to that
 * fragment's Fit service. setup() builds the fragment with its setup flag forced to true and
 * passes the workoutDetail extra on. onActivityResult then either connects the service's client or
 * clears the pending-auth state and closes the fragment's progress dialog. onSaveInstanceState is
 * overridden with an empty body.
 */
package com.valravan.droiduk.setup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.fragment.LifestyleTrackingFragment;
import com.valravan.droiduk.setup.fragment.LifestyleTrackingFragment_;
import com.google.android.gms.common.api.GoogleApiClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.lifestyle_tracking)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LifestyleTrackingActivity extends BaseActionBarActivity {
    @ViewById(R.id.menu_title)
    protected TextView menu_title;

    @ViewById
    Toolbar toolbar;

    @Extra
    boolean setup;

    @Extra
    boolean workoutDetail;

    /**
     * Set in setup and read in onActivityResult; the result handler null-checks it and its Fit
     * service.
     */
    LifestyleTrackingFragment lifestyleTrackingFragment;


    private ViewPager viewPager;

    @AfterViews
    void setup() {
        super.setUp(toolbar);
        menu_title.setTextColor(Color.BLACK);

        // replace is used, so a repeat call swaps in a fresh fragment instead of stacking one. The
        // fragment's setup flag is always true here; the setup extra is not passed on.
        lifestyleTrackingFragment = LifestyleTrackingFragment_.builder().setup(true).workoutDetail(workoutDetail).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, lifestyleTrackingFragment).commit();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    public void changeTitle(String title) {
        menu_title.setText(title);

    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("", "**********GOOGLE FIT ACTIVITY*************");
        // Request code 1 is the Google Fit authorization request
        if (requestCode == 1) {
            // Both branches clear the auth-in-progress flag so a later authorization can start;
            // any other request code is ignored.
            if (resultCode == Activity.RESULT_OK) {
                if (lifestyleTrackingFragment != null && lifestyleTrackingFragment.getGoogleFitService() != null) {
                    lifestyleTrackingFragment.getGoogleFitService().setAuthInProgress(false);
                    GoogleApiClient mClient = lifestyleTrackingFragment.getGoogleFitService().getmClient();
                    // Connecting only when the client is neither connecting nor connected avoids a
                    // second connect call on a live client.
                    if (mClient != null && !mClient.isConnecting() && !mClient.isConnected()) {
                        mClient.connect();
                    }
                }
            }else {
                if (lifestyleTrackingFragment != null && lifestyleTrackingFragment.getGoogleFitService() != null) {
                    lifestyleTrackingFragment.getGoogleFitService().setAuthInProgress(false);
                    if(lifestyleTrackingFragment.getProgressDialogFragment()!=null && lifestyleTrackingFragment.getProgressDialogFragment().isVisible()){
                        // The state-loss variant lets the dialog close even if the result arrives
                        // after the activity state was saved.
                        lifestyleTrackingFragment.getProgressDialogFragment().dismissAllowingStateLoss();
                    }
                }

            }
        }
    }

    // Instance state is deliberately not saved
    @Override
    protected void onSaveInstanceState(Bundle outState) {}

}
