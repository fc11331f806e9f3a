/*
 * Fragment that takes the user through the Custom Fit setup page in a WebView. When the view is
 * ready it fetches, on a background thread, an authenticated redirect whose Location header is the
 * page to show. A return-address parameter is added to that page before it loads. When the page
 * navigates to that return address, sync jobs are queued. The fragment then either shows a welcome
 * panel with the training target or opens the workouts screen. The target comes from the dashboard
 * summary: fetched from the API and cached in the database, or read back from the newest stored
 * summary. The Custom Fit profile is refreshed too, to decide between the completed and cancelled
 * wording.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.jobs.WorkoutSync;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.requests.CustomfitRequest;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.rest.spring.annotations.RestService;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EFragment(R.layout.customfit)
@OptionsMenu(R.menu.title_bar_menu)
public class CustomfitSetupFragment extends BaseFragment {

    @ViewById(R.id.progress_terms)
    ProgressBar progress_terms;

    @ViewById(R.id.webview)
    WebView webView;

    @ViewById(R.id.welcome_text)
    TextView welcome_text;

    @ViewById(R.id.welcome)
    View welcome;

    TopMenuActivity mTopMenuActivity;

    ValraVanApplication app;

    boolean showHome = false;
    boolean showWelcome = false;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DashboardSummaryResult, Integer> dashDao;

    @RestService
    ValraVanApiRequests client;

    @RestService
    CustomfitRequest customfitRequest;

    /**
     * The host must be a TopMenuActivity. Its intent extras, application object and user data bean
     * are all read from it.
     */
    @AfterViews
    void setup()
    {
        mTopMenuActivity = (TopMenuActivity) getActivity();

        Bundle extras = mTopMenuActivity.getIntent().getExtras();
        if(extras != null)
        {
            showHome = extras.getBoolean("showHome", false);
        }

        app = (ValraVanApplication) mTopMenuActivity.getApplication();

        // getLink runs on a background thread, so this call returns at once and the profile below
        // is read while the request is in flight.
        getLink();

        CustomFitProfile profile = mTopMenuActivity.userDataBean.getProfile();
        // showWelcome is true only when the stored profile has no skipped-Custom-Fit value yet. It
        // is read later, when the page redirects back to the app.
        showWelcome = profile.getSkippedCustomFit() == null;
    }

    /**
     * Runs off the main thread. Nothing is requested when there is no access token, and the
     * progress bar then stays visible.
     */
    @Background
    void getLink()
    {
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts), getResources().getString(R.string.ga_action_workout_generate)));

        try
        {
            String access_token = app.getAccessToken();
            if(access_token != null && !access_token.isEmpty())
            {
                HttpClient httpClient = new CustomHttpClient().getNewHttpClient();
                // Redirects are not followed, so the 302 response stays available and its Location
                // header can be read as the page to open.
                HttpClientParams.setRedirecting(httpClient.getParams(), false);

                String url = app.getApiRootUrl() + "secureurls/" + app.getCountry() + "/custom-fit-app";

                HttpGet get = new HttpGet(url);
                get.addHeader("Authorization", "Bearer " + app.getAccessToken());

                HttpResponse response = httpClient.execute(get);
                // The connection manager is shut down straight after the call. Only the status
                // line and headers are used, never the body.
                httpClient.getConnectionManager().shutdown();

                // Only a 302 that has a Location header leads to the WebView. Any other status
                // leaves the screen unchanged.
                if(response.getStatusLine().getStatusCode() == 302)
                {
                    Header loc = response.getFirstHeader("Location");
                    if(loc != null)
                    {
                        showWebview(loc.getValue());
                    }
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mTopMenuActivity.reportOffline();
            // This catch runs on the background thread, so hiding the progress bar is posted to
            // the view's thread.
            progress_terms.post(new Runnable() {
                @Override
                public void run() {
                    progress_terms.setVisibility(View.GONE);
                }
            });
        }
    }

    @UiThread
    void showWebview(String url)
    {
        // The return-address parameter is joined with an ampersand, so the Location value is
        // expected to already contain a query string.
        String urlString = url + "&CustomFitRedirectUrl=" + getResources().getString(R.string.customfit_workout_redirect_url);

        webView.loadUrl(urlString);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(getResources().getColor(R.color.white));

        WebChromeClient webClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int newprogress) {
                // Loading progress reaches 100 at the end of each page; only then is the spinner
                // hidden.
                if (newprogress == 100) {
                    progress_terms.setVisibility(View.GONE);
                }
            }
        };

        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString)
            {
                // Every navigation shows the spinner again. The chrome client above hides it once
                // the next page finishes.
                progress_terms.setVisibility(View.VISIBLE);
                // Reaching the configured return address means setup is done. That page is never
                // loaded; instead workouts and user data are synced in the background.
                if(urlNewString.contains(getResources().getString(R.string.customfit_workout_redirect_url)))
                {
                    mTopMenuActivity.manager.addJobInBackground(new WorkoutSync());
                    mTopMenuActivity.manager.addJobInBackground(new UserUpdate());

                    // A user who has never set the skipped flag gets the welcome panel with their
                    // target. Anyone else goes straight to the workouts screen and this host
                    // activity closes.
                    if(showWelcome)
                    {
                        loadTargets();
                    }
                    else
                    {
                        Intent i = WorkoutMainActivity_.intent(CustomfitSetupFragment.this).get();
                        i.putExtra("show_workout_option", true);
                        startActivity(i);
                        mTopMenuActivity.useSlideInTransition();
                        mTopMenuActivity.finish();
                    }

                    // Returning true stops the WebView from loading the return address. Returning
                    // false below lets every other URL load in place.
                    return true;
                }

                return false;
            }
        });
        webView.setWebChromeClient(webClient);
    }

    /**
     * Runs on a background thread. Both clients take the first interceptor on their RestTemplate
     * as a ValraVanApiAuthenticator for the token, so that interceptor must be first.
     */
    @Background
    void loadTargets()
    {
// Get training summary
        client.setRootUrl(app.getApiRootUrl());
        ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).setOauthToken(app.getAccessToken());

        try
        {
            ResponseEntity<DashboardSummaryResult> request = client.getDashboardSummary();

            DashboardSummaryResult dashboard;
            // A fresh summary is stored as a new row, together with its cache headers. On any
            // other response, the row with the highest id serves as the newest saved summary.
            if(request.getStatusCode().equals(HttpStatus.OK) && request.getBody() != null)
            {
                dashboard = request.getBody();

                CacheRecorder.record(((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).getCurrentRequest(), request.getHeaders());
                dashDao.create(dashboard);
            }
            else
            {
                dashboard = dashDao.queryBuilder().orderBy("id", false).queryForFirst();
            }

            // If there is no saved summary either, dashboard is null here. The exception goes to
            // the catch, which shows the completed message with a target of 90.
            updateCustomfitProfiles(dashboard.getTrainingSummary().getCurrentWeek().getTarget());
        }
        catch (Exception e)
        {
            showTargetInfo(90, false);
            e.printStackTrace();
        }


    }

    /**
     * Called directly from loadTargets, so it runs on the same background thread and its network
     * and database calls stay off the main thread.
     */
    void updateCustomfitProfiles(int target)
    {
        customfitRequest.setRootUrl(app.getApiRootUrl());
        ((ValraVanApiAuthenticator) customfitRequest.getRestTemplate().getInterceptors().get(0)).setOauthToken(app.getAccessToken());

        ResponseEntity<CustomFitProfile> request = customfitRequest.getCustomFitProfile();

        if(request.getStatusCode().equals(HttpStatus.OK) && request.getBody() != null)
        {
            try
            {

                CacheRecorder.record(((ValraVanApiAuthenticator) customfitRequest.getRestTemplate().getInterceptors().get(0)).getCurrentRequest(), request.getHeaders());
                CustomFitProfile profile = request.getBody();

                if(profile != null)
                {
                    // Each getHelper is matched by releaseHelper in the finally block, so a failed
                    // save does not leave the helper held.
                    DatabaseHelper helper = OpenHelperManager.getHelper(mTopMenuActivity, DatabaseHelper.class);

                    try
                    {
                        Dao<CustomFitProfile, Integer> daoProf = helper.getDao(CustomFitProfile.class);
                        daoProf.createOrUpdate(profile);
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        OpenHelperManager.releaseHelper();
                    }
                    // getSkippedCustomFit can hold null. A null fails when it is unboxed to
                    // boolean, and the catch below then shows the completed wording.
                    showTargetInfo(target, profile.getSkippedCustomFit());
                }
            }
            catch (Exception e)
            {
                showTargetInfo(target, false);
                e.printStackTrace();
            }


        }
        else
        {
            showTargetInfo(target, false);
        }
    }

    /**
     * Runs on the main thread. It hides the spinner, fills in the message and reveals the welcome
     * panel.
     */
    @UiThread
    void showTargetInfo(int target, boolean cancelled)
    {
        progress_terms.setVisibility(View.GONE);

        String output;
        // A skipped or cancelled setup gets the cancelled text, otherwise the completed text. Both
        // are formatted with the target passed through ValraVanCalculations.convertToHr.
        if(cancelled)
        {
            output = String.format(getString(R.string.CUSTOMFIT_CANCELLED_ANDROID), ValraVanCalculations.convertToHr(target));
        }
        else
        {
            output = String.format(getString(R.string.CUSTOMFIT_COMPLETE_ANDROID), ValraVanCalculations.convertToHr(target));
        }

        welcome_text.setText(output);

        welcome.setVisibility(View.VISIBLE);
    }

    @Click(R.id.getstartedButton)
    void getStarted()
    {
    }

    /**
     * Sets the host activity's title to the Custom Fit title string.
     */
    @Override
    protected void setTitle() {
        mTopMenuActivity.setTitle(mTopMenuActivity.getResources().getString(R.string.CUSTOMFIT_TITLE));
    }
}
