/*
 * Shows the settings screen and adapts it to whether the host activity holds an access token: with
 * none, the account-only rows are hidden; with one, the header shows the stored name and email.
 * The calendar and notification switches mirror flags in the host's preferences, and each toggle
 * writes the flag back and posts an analytics event. Row clicks open other screens by intent, and
 * the language and location screens open only when the host reports a network. Logout invalidates
 * and removes the first matching account off the UI thread, queues a cleanup job, and swaps in the
 * dashboard when a Logout event arrives on the event bus.
 */
package com.valravan.droiduk.dashboard;

import android.accounts.Account;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.locale.LocaleHelper;
import com.valravan.droiduk.profile.UpdateUserProfileActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.LogoutJob;
import com.valravan.droiduk.support.models.Logout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EFragment(R.layout.settings)
public class SettingsFragment extends BaseFragment {

    /**
     * Sent with the profile edit launch; because startActivityForResult is called on the host
     * activity, the result is delivered to the host's onActivityResult and not to this fragment.
     */
    public static final int UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE = 1309;

    @ViewById(R.id.calendarSwitch)
    Switch calendarSwitch;

    @ViewById(R.id.notificationsSwitch)
    Switch notificationsSwitch;

    @ViewById(R.id.reminder_frame)
    RelativeLayout reminder_frame;

    @ViewById(R.id.calendar_frame)
    RelativeLayout calendar_frame;

    @ViewById(R.id.settingHeaderLayout)
    RelativeLayout settingHeaderLayout;

    @ViewById(R.id.emailLayout)
    RelativeLayout emailLayout;
    @ViewById(R.id.myPurchageLayout)
    RelativeLayout myPurchageLayout;
    @ViewById(R.id.inviteFriends)
    RelativeLayout inviteFriends;
    @ViewById(R.id.editProfile)
    RelativeLayout editProfile;
    @ViewById(R.id.logoutLayout)
    RelativeLayout logoutLayout;

    @ViewById(R.id.nameHeaderLayout)
    RelativeLayout nameHeaderLayout;
    @ViewById(R.id.emailTextView)
    TextView emailTextView;
    @ViewById(R.id.nameHeaderTextView)
    TextView nameHeaderTextView;

    @ViewById(R.id.editProfileBorderView)
    View editProfileBorderView;

    @ViewById(R.id.helpLayout)
    RelativeLayout helpLayout;

    @ViewById(R.id.aboutLayout)
    RelativeLayout aboutLayout;

    @ViewById(R.id.countryName)
    TextView countryName;

    @ViewById(R.id.locationSetting)
    RelativeLayout locationSetting;

    @ViewById(R.id.languageName)
    TextView languageName;

    @StringRes(R.string.CF_SETTINGS_INFO_TXT)
    String settings_title;

    @StringRes(R.string.feedback_link)
    String feedback_link;

    /**
     * Injected store read for the name, email and membership number; the switch flags and country
     * code are read instead through the host activity's own preferences field.
     */
    @Pref
    ValraVanPreferences_ preferences;

    /**
     * Set at the start of setup by casting the host; every later method here calls through it, so
     * they rely on setup having run and on the host being a TopMenuActivity_, otherwise the cast
     * throws ClassCastException.
     */
    TopMenuActivity_ mTopMenuActivity;

    private Dialog developerOptions;

    /**
     * Queued on the host's job manager by cleanup, after the account is dropped.
     */
    @Bean
    LogoutJob logoutCleanup;


    @ViewById(R.id.membershipLayout)
    RelativeLayout membershipLayout;

    @ViewById(R.id.membershipValueTextView)
    TextView membershipValueTextView;

