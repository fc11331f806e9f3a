/*
 * Shows the About screen: a version label and buttons that open the store listing, the terms page,
 * the support page and the why-join screen. setup runs once the views are bound and stores the
 * hosting TopMenuActivity, which the later handlers use for loading state, transitions and
 * preferences. The terms and support buttons disable themselves and call retrieveUrl. retrieveUrl
 * asks the API for a country-specific link off the UI thread. goToLink then opens the chosen URL
 * in a web view and re-enables the button.
 */
package com.valravan.droiduk.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.workout.CommanWebivewActivity_;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EFragment(R.layout.aboutus)
public class AboutFragment extends BaseFragment {

    @ViewById(R.id.background)
    ImageView background;

    @StringRes(R.string.ABOUT_TITLE)
    String title;

    @ViewById(R.id.version)
    TextView version;

    /**
     * The support and terms strings are the last path segment sent to the urls endpoint, and
     * retrieveUrl compares its search argument against them to choose a static fallback link.
     */
    @StringRes(R.string.feedback_link)
    String support;
    @StringRes(R.string.faqs_link)
    String faqs;
    @StringRes(R.string.terms_app_link)
    String terms;
    @StringRes(R.string.privacy_link)
    String privacy;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    @ViewById(R.id.about_contact_button)
    View writeFeedback;

    @ViewById(R.id.whyJoinLinLayout)
    LinearLayout whyJoinLinLayout;

    /**
     * Set in setup and read by every handler; the cast requires the fragment to be hosted by a
     * TopMenuActivity, and otherwise setup throws ClassCastException.
     */
    private TopMenuActivity mParentActivity;

    @AfterViews
    void setup() {
        mParentActivity = (TopMenuActivity) getActivity();

        // With versionName 2.3 and versionCode 41 the label becomes the app name, then "  v2.3"
        // (the separator space plus the leading space here), then the build variant name, then "
        // (41)".
        String versionName = " v";
        try {
            // Both lookups query the installed package by its own name; if the name is not found,
            // the label keeps its layout text and the entitlement check below still runs.
            versionName += this.mParentActivity.getPackageManager().getPackageInfo(this.mParentActivity.getPackageName(), 0).versionName;
            int versionCode = this.mParentActivity.getPackageManager().getPackageInfo(this.mParentActivity.getPackageName(), 0).versionCode;
            version.setText(getString(R.string.app_name) + " " + versionName + getString(R.string.build_variant_name) + " (" + versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without the Club entitlement the contact button and the why-join layout are hidden.
        if (!this.mParentActivity.hasEntitlement("Club")) {
            writeFeedback.setVisibility(View.GONE);
            whyJoinLinLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The check is needed because background can already be null once the view has been torn
        // down; clearing the drawable drops the image reference before destruction.
        if(background != null) {
            background.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Click(R.id.about_write_review)
    void openPlayStore(View view) {
        Uri uri = Uri.parse("market://details?id=com.valravan.droiduk");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity out of the history stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.app_play_store_url))));
        }
    }

    /**
     * Runs off the UI thread under the "cancel_on_destroy" task id. The click handler disabled the
     * view before calling this; goToLink re-enables it, or the catch after a failed lookup.
     */
    @Background(id = "cancel_on_destroy")
    void retrieveUrl(String search, View view) {
        // Declared outside the try so the finally block can shut its connection manager down; it
        // stays null if client creation throws.
        HttpClient httpClient = null;
        try {
            this.mParentActivity.showLoading(true);

            // Redirects are not followed so that the Location header can be read
            httpClient = new CustomHttpClient().getNewHttpClient();
            HttpClientParams.setRedirecting(httpClient.getParams(), false);

            // Get country
            Locale.getDefault().getCountry();

            // For example, country code gb and a search equal to the terms string give <api
            // root>urls/gb/<terms>.
            String finalUrl = ValraVanApplication.getInstance().getApiRootUrl() + "urls/" + this.mParentActivity.preferences.countryCode().get() + "/" + search;

            HttpGet request = new HttpGet(finalUrl);
            request.addHeader("Authorization", "Basic " + ValraVanApplication.getInstance().getApiAuthenticationHash());

            HttpResponse response = httpClient.execute(request);
            // A 200 means the API serves the page itself, so the request URL is opened. Any other
            // status opens the Location header value, or the static link when the header is absent.
            if (response.getStatusLine().getStatusCode() == 200) {
                goToLink(finalUrl, view);
            } else {
                // Only terms and support get a static fallback; any other search keeps the API URL
                // as its fallback.
                if (search.equals(terms)) {
                    finalUrl = getString(R.string.term_condition_static_link);
                } else if (search.equals(support)) {
                    finalUrl = getString(R.string.feedback_static_link);
                }
                // Loading is hidden here and again in goToLink; the 200 branch relies on goToLink
                // alone.
                this.mParentActivity.showLoading(false);
                Header resolvedLocation = response.getFirstHeader("Location");
                goToLink(resolvedLocation != null ? resolvedLocation.getValue() : finalUrl, view);
            }
        } catch (Exception e) {
            this.mParentActivity.showLoading(false);
            this.mParentActivity.reportOffline();
            // This method runs in the background, so the button is re-enabled by posting to the
            // view's UI thread rather than calling setEnabled directly.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            });
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @UiThread
    void goToLink(String url, View view) {
        // Launch a web view with this page
        view.setEnabled(true);
        Intent intent = CommanWebivewActivity_.intent(getActivity()).webUrl(url).get();
        startActivity(intent);
        this.mParentActivity.useSlideInTransition();
        this.mParentActivity.showLoading(false);
    }

    @Click(R.id.about_terms_button)
    void terms(View view) {
        // Only the terms button logs an analytics event; contactSupport goes straight to the
        // lookup.
        EventBus.getDefault().post(new AnalyticsEvent(
                getResources().getString(R.string.ga_screen_about),
                getResources().getString(R.string.ga_action_about_terms)));
        // Disabling first blocks repeat taps from starting parallel lookups until goToLink or the
        // failure path re-enables the view.
        view.setEnabled(false);
        retrieveUrl(terms, view);
    }

    @Click(R.id.about_contact_button)
    void contactSupport(View view) {
        view.setEnabled(false);
        retrieveUrl(support, view);
    }

    @Click(R.id.why_join)
    void onClickWhyJoin() {
        Intent intent = new Intent(WhyJoinFFActivity_.intent(getActivity()).get());
        startActivity(intent);
        this.mParentActivity.useSlideInTransition();
    }

    @Override
    protected void setTitle() {
        // Titles the hosting activity with the ABOUT_TITLE string.
        mParentActivity.setTitle(title);
    }
}
