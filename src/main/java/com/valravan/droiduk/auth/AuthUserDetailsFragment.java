/*
 * Account details screen hosted by TopMenuActivity_. It shows the member's name, email and join
 * date read from that activity's preferences, opens the web account page, and signs the member
 * out. Logout runs in steps: logout() shows a loader, cleanup() removes the first stored account
 * on a background thread and queues logoutCleanup, and when a Logout event arrives on the main
 * thread the fragment swaps in the dashboard. The fragment listens for that event only between
 * onResume and onPause.
 */
package com.valravan.droiduk.auth;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.LogoutJob;
import com.valravan.droiduk.support.models.Logout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.auth_details)
public class AuthUserDetailsFragment extends BaseFragment {

    @ViewById(R.id.background)
    ImageView background;
    @ViewById(R.id.user_details)
    View user_details;

    @ViewById(R.id.user_fullname)
    TextView user_fullname;

    @ViewById(R.id.user_member_email)
    TextView user_member_email;

    @ViewById(R.id.user_membership_join_date)
    TextView user_membership_join_date;

    @ViewById(R.id.join_date_label)
    TextView join_date_label;

    @StringRes(R.string.CF_HELP_LABEL)
    String title;

    /**
     * Set in setup() from getActivity(); the other methods assume it is non-null, so none may run
     * before the views are bound.
     */
    TopMenuActivity_ mTopMenuActivity;

    @Bean
    LogoutJob logoutCleanup;

    @AfterViews
    void setup() {
        // The host activity must be TopMenuActivity_, or this cast throws ClassCastException.
        mTopMenuActivity = ((TopMenuActivity_) getActivity());
        renderContent(true);
    }


    @Override
    public void onDestroy() {

        if(background != null){
            // Drops the drawable so the image view no longer holds the image once the fragment is
            // destroyed.
            background.setImageDrawable(null);
        }

        super.onDestroy();
    }

    public void renderContent (boolean reload) {


        user_details.setVisibility(View.VISIBLE);
        mTopMenuActivity.showLoading(false);
        user_fullname.setText(mTopMenuActivity.preferences.memberFirstName().get() + " " + mTopMenuActivity.preferences.memberLastName().get());
        user_member_email.setText(mTopMenuActivity.preferences.memberEmail().get());

        // There are three outcomes. An empty stored date hides both the label and the value. A
        // parsed date whose millis are zero or negative clears both texts: the epoch instant
        // itself gives 0, which is not greater than 0. Otherwise the date is printed with the
        // full_date_label pattern.
        if (!mTopMenuActivity.preferences.joinDate().get().isEmpty()){
            DateTime date = ValraVanHelpers.parseStringToDate(mTopMenuActivity.preferences.joinDate().get());
            long dateTime = date.getMillis();

            if (dateTime > 0){
                DateTimeFormatter formatter = DateTimeFormat.forPattern(getString(R.string.full_date_label));
                String formattedDate = formatter.print(dateTime);
                user_membership_join_date.setText(formattedDate);
            }
            else{

                join_date_label.setText("");
                user_membership_join_date.setText("");
            }
        }
        else {
            join_date_label.setVisibility(View.INVISIBLE);
            user_membership_join_date.setVisibility(View.INVISIBLE);

        }

    }

    @Click(R.id.full_account_details)
    @Background(id = "cancel_on_destroy")
    void full_account_details() {

        // Returns while offline, before any request is made or analytics event is posted.
        if(!mTopMenuActivity.isNetworkAvailable()){
            mTopMenuActivity.reportOffline();
            return;
        }


        mTopMenuActivity.showLoading(true);
        EventBus.getDefault()
                .post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_account), getResources().getString(R.string.ga_action_account_full_account_details)));

        try {

            HttpClient httpclient = new CustomHttpClient().getNewHttpClient();
            // Redirects are not followed so the target can be read from the Location header
            HttpClientParams.setRedirecting(httpclient.getParams(), false);

            // The country code from preferences picks the path; for example, code GB gives the API
            // root followed by urls/GB/account.
            String Location = ValraVanApplication.getInstance().getApiRootUrl() + "urls/" + mTopMenuActivity.preferences.countryCode().get() + "/account";
            HttpGet httpget = new HttpGet(Location);
            httpget.addHeader("Authorization", "Basic " + ValraVanApplication.getInstance().getApiAuthenticationHash());

            HttpResponse response = httpclient.execute(httpget);
            // The connection manager is shut down right after execute. Afterwards only the status
            // line and headers are read, never the body.
            httpclient.getConnectionManager().shutdown();

            // A 200 status opens the account URL itself in a viewer, while any other status opens
            // the target named by the Location header.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                mTopMenuActivity.showLoading(false);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Location));
                startActivity(i);
            } else {

                mTopMenuActivity.showLoading(false);
                Header locationHeader = response.getFirstHeader("Location");
                String newLocation = null;
                if (locationHeader != null)
                    newLocation = locationHeader.getValue();

                Intent i2 = new Intent(Intent.ACTION_VIEW);
                i2.setData(Uri.parse(newLocation));
                startActivity(i2);
            }
        }
        catch (Exception e){

            mTopMenuActivity.showLoading(false);
            mTopMenuActivity.reportOffline();
            e.printStackTrace();
        }
    }

    @Click(R.id.logout)
    void logout() {
        mTopMenuActivity.showLoading(true);
        EventBus.getDefault()
                .post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_account), getResources().getString(R.string.ga_action_account_sign_out)));
        cleanup();
    }

    /**
     * Runs on a background thread. Account removal is started with no callback, so the logout job
     * is queued without waiting for the removal to finish.
     */
    @Background
    void cleanup(){

        // Only the first account of this type is invalidated and removed; when there is none, only
        // the cleanup job is queued.
        Account []  list= mTopMenuActivity.mAccountManager.getAccountsByType("com.valravan.droid");
        if (list.length > 0) {

            mTopMenuActivity.invalidateAuthToken(list[0], "Full access");
            mTopMenuActivity.mAccountManager.removeAccount(list[0], null, null);
        }

        mTopMenuActivity.manager.addJobInBackground(logoutCleanup );
    }

    public void goToDashboard (){

        mTopMenuActivity.showLoading(false);
        Fragment dashboard = new DashboardFragment_();
        mTopMenuActivity.addNewFragmentWithOutBackStack(dashboard);
    }

    /**
     * Delivered on the main thread while the fragment is registered. It replaces the current
     * screen with the dashboard without adding to the back stack.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Logout event) {

        goToDashboard();
    }


    @Override
    public void onPause (){

        super.onPause();
        // Registration is tied to resume and pause, so a Logout event posted while the fragment is
        // paused is not delivered here.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume (){
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void setTitle() {

        mTopMenuActivity.setTitle(title);
    }
}
