/*
 * Screen that either starts a forgot-password request or completes a password reset from a link.
 * With the isReset extra it adds the forgot-password form. Otherwise the intent's data path
 * carries the email and reset token. If the user is still signed in, it first signs them out in
 * the background and shows the reset form only when a Logout event arrives; otherwise it shows the
 * form at once. onNewIntent repeats this choice for each new link.
 */
package com.valravan.droiduk;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.ForgotPasswordFragment;
import com.valravan.droiduk.fragments.ForgotPasswordFragment_;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.fragments.ResetPasswordFragment;
import com.valravan.droiduk.fragments.ResetPasswordFragment_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.LogoutJob;
import com.valravan.droiduk.support.models.Logout;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseActionBarActivity {

    ProgressDialogFragment progressDialogFragment;

    @Extra
    boolean isReset;

    @AfterViews
    protected void setUp() {
        setUp(toolbar);
        menu_close_button.setVisibility(View.GONE);

        // isReset takes precedence over a stored access token, and a null or empty token counts as
        // signed out.
        if (isReset) {
            ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, forgotPasswordFragment).commit();
        } else if (getAccessToken()!=null && !getAccessToken().isEmpty()){
            logout();
        } else {
            showResetPassword();
        }
    }

    @ViewById
    Toolbar toolbar;

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Log.d("on new intent", ">>>");
        // Replaces the stored intent so showResetPassword reads the new link's data instead of the
        // one that first launched the activity.
        setIntent(intent);
        if (getAccessToken()!=null && !getAccessToken().isEmpty()){
            logout();
        } else {
            showResetPassword();
        }
    }

    @ViewById(R.id.root_container)
    FrameLayout root_container;

    protected void showResetPassword(){
        try {
            Intent intent = getIntent();
            Uri uri;
            intent.getAction();
            uri = intent.getData();
            // Example: the path /first/second gives email first and token second. No data, or
            // fewer than two segments, throws; the exception is logged below and no form is shown.
            List<String> segments = uri.getPathSegments();
            String userEmail = segments.get(0);
            String token = segments.get(1);
            ResetPasswordFragment resetPasswordFragment = ResetPasswordFragment_.builder().emailId(userEmail).resetToken(token).build();
            // Uses replace rather than add, so a later link swaps out the earlier reset form
            // instead of stacking another on top.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_container, resetPasswordFragment)
                    .commit();
        } catch (Exception e){
            Log.e("ForgotPasswordActivity", "Cannot show reset password form", e);
        }
    }

    protected void logout(){
        showLoading(true);
        EventBus.getDefault().post(new AnalyticsEvent(
                getResources().getString(R.string.ga_screen_account),
                getResources().getString(R.string.ga_action_account_sign_out)));
        cleanup();
    }

    @Bean
    LogoutJob logoutCleanup;

    @Background
    void cleanup() {

        // Runs on a background thread. Only the first account of this type has its token
        // invalidated and is removed; with no account that step is skipped, and the logout job is
        // queued either way.
        Account[] list = mAccountManager.getAccountsByType("com.valravan.droid");
        if (list.length > 0) {
            invalidateAuthToken(list[0], "Full access");
            mAccountManager.removeAccount(list[0], null, null);
        }
        manager.addJobInBackground(logoutCleanup);
    }

    /**
     * Ends the sign-out path begun in logout: it clears the loading state shown there and then
     * reads the reset link.
     */
    public void onEvent(Logout logout) {
        showLoading(false);
        showResetPassword();
    }
}