    /**
     * Runs once the views are bound. A null or empty token hides the eight account-only views,
     * including location and membership; otherwise the header joins first and last name with one
     * space, so stored X and Y show as "X Y".
     */
    @AfterViews
    void setup() {

        mTopMenuActivity = (TopMenuActivity_) getActivity();
        // The host must also extend CoreActivity; this token alone decides which variant of the
        // screen the user sees.
        String token = ((CoreActivity) getActivity()).getAccessToken();

        if (token == null || token.isEmpty()) {
            emailLayout.setVisibility(View.GONE);
            myPurchageLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            nameHeaderLayout.setVisibility(View.GONE);
            editProfile.setVisibility(View.GONE);
            editProfileBorderView.setVisibility(View.GONE);
            locationSetting.setVisibility(View.GONE);
            membershipLayout.setVisibility(View.GONE);
        }else{
            nameHeaderTextView.setText(preferences.memberFirstName().get() + " " + preferences.memberLastName().get());
            emailTextView.setText(preferences.memberEmail().get());
        }

        // The stored flags are applied before the listeners are attached, so restoring the state
        // neither writes the same value back nor posts an analytics event.
        calendarSwitch.setChecked(mTopMenuActivity.preferences.addEventsToCalendar().get());
        notificationsSwitch.setChecked(mTopMenuActivity.preferences.enableNotifications().get());

        //set listener
        setSwitchChangeListener();

        // The language label uses a case-insensitive code match: th gives Thai, de gives German,
        // and every other code falls back to English.
        countryName.setText(Util.getCountryName());
        String selectedLanguageCode = LocaleHelper.getLocalLanguageFromPreferences(ValraVanApplication.getInstance().getPreferences());

        String selectedLanguageName;
        if (selectedLanguageCode.equalsIgnoreCase(LocaleHelper.LanguageCode.th.toString())) {
            selectedLanguageName =getResources().getString(R.string.CF_THAI);
        } else if (selectedLanguageCode.equalsIgnoreCase(LocaleHelper.LanguageCode.de.toString())) {
            selectedLanguageName =getResources().getString(R.string.CF_DEUTSCH);
        } else {
            selectedLanguageName =getResources().getString(R.string.CF_ENGLISH);
        }
        languageName.setText(selectedLanguageName);

    }

    @Override
    protected void setTitle() {
        mTopMenuActivity.setTitle(settings_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each switch writes its new state straight into the host's preferences on every change, then
     * posts an analytics event whose label is enabled or disabled.
     */
    protected void setSwitchChangeListener() {

        calendarSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                mTopMenuActivity.preferences.addEventsToCalendar().put(isChecked);
                EventBus.getDefault().post(new AnalyticsEvent(
                        getResources().getString(R.string.ga_screen_settings),
                        getResources().getString(R.string.ga_action_settings_calendar),
                        isChecked ? "enabled" : "disabled"));
            }
        });

        notificationsSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                mTopMenuActivity.preferences.enableNotifications().put(isChecked);
                EventBus.getDefault().post(new AnalyticsEvent(
                        getResources().getString(R.string.ga_screen_settings),
                        getResources().getString(R.string.ga_action_settings_notification),
                        isChecked ? "enabled" : "disabled"));
            }
        });

    }

    /**
     * Runs as a background task under the id cancel_on_destroy. It requests API root + urls/ +
     * country code + / + url_end; with country gb and end help, that is root/urls/gb/help. A 200
     * response opens that same URL. Any other status opens the Location header value, and a
     * missing header passes null, so goToLink reports a connection error. An exception hides the
     * loader and reports offline. In every case the clicked view is re-enabled afterwards, which
     * restores a button that a caller disabled before starting.
     */
    @Background(id = "cancel_on_destroy")
    void retrieveUrl(final String url_end, final View clickedButton) {

        try {
            mTopMenuActivity.showLoading(true); //show progressDialog

            HttpResponse response;
            HttpGet webCall;

            HttpClient httpClient = new CustomHttpClient().getNewHttpClient();
            // With redirects off, a redirect response reaches the status check below still
            // carrying its Location header, instead of being followed.
            HttpClientParams.setRedirecting(httpClient.getParams(), false);

            ValraVanApplication app = ValraVanApplication.getInstance();

            String url_pack = app.getApiRootUrl() + "urls/" + mTopMenuActivity.preferences.countryCode().get() + "/" + url_end;

            webCall = new HttpGet(url_pack);
            webCall.addHeader("Authorization", "Basic " + app.getApiAuthenticationHash());
            response = httpClient.execute(webCall);
            // Only the status line and headers are read after this shutdown; the response body is
            // never used.
            httpClient.getConnectionManager().shutdown();
            if (response.getStatusLine().getStatusCode() == 200) { // this is the regular happy path for when a redirect isn't required.
                mTopMenuActivity.showLoading(false); //hides progressDialog
                this.goToLink(url_pack);
            } else {
                mTopMenuActivity.showLoading(false); //hides progressDialog
                final Header header = response.getFirstHeader("Location");
                String finalUrl = null;
                if (header != null) {
                    finalUrl = header.getValue();
                }
                this.goToLink(finalUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTopMenuActivity.showLoading(false); //hides progressDialog
            mTopMenuActivity.reportOffline();
        }
        // Re-enabled on the UI thread, after a failure as well as after a link.
        clickedButton.post(new Runnable() {
            @Override
            public void run() {
                clickedButton.setEnabled(true);
            }
        });
    }


    /**
     * Opens the URL in whatever app handles ACTION_VIEW; a null or empty URL shows a connection
     * error instead.
     */
    @UiThread
    void goToLink(final String url) {
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {
            mTopMenuActivity.reportError("Connection error");
        }
    }

    @Click(R.id.myPurchageLayout)
    public void onMyPurcaseClicke() {

        Intent intent = new Intent(MyPurchaseActivity_.intent(getActivity()).get());
        startActivity(intent);
    }
    @Click(R.id.inviteFriends)
    public void onInviteClicked() {

        Intent intent = new Intent(InviteFriendActivity_.intent(getActivity()).get());
        startActivity(intent);
    }
    @Click(R.id.editProfile)
    public void onEditProfileClicked() {

        // The result is requested through the host activity, so it arrives there under
        // UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE; the slide transition is applied after the
        // start call.
        TopMenuActivity_ mParentActivity = (TopMenuActivity_) getActivity();
        Intent intent = UpdateUserProfileActivity_.intent(mParentActivity.getBaseContext()).get();
        getActivity().startActivityForResult(intent, UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE);
        mParentActivity.useSlideInTransition();

    }
    /**
     * Shows the loader and logs the sign-out before handing off to cleanup. The loader stays up
     * until goToDashboard hides it on a Logout event.
     */
    @Click(R.id.logoutLayout)
    void logout() {

        mTopMenuActivity.showLoading(true);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_account),
                getResources().getString(R.string.ga_action_account_sign_out)));
        cleanup();
    }

    /**
     * Runs on a background thread and handles only the first account of the matching type. Its
     * token for the Full access type is invalidated and the account removed with no callback. The
     * cleanup job is queued whether or not any account was found.
     */
    @Background
    void cleanup() {
        Account[] list = mTopMenuActivity.mAccountManager.getAccountsByType("com.valravan.droid");
        if (list.length > 0) {
            mTopMenuActivity.invalidateAuthToken(list[0], "Full access");
            mTopMenuActivity.mAccountManager.removeAccount(list[0], null, null);
        }

        mTopMenuActivity.manager.addJobInBackground(logoutCleanup);
    }

    /**
     * The event bus calls this on the main thread for each Logout event, but only while this
     * fragment is registered, that is, between onResume and onPause.
     */
    public void onEventMainThread(Logout event) {
        goToDashboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because it unregisters here, a Logout event posted while the fragment is paused is not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps the fragment from registering twice, which the event bus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Refreshed on every resume so a number changed in the membership screen shows on return;
        // an empty stored value leaves the current text in place.
        if (!TextUtils.isEmpty(preferences.membershipNumber().get())) {
            membershipValueTextView.setText(preferences.membershipNumber().get());
        }

    }

    /**
     * Hides the loader shown by logout and replaces this screen with a new dashboard fragment
     * through the host's method that adds it without a back-stack entry.
     */
    public void goToDashboard() {
        mTopMenuActivity.showLoading(false);
        Fragment mDashboardFragment = new DashboardFragment_();
        mTopMenuActivity.addNewFragmentWithOutBackStack(mDashboardFragment);
    }

    @Click(R.id.helpLayout)
    public void onHelpClicked() {
        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        // Only the help launch passes screenType 0; the about launch sends just the fragment
        // selector.
        intent.putExtra("screenType", 0);
        startActivity(intent);
    }

    @Click(R.id.aboutLayout)
    public void onAboutClicked() {
        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_ABOUT_FRAGMENT);
        startActivity(intent);
    }

    @Click(R.id.languageSetting)
    public void onLanguageSettingClicked() {

        // Without a network, a general message is shown and the language screen is not opened; the
        // location row below follows the same rule.
        if (mTopMenuActivity.isNetworkAvailable()) {
            Intent intent = new Intent(LanguageSettingActivity_.intent(this.getActivity()).get());
            startActivity(intent);
        }else{
            mTopMenuActivity.showGeneralMsg(com.valravan.droiduk.R.string.workout_unsynced_description);
        }
    }

    @Click(R.id.locationSetting)
    public void onLocationSettingClicked() {

        if (mTopMenuActivity.isNetworkAvailable()) {
            Intent intent = new Intent(LocationSettingActivity_.intent(this.getActivity()).get());
            startActivity(intent);
        }else{
            mTopMenuActivity.showGeneralMsg(com.valravan.droiduk.R.string.workout_unsynced_description);
        }
    }

    @Click(R.id.membershipLayout)
    public void onMembershipItemClicked() {

        Intent intent = new Intent(MembershipSettingActivity_.intent(this.getActivity()).get());
        startActivity(intent);
    }

}
