/*
 * Shows a modal confirmation dialog with a title, an optional message and up to three buttons, all
 * filled from fragment arguments. onAttach picks the listeners from the target fragment if one is
 * set, or otherwise from the host activity. setUp fills the views once they exist, and each button
 * click notifies its listener and then dismisses. With setAlignment on, setViewAttributes restyles
 * the dialog and replaces the message with a terms notice that contains one clickable span. That
 * span reports taps through MessageClickedListener.
 */
package com.valravan.droiduk.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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

/**
 * Fields marked FragmentArg are filled from the arguments bundle before the view exists; absent
 * keys keep the defaults shown here.
 */
@EFragment(R.layout.fragment_dialog_agree_disagree)
public class AgreeDisagreeDialogFragment extends DialogFragment {

    private static final String TAG = AgreeDisagreeDialogFragment.class.getSimpleName();

    @ViewById(R.id.title_agree_disagree_dialog)
    TextView title_agree_disagree_dialog;

    @ViewById(R.id.ok_btn)
    Button ok_btn;

    @ViewById(R.id.cancel_btn)
    Button cancel_btn;

    @ViewById(R.id.neutral_btn)
    Button neutral_btn;

    @FragmentArg
    String title;

    @FragmentArg
    String descStr;

    @ViewById(R.id.message_agree_disagree_dialog)
    TextView message_agree_disagree_dialog;

    private AgreeClickListener mAgreeClickListener;

    @FragmentArg
    String okStr;

    @FragmentArg
    String cancelStr;

    @FragmentArg
    String neutralStr;

    private DismissListener dismissListener;

    @FragmentArg
    boolean setAlignment = false;

    private MessageClickedListener messageClickedListener;

    @FragmentArg
    int requestCode = 0;

