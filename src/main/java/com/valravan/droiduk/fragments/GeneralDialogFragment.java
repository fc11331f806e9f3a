/*
 * Shows a one-button message dialog whose title, message and title gravity come from fragment
 * arguments. On OK it notifies a GeneralDialogListener, taken from the target fragment or else the
 * host activity, and then dismisses; onResume sizes the window to 90% of the display width.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ok_dialog)
public class GeneralDialogFragment extends DialogFragment {

    private static final String TAG = GeneralDialogFragment.class.getSimpleName();

    @ViewById(R.id.ok)
    protected Button btn_ok;

    @ViewById(R.id.title)
    protected TextView title;

    @ViewById(R.id.message)
    protected TextView message;

    @FragmentArg
    int descStr, titleStr;

    @FragmentArg
    String  descString;

    @FragmentArg
    int gravity;


    @AfterViews
    protected void setup() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        // A titleStr of 0 means no title, so the title view is hidden.
        if(titleStr == 0)
            title.setVisibility(View.GONE);
        else
            title.setText(titleStr);

        // A non-null descString takes precedence over the descStr resource id.
        if(descString != null)
            message.setText(descString);
        else
          message.setText(descStr);

        // A gravity of 0 keeps the layout's default and applies only to the title.
        if(gravity != 0)
            title.setGravity(gravity);
    }

    private GeneralDialogListener generalDialogListener;




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment targetFragment = getTargetFragment();
        // The target fragment is preferred; the activity is used only when the target is absent or
        // does not implement the interface.
        if (targetFragment != null && targetFragment instanceof GeneralDialogListener) {
            generalDialogListener = (GeneralDialogListener) targetFragment;
        } else if (getActivity() instanceof GeneralDialogListener) {
            generalDialogListener = (GeneralDialogListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        generalDialogListener = null;
    }

    @Click(R.id.ok)
    void onOkClick() {
        if(null != generalDialogListener) {
            // The listener is called before dismiss and receives this dialog.
            generalDialogListener.onOk(this);
        }
        dismiss();
    }

    public void show(FragmentManager fm) {
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public interface GeneralDialogListener {
        void onOk(DialogFragment dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;

        // The width is 90% of the display, truncated: a 1080-pixel display gives 972. The height
        // wraps the content, and the layout is reapplied on each resume.
        window.setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
    }
}
