/*
 * Shows a loading dialog during a locale change that switches between three states: progress with
 * loading text, a retry button, and an offline message. setup checks the network through the host
 * CoreActivity and goes straight to the offline state when none is available. A retry click
 * returns to progress and asks the activity to rerun the call identified by serviceType. Dismissal
 * is reported to a listener chosen in onAttach, and startDashboard hands off to the dashboard only
 * while the fragment is still attached to a CoreActivity.
 */
package com.valravan.droiduk.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.locale.SyncDataOnLocaleChange;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Only to be used for locale change
 */

@EFragment(R.layout.locale_change_loading)
public class LocaleChangeLoadingFragment extends DialogFragment {

    @ViewById(R.id.loading_circle)
    View loading_circle;

    @ViewById(R.id.loading_text)
    TextView loading_text;

    @FragmentArg
    String loadingText;

    @ViewById
    Button retry;

    @ViewById
    ProgressBar progressBar;


    /**
     * Passed unchanged to CoreActivity.retryServiceCallFailedApi on each retry.
     */
    @FragmentArg
    int serviceType;


    @AfterViews
    void setup() {

        // Removes the title and sets the fade animation each time the views are bound.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FadeTheme;

        if (loadingText != null) {
            loading_text.setText(loadingText);
        }
        // Casts the host, so this dialog needs a CoreActivity as its activity.
        if(!((CoreActivity)getActivity()).isNetworkAvailable()) {
            showNetworkNotAvailable();
        }

    }

    public void setLoadingText(String loadingText) {

        this.loadingText = loadingText;
        // Unlike the plain loading dialog, non-empty text also makes the label visible again.
        if (loading_text != null) {
            loading_text.setText(loadingText);
            if (loadingText == null || loadingText.isEmpty()) {
                loading_text.setVisibility(View.GONE);
            }
            else {
                loading_text.setVisibility(View.VISIBLE);
            }
        }
    }

    // Container Activity must implement this interface
    public interface LoadingDialogListener {
        void onDismissDialog(DialogFragment dialog);

    }

    private LoadingDialogListener loadingDialogListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check if the target fragment specified is the loading fragment
        // then assign its target as a callback otherwise default to the
        // activitys callback reference
        Fragment fragment = getTargetFragment();
        // The target fragment is used only if it is a LocaleChangeLoadingFragment; otherwise the
        // activity is used if it implements the listener.
        if (fragment != null
                && fragment instanceof LocaleChangeLoadingFragment) {
            // Set the callback
            loadingDialogListener = (LoadingDialogListener) fragment;
        } else if (getActivity() instanceof LoadingDialogListener) {
            loadingDialogListener = (LoadingDialogListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loadingDialogListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d("dismisslistener", loadingDialogListener+">>>>>>>>>>>");
        if (loadingDialogListener != null) {
            loadingDialogListener.onDismissDialog(this);
        }
    }


    /**
     * Needs bound views; hides progress and text so only the retry button is shown.
     */
    public void showRetry() {
        retry.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loading_text.setVisibility(View.GONE);
    }

    public void showNetworkNotAvailable() {

        retry.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loading_text.setVisibility(View.VISIBLE);
        // Replaces the label text with the offline string, which is why showProgress restores
        // loadingText afterwards.
        loading_text.setText(R.string.OFFLINE_STATUS);

    }

    @Click
    protected void retry() {

        // Switches back to progress before the activity retries, so the button is hidden and
        // cannot be tapped again while the call runs.
        showProgress();
        Log.d(SyncDataOnLocaleChange.TAG, "Retrying: restarting service");

        ((CoreActivity) getActivity()).retryServiceCallFailedApi(serviceType);
    }

    public void showProgress() {
        retry.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Puts back the original argument text that the offline state overwrote.
        loading_text.setText(loadingText);
        loading_text.setVisibility(View.VISIBLE);
    }






   protected boolean startDashboard() {

       boolean dashboardStarted = false;

       //Start dashboard if the Loading Fragment is still attached to the activity

        if(getActivity() != null) {

            // Returns false when detached or when hosted by another activity type, so the caller
            // can choose what to do instead.
            if(getActivity() instanceof CoreActivity){
                ((CoreActivity)getActivity()).startDashboard(false);
                dashboardStarted = true;
            }

        }

       return dashboardStarted;
    }
}
