/*
 * Shows a non-cancelable confirmation dialog with a title, an optional message, up to three
 * buttons and name and club rows, and reports button presses and a tap on the terms link to
 * listeners. Listeners are resolved in onAttach, from the target fragment when one is set and
 * otherwise from the hosting activity, and each of the four callback interfaces is checked
 * separately. The arguments are read into the annotated fields, and setUp runs after the views are
 * bound, so it can rely on both. Each button handler first notifies its listener, if any, and then
 * dismisses, while the terms span reaches the message listener through the inner span class.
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
import android.text.SpannableString;
import android.text.Spanned;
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

@EFragment(R.layout.fragment_dialog_membership_confirmation)
public class MembershipConfirmationDialogFragment extends DialogFragment {
    private MembershipAgreeClickListener mAgreeClickListener;
    private MembershipDismissListener dismissListener;
    private MembershipNeutralClickListener neutralClickListener;
    private MembershipMessageClickedListener messageClickedListener;
    private static final String TAG = MembershipConfirmationDialogFragment.class.getSimpleName();
    @FragmentArg
    String title;
    /**
     * Message text. When it is null or empty the message view is hidden, and setViewAttributes
     * does not make it visible again even though it replaces the text.
     */
    @FragmentArg
    String descStr;
    /**
     * Replaces the OK label only when it is non-null and non-empty; otherwise the label from the
     * layout stays.
     */
    @FragmentArg
    String okStr;
    /**
     * Unlike okStr, an empty string is applied here, so the cancel button would show no text; only
     * null keeps the label from the layout.
     */
    @FragmentArg
    String cancelStr;
    /**
     * When null or empty, the neutral button is hidden entirely instead of showing the label from
     * the layout.
     */
    @FragmentArg
    String neutralStr;
    /**
     * When true, setUp restyles the views and replaces the message with the fixed terms text.
     */
    @FragmentArg
    boolean setAlignment = false;
    /**
     * Read back through getRequestCode; every callback receives the dialog itself, so a listener
     * can check which request it is answering.
     */
    @FragmentArg
    int requestCode = 0;
    @FragmentArg
    String name;
    @FragmentArg
    String clubName;


    @ViewById(R.id.title_agree_disagree_dialog)
    TextView title_agree_disagree_dialog;
    @ViewById(R.id.message_agree_disagree_dialog)
    TextView message_agree_disagree_dialog;
    @ViewById(R.id.ok_btn)
    Button ok_btn;
    @ViewById(R.id.cancel_btn)
    Button cancel_btn;
    @ViewById(R.id.neutral_btn)
    Button neutral_btn;
    @ViewById(R.id.nameLableTextView)
    TextView nameLableTextView;
    @ViewById(R.id.nameValueTextView)
    TextView nameValueTextView;
    @ViewById(R.id.clubLableTextView)
    TextView clubLableTextView;
    @ViewById(R.id.clubValueTextView)
    TextView clubValueTextView;

    @AfterViews
    protected void setUp() {
        // Back presses and outside taps do not close the dialog, so from here it closes through
        // the button handlers.
        setCancelable(false);
        // Removes the window title bar because the layout supplies its own title view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        title_agree_disagree_dialog.setText(title);
        message_agree_disagree_dialog.setText(descStr);

        if (TextUtils.isEmpty(descStr)) {
            message_agree_disagree_dialog.setVisibility(View.GONE);
        }

        if (okStr != null && !okStr.isEmpty()) {
            ok_btn.setText(okStr);
        }

        if (cancelStr != null) {
            cancel_btn.setText(cancelStr);
        }

        if (!TextUtils.isEmpty(neutralStr)) {
            neutral_btn.setText(neutralStr);
        } else {
            neutral_btn.setVisibility(View.GONE);
        }

        // Runs after the default texts are set, so its styling and message text override them.
        if (setAlignment) {
            setViewAttributes();
        }

        // Each label is a resource string with a colon appended, so a label string "Name" is shown
        // as "Name:".
        nameLableTextView.setText(getString(R.string.CF_NAME)+":");
        nameValueTextView.setText(name);
        clubLableTextView.setText(getString(R.string.CF_CLUB)+":");
        clubValueTextView.setText(clubName);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The target fragment takes precedence: when one is set, the activity is not checked at
        // all, even for interfaces the fragment does not implement.
        final Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof MembershipAgreeClickListener) {
                mAgreeClickListener = (MembershipAgreeClickListener) fragment;
            }
            if (fragment instanceof MembershipDismissListener) {
                dismissListener = (MembershipDismissListener) fragment;
            }
            if (fragment instanceof MembershipMessageClickedListener) {
                messageClickedListener = (MembershipMessageClickedListener) fragment;
            }
            if (fragment instanceof MembershipNeutralClickListener) {
                neutralClickListener = (MembershipNeutralClickListener) fragment;
            }
        } else {
            if (getActivity() instanceof MembershipAgreeClickListener) {
                mAgreeClickListener = (MembershipAgreeClickListener) getActivity();
            }
            if (getActivity() instanceof MembershipDismissListener) {
                dismissListener = (MembershipDismissListener) getActivity();
            }
            if (getActivity() instanceof MembershipMessageClickedListener) {
                messageClickedListener = (MembershipMessageClickedListener) getActivity();
            }
            if (getActivity() instanceof MembershipNeutralClickListener) {
                neutralClickListener = (MembershipNeutralClickListener) getActivity();
            }
        }

    }

    @Click(R.id.cancel_btn)
    void onCancelClick() {
        if (dismissListener != null) {
            // The listener runs before dismiss and receives this dialog as its argument.
            dismissListener.onMembershipDismiss(this);
        }
        dismiss();
    }

    @Click(R.id.ok_btn)
    void onOkClick() {
        if (mAgreeClickListener != null) {
            mAgreeClickListener.onMembershipAgree(this);
        }
        dismiss();
    }

    @Click(R.id.neutral_btn)
    void onNeutralClick() {
        if (neutralClickListener != null) {
            neutralClickListener.onMembershipNeutralClick(this);
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAgreeClickListener = null;
    }

    public void show(final FragmentManager fm) {
        // Adds the dialog with no container, under the class-name tag. commitAllowingStateLoss
        // lets this run even after the host has saved its state, but in that case the dialog is
        // not restored with that state.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        // The width is 90% of the display's shorter side. In landscape the height is used, so a
        // 1920x1080 display gives 972 px (0.9 × 1080) in either orientation, while the height
        // wraps the content.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout((int) (height * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Left-aligns the title and message, recolors the title and buttons, sets fonts and sizes, and
     * then replaces the message with a two-part HTML text that ends in the underlined terms label.
     * It needs the views to be bound already, which is the case when setUp calls it.
     */
    public void setViewAttributes() {
        title_agree_disagree_dialog.setGravity(Gravity.LEFT);
        message_agree_disagree_dialog.setGravity(Gravity.LEFT);
        ok_btn.setTextColor(getResources().getColor(R.color.dialog_text_color));
        cancel_btn.setTextColor(getResources().getColor(R.color.dialog_text_color));
        title_agree_disagree_dialog.setFont(R.string.font_regular);
        title_agree_disagree_dialog.setTextColor(getResources().getColor(R.color.dark_grey_login));
        title_agree_disagree_dialog.setTextSize(20);
        message_agree_disagree_dialog.setFont(R.string.font_regular);
        message_agree_disagree_dialog.setTextSize(14);

        try {
            String msgTxt = "<font color='#808080'>" + getString(R.string.CF_UPDATED_TERMS_ALERT_MESSAGE) + "<br><br/></font><font color='#808080'>" + getString(R.string.CF_READ_TXT) + "  </font><font color='#3c3c3b'><u>" + getString(R.string.terms_of_use_txt) + "</u></font>";
            message_agree_disagree_dialog.setText(Html.fromHtml(msgTxt));

            // The span covers the first place the terms label appears in the rendered text. With
            // the text "Read  Terms" and the label "Terms", firstindex is 6 and indexClicked is
            // 11. If the label is not found, firstindex is -1, setSpan throws, and the catch
            // leaves the HTML text shown without a clickable span.
            SpannableString content = new SpannableString(message_agree_disagree_dialog.getText());
            int firstindex = message_agree_disagree_dialog.getText().toString().indexOf(getString(R.string.terms_of_use_txt));
            int lastIndex = getString(R.string.terms_of_use_txt).length();
            int indexClicked = firstindex + lastIndex;
            content.setSpan(new MyClickableSpan(), firstindex, indexClicked, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message_agree_disagree_dialog.setText(content);
            // Without LinkMovementMethod, taps on the text would not reach ClickableSpan.onClick.
            message_agree_disagree_dialog.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Every callback passes this dialog, so a listener can call getRequestCode to see which dialog
     * answered.
     */
    public interface MembershipAgreeClickListener {
        void onMembershipAgree(DialogFragment dialog);
    }

    public interface MembershipDismissListener {
        void onMembershipDismiss(DialogFragment dialog);
    }
    public interface MembershipMessageClickedListener {
        void onMembershipMessageClicked(DialogFragment dialog);
    }
    public interface MembershipNeutralClickListener {
        void onMembershipNeutralClick(DialogFragment dialog);
    }

    /**
     * Clickable region over the terms label. A tap forwards to the message listener that was found
     * in onAttach.
     */
    class MyClickableSpan extends ClickableSpan {
        public boolean shouldHilightWord = false;
        private int id;
        private TextPaint textpaint;
        private Context mContext;


        public void changeSpanBgColor(View tv) {
        }

        @Override
        public void onClick(View tv) {
            Log.d("clicked",">>>>>");

            if (messageClickedListener != null) {
                messageClickedListener.onMembershipMessageClicked(MembershipConfirmationDialogFragment.this);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.dark_grey_login));
        }
    }

}
