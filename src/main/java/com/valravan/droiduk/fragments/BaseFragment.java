/*
 * Base for the app's fragments: each one must supply setTitle, which runs on every start. Dialog
 * helpers delegate to the host CoreActivity, and resuming asks a TopMenuActivity host to check its
 * pending job.
 */
package com.valravan.droiduk.fragments;

import android.support.v4.app.Fragment;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.TopMenuActivity;

public abstract class BaseFragment extends Fragment {
    CoreActivity coreActivity;

    protected ProgressDialogFragment progressDialogFragment;

    protected abstract void setTitle();

    @Override
    public void onStart() {
        super.onStart();
        setTitle();
    }

    public ProgressDialogFragment showProgressDialog(int titleStr, int descStr) {
        // Keeps the shown dialog in progressDialogFragment so subclasses can dismiss it later. The
        // null argument fills the third parameter.
        progressDialogFragment = getCoreActivity().getAndShowProgressDialogFragment(this, titleStr, null, descStr);
        return progressDialogFragment;
    }

    public GeneralDialogFragment showGeneralDialog(int titleStr) {
        return getCoreActivity().showGeneralMsg(this, titleStr);
    }

    public GeneralDialogFragment showGeneralDialog(int titleStr, int descStr) {
        return getCoreActivity().showGeneralMsg(this, titleStr, descStr);
    }

    /**
     * Casts and caches the host on first use, so the fragment must be attached to a CoreActivity.
     * Any other host throws ClassCastException.
     */
    public CoreActivity getCoreActivity(){
        if(coreActivity == null) {
            coreActivity = (CoreActivity) getActivity();
        }

        return coreActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, only when the host is a TopMenuActivity.
        if (getActivity() instanceof TopMenuActivity) {
            ((TopMenuActivity) getActivity()).checkStartJob();
        }
    }
}
