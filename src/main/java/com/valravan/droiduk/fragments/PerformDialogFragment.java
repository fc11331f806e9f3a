/*
 * Shows a full-width, frameless, non-cancelable dialog whose prompt and message texts are chosen
 * by an integer type argument, and reports OK or cancel to a listener together with that type.
 * Listeners come from the target fragment when one is set and otherwise from the activity, and
 * they are resolved in onAttach, before any click can happen. Each button handler notifies its
 * listener first and then dismisses.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.perform_close)
public class PerformDialogFragment extends DialogFragment {

    @ViewById
    Button btn_ok;
    @ViewById
    Button btn_cancel;
    @ViewById
    TextView tv_prompt;
    @ViewById
    TextView tv_message;
    /**
     * Selects the texts. TYPE_PERFORM_DIALOG_CLOSE (0) is also the value when no argument is
     * given, and TYPE_PERFORM_DIALOG_TICK is 1; any other value leaves the texts from the layout.
     */
    @FragmentArg
    int type;

    public static final int TYPE_PERFORM_DIALOG_CLOSE = 0;
    public static final int TYPE_PERFORM_DIALOG_TICK = 1;

    private AgreePerformClickListener mAgreeClickListener;
    private DismissPerformListener dismissListener;

    private static final String TAG = PerformDialogFragment.class.getSimpleName();

    /**
     * The type is passed back so that a single listener can tell the two kinds of this dialog
     * apart.
     */
    public interface AgreePerformClickListener {
        void onAgreePerform(final DialogFragment dialog, int type);
    }

    public interface DismissPerformListener {
        void onDismissPerform(final DialogFragment dialog, int type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate, before the dialog is created, so that the frameless
        // translucent theme applies to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @AfterViews
    protected void setUp() {

        setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        if (type == TYPE_PERFORM_DIALOG_CLOSE) {
            tv_prompt.setText(R.string.CF_PERFORM_CHALLENGE_CLOSE_WARNING);
            tv_message.setText(R.string.perform_close_button_message);
        } else if (type == TYPE_PERFORM_DIALOG_TICK) {
            tv_prompt.setText(R.string.perform_pause_button_prompt);
            tv_message.setText(R.string.perform_pause_button_message);
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final Fragment targetFragment = getTargetFragment();
        // When a target fragment exists the activity is not consulted, even for an interface the
        // fragment does not implement.
        if (targetFragment != null) {
            if (targetFragment instanceof AgreePerformClickListener) {
                mAgreeClickListener = (AgreePerformClickListener) targetFragment;
            }
            if (targetFragment instanceof DismissPerformListener) {
                dismissListener = (DismissPerformListener) targetFragment;
            }
        } else {
            if (getActivity() instanceof AgreePerformClickListener) {
                mAgreeClickListener = (AgreePerformClickListener) getActivity();
            }
            if (getActivity() instanceof DismissPerformListener) {
                dismissListener = (DismissPerformListener) getActivity();
            }
        }
    }

    @Click(R.id.btn_cancel)
    void onCancelClick() {
        if (dismissListener != null) {
            dismissListener.onDismissPerform(this, type);
        }
        dismiss();
    }

    @Click(R.id.btn_ok)
    void onOkClick() {
        if (mAgreeClickListener != null) {
            mAgreeClickListener.onAgreePerform(this, type);

        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAgreeClickListener = null;
    }

    public void show(final FragmentManager fm) {
        // commitAllowingStateLoss allows the dialog to be added after the host has saved its
        // state, in which case it is not restored from that state.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The window takes the full display width and fills the height of its parent.
        window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
    }

}
