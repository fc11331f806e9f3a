/*
 * Shows a non-cancelable progress dialog with a title, a message and an optional description, and
 * sets it to 90% of the display width each time it resumes. A dismiss listener, taken from the
 * target fragment or else from the activity, is called on each dismissal before the base class
 * handles it. Before state is saved the target fragment is cleared, so a restored dialog takes its
 * listener from the activity.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_progress_dialog)
public class ProgressDialogFragment extends DialogFragment {

    @ViewById(R.id.title)
    protected TextView title;
    @ViewById(R.id.message)
    protected TextView message;
    @ViewById(R.id.desc)
    protected TextView desc;
    @ViewById(R.id.progressBar)
    protected ProgressBar progressBar;
    @ViewById(R.id.progress_view)
    LinearLayout progress_view;
    /**
     * Literal title; when non-null it is used instead of the titleStr resource id.
     */
    @FragmentArg
    String titleString;

    /**
     * titleStr and messageStr are string resource ids passed to setText(int), so they must name
     * strings that exist.
     */
    @FragmentArg
    int titleStr;
    @FragmentArg
    int messageStr;
    @FragmentArg
    String descStr;

    boolean setbackgroungTransparent = false;
    private DismissListener dismissListener;


    private static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public interface DismissListener {
        void onProgressDismiss(final DialogFragment dialog);
    }

    @AfterViews
    protected void setup() {
        setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        if (titleString != null) {
            title.setText(titleString);
        } else {
            title.setText(titleStr);
        }
        message.setText(messageStr);
        // Only null hides the description; an empty string keeps the view visible with no text.
        if(descStr == null){
            desc.setVisibility(View.GONE);
        }
        else{
            desc.setVisibility(View.VISIBLE);
            desc.setText(descStr);
        }
        if (setbackgroungTransparent) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        }
    }

    /**
     * setStyle only takes effect before the dialog is created, so this must be called before the
     * fragment is shown.
     */
    public void setTransparentBackground(boolean showtransparentBg) {
        setbackgroungTransparent = showtransparentBg;
        if (showtransparentBg) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
        }
    }

    protected void setUpUI() {
        // Sizing is skipped when the fragment has no dialog.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            // The width is 90% of the display width, so 1080 px gives 972. The height wraps the
            // content and the window is centered.
            window.setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is called before super.onDismiss.
        if (dismissListener != null) {
            dismissListener.onProgressDismiss(this);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final Fragment fragment = getTargetFragment();
        // A target fragment that does not implement the interface falls through to the activity
        // check.
        if (fragment != null && fragment instanceof DismissListener) {
            dismissListener = (DismissListener) fragment;
        } else if (getActivity() instanceof DismissListener) {
            dismissListener = (DismissListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissListener = null;
    }

    public void show(final FragmentManager fm) {
        // Adds the dialog under the class-name tag, even after the host has saved its state.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing the target with request code -1 keeps the fragment reference out of the saved
        // state, so after a restore onAttach takes the listener from the activity.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }
}