    /**
     * Runs after the layout views are bound; the ViewById fields are null before this point.
     */
    @AfterViews
    protected void setUp() {
        // With cancel disabled, back and outside touches do not close the dialog, so the buttons
        // are the only way out.
        setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        title_agree_disagree_dialog.setText(title);

        message_agree_disagree_dialog.setText(descStr);
        // An empty or null message hides the message view entirely rather than leaving a blank
        // gap.
        if(TextUtils.isEmpty(descStr)) {
            message_agree_disagree_dialog.setVisibility(View.GONE);
        }

        //Setting default value if no values are set
        if(okStr != null && !okStr.isEmpty()) {
            ok_btn.setText(okStr);
        }
        if(cancelStr != null) {
            cancel_btn.setText(cancelStr);
        }

        // The neutral button appears only when a non-empty label is given.
        if (!TextUtils.isEmpty(neutralStr)) {
            neutral_btn.setText(neutralStr);
        } else {
            neutral_btn.setVisibility(View.GONE);
        }

        if(setAlignment) {
            setViewAttributes();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A set target fragment takes precedence. If one exists, the activity is never consulted,
        // even when the target implements none of the listener interfaces.
        Fragment targetFrag = getTargetFragment();
        if (targetFrag != null) {
            if (targetFrag instanceof AgreeClickListener) {
                mAgreeClickListener = (AgreeClickListener) targetFrag;
            }
            if (targetFrag instanceof DismissListener) {
                dismissListener = (DismissListener) targetFrag;
            }
            if(targetFrag instanceof MessageClickedListener){
                messageClickedListener = (MessageClickedListener) targetFrag;
            }
            if(targetFrag instanceof NeutralClickListener) {
                neutralClickListener = (NeutralClickListener) targetFrag;
            }
        } else {
            if (getActivity() instanceof AgreeClickListener) {
                mAgreeClickListener = (AgreeClickListener) getActivity();
            }
            if (getActivity() instanceof DismissListener) {
                dismissListener = (DismissListener) getActivity();
            }
            if(getActivity() instanceof MessageClickedListener){
                messageClickedListener = (MessageClickedListener) getActivity();
            }
            if(getActivity() instanceof NeutralClickListener) {
                neutralClickListener = (NeutralClickListener) getActivity();
            }
        }
    }

    @Click(R.id.cancel_btn)
    void onCancelClick() {
        // Only the cancel path notifies DismissListener; the ok and neutral buttons do not call
        // it.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
        dismiss();
    }

    @Click(R.id.ok_btn)
    void onOkClick() {
        if (mAgreeClickListener != null) {
            mAgreeClickListener.onAgree(this);
        }
        dismiss();
    }

    private NeutralClickListener neutralClickListener;

    @Click(R.id.neutral_btn)
    void onNeutralClick() {
        if (neutralClickListener != null) {
            neutralClickListener.onNeutralClick(this);
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the agree listener is released on detach; the other listener fields keep their
        // references.
        mAgreeClickListener = null;
    }

    public void show(FragmentManager fragmentManager) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state has been
        // saved, at the price that this add may not survive a restore.
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public interface DismissListener {
        public void onDismiss(DialogFragment dialogFragment);
    }

    public interface AgreeClickListener {
        public void onAgree(DialogFragment dialogFragment);
    }

    public interface NeutralClickListener {
        public void onNeutralClick(DialogFragment dialogFragment);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizes the dialog each time it resumes, to 90% of the display's width in portrait or 90%
        // of its height in landscape. For example, a 1080x1920 portrait display gives 972px, with
        // the height wrapping the content.
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            window.setLayout((int) (height * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            window.setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        window.setGravity(Gravity.CENTER);
    }

    /**
     * Restyles title and message to left alignment and fixed fonts and sizes, then overwrites the
     * message with a fixed terms notice whose final phrase becomes a link.
     */
    public void setViewAttributes(){
        title_agree_disagree_dialog.setGravity(Gravity.LEFT);
        message_agree_disagree_dialog.setGravity(Gravity.LEFT);

        ok_btn.setTextColor((getResources().getColor(R.color.dialog_text_color)));
        cancel_btn.setTextColor((getResources().getColor(R.color.dialog_text_color)));

        title_agree_disagree_dialog.setFont(R.string.font_regular);
        title_agree_disagree_dialog.setTextColor(getResources().getColor(R.color.dark_grey_login));
        title_agree_disagree_dialog.setTextSize(20);

        message_agree_disagree_dialog.setFont(R.string.font_regular);
        message_agree_disagree_dialog.setTextSize(14);

        try {

            String messageStr = ("<font color='#808080'>" + getString(R.string.CF_UPDATED_TERMS_ALERT_MESSAGE) + "<br><br/></font><font color='#808080'>" + getString(R.string.CF_READ_TXT) + "  </font><font color='#3c3c3b'><u>" + getString(R.string.terms_of_use_txt) + "</u></font>");

            message_agree_disagree_dialog.setText(Html.fromHtml(messageStr));

            MyClickableSpan myClickableSpan = new MyClickableSpan();

            // The plain-text copy gives a string whose character offsets match what indexOf
            // returns below.
            SpannableString spanableText = new SpannableString(message_agree_disagree_dialog.getText().toString());

            // The span covers the terms phrase from its first occurrence up to its length. If the
            // phrase is not found, indexOf gives -1, setSpan throws, and the catch leaves the HTML
            // message as already set.
            int firstindex = message_agree_disagree_dialog.getText().toString().indexOf(getString(R.string.terms_of_use_txt));
            int lastIndex = getString(R.string.terms_of_use_txt).length();

            int indexClicked = firstindex + lastIndex;


            spanableText.setSpan(myClickableSpan, firstindex, indexClicked, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            message_agree_disagree_dialog.setText(spanableText);
            // LinkMovementMethod is what makes ClickableSpan receive taps inside a TextView.
            message_agree_disagree_dialog.setMovementMethod(LinkMovementMethod.getInstance());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Inner class, so onClick can reach the outer fragment's messageClickedListener and pass the
     * fragment itself.
     */
    class MyClickableSpan extends ClickableSpan {

        private Context mContext;
        private int id;
        private TextPaint textpaint;
        public boolean shouldHilightWord = false;

        public MyClickableSpan() {
        }

        @Override
        public void onClick(View tv) {

            Log.d("clicked", ">>>>>");

            if(messageClickedListener != null){
                messageClickedListener.onMessageClicked(AgreeDisagreeDialogFragment.this);
            }
        }

        public void changeSpanBgColor(View widget) {
            
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.dark_grey_login));
        }

    }

    public interface MessageClickedListener {
        public void onMessageClicked(DialogFragment dialogFragment);
    }
}
