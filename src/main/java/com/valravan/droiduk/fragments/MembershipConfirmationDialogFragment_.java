/*
 * A subclass that reads the fragment arguments into the parent's fields, binds its views by id,
 * attaches the button click handlers, and provides a builder that creates it with those arguments.
 * The order is as follows: onCreate registers this object with a private view-change notifier and
 * copies the arguments, onCreateView inflates the layout, and onViewCreated fires the notifier.
 * The notifier calls onViewChanged, which looks up the views, sets the listeners and finally runs
 * setUp. onDestroyView drops every view reference, so the next view creation binds fresh ones.
 */
package com.valravan.droiduk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MembershipConfirmationDialogFragment_
        extends MembershipConfirmationDialogFragment
        implements HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; both sides must use
     * the same strings.
     */
    public static final String TITLE_ARG = "title";
    public static final String DESC_STR_ARG = "descStr";
    public static final String OK_STR_ARG = "okStr";
    public static final String CANCEL_STR_ARG = "cancelStr";
    public static final String NEUTRAL_STR_ARG = "neutralStr";
    public static final String SET_ALIGNMENT_ARG = "setAlignment";
    public static final String REQUEST_CODE_ARG = "requestCode";
    public static final String NAME_ARG = "name";
    public static final String CLUB_NAME_ARG = "clubName";
    /**
     * Belongs to this instance, so only listeners registered while this onCreate runs receive
     * onViewChanged from it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers, then restores the previous one so
        // that registrations from other components are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields already hold their values by
        // the time any later lifecycle method reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the content view exists and after onDestroyView, so lookups at those
        // times yield null views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When super supplies no view, the layout is inflated here with attachToRoot false, and
        // the dialog then places the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dialog_membership_confirmation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references keeps the destroyed view tree from staying reachable through
        // this fragment.
        contentView_ = null;
        title_agree_disagree_dialog = null;
        message_agree_disagree_dialog = null;
        ok_btn = null;
        cancel_btn = null;
        neutral_btn = null;
        nameLableTextView = null;
        nameValueTextView = null;
        clubLableTextView = null;
        clubValueTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super, so the content view is already stored; this leads to onViewChanged
        // and then to setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MembershipConfirmationDialogFragment_.FragmentBuilder_ builder() {
        return new MembershipConfirmationDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup uses the id from the parent's annotations, and an id missing from the layout
        // leaves its field null.
        title_agree_disagree_dialog = ((TextView) hasViews.internalFindViewById(R.id.title_agree_disagree_dialog));
        message_agree_disagree_dialog = ((TextView) hasViews.internalFindViewById(R.id.message_agree_disagree_dialog));
        ok_btn = ((Button) hasViews.internalFindViewById(R.id.ok_btn));
        cancel_btn = ((Button) hasViews.internalFindViewById(R.id.cancel_btn));
        neutral_btn = ((Button) hasViews.internalFindViewById(R.id.neutral_btn));
        nameLableTextView = ((TextView) hasViews.internalFindViewById(R.id.nameLableTextView));
        nameValueTextView = ((TextView) hasViews.internalFindViewById(R.id.nameValueTextView));
        clubLableTextView = ((TextView) hasViews.internalFindViewById(R.id.clubLableTextView));
        clubValueTextView = ((TextView) hasViews.internalFindViewById(R.id.clubValueTextView));
        // Click listeners are attached only to buttons that were found, and each one forwards to
        // the parent's handler.
        if (cancel_btn!= null) {
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MembershipConfirmationDialogFragment_.this.onCancelClick();
                }
            });
        }
        if (ok_btn!= null) {
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MembershipConfirmationDialogFragment_.this.onOkClick();
                }
            });
        }
        if (neutral_btn!= null) {
            neutral_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MembershipConfirmationDialogFragment_.this.onNeutralClick();
                }
            });
        }
        // setUp runs last, once every field is bound, because it writes to all of them.
        setUp();
    }

    private void injectFragmentArguments_() {
        // With no arguments Bundle, every field keeps its declared default, for example
        // setAlignment false and requestCode 0.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The containsKey check keeps the defaults for keys that were never put, while a key
            // put with a null String still assigns null.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(DESC_STR_ARG)) {
                descStr = args_.getString(DESC_STR_ARG);
            }
            if (args_.containsKey(OK_STR_ARG)) {
                okStr = args_.getString(OK_STR_ARG);
            }
            if (args_.containsKey(CANCEL_STR_ARG)) {
                cancelStr = args_.getString(CANCEL_STR_ARG);
            }
            if (args_.containsKey(NEUTRAL_STR_ARG)) {
                neutralStr = args_.getString(NEUTRAL_STR_ARG);
            }
            if (args_.containsKey(SET_ALIGNMENT_ARG)) {
                setAlignment = args_.getBoolean(SET_ALIGNMENT_ARG);
            }
            if (args_.containsKey(REQUEST_CODE_ARG)) {
                requestCode = args_.getInt(REQUEST_CODE_ARG);
            }
            if (args_.containsKey(NAME_ARG)) {
                name = args_.getString(NAME_ARG);
            }
            if (args_.containsKey(CLUB_NAME_ARG)) {
                clubName = args_.getString(CLUB_NAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MembershipConfirmationDialogFragment_.FragmentBuilder_, MembershipConfirmationDialogFragment>
    {

        @Override
        public MembershipConfirmationDialogFragment build() {
            MembershipConfirmationDialogFragment_ fragment_ = new MembershipConfirmationDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one value under its key and returns the builder for chaining, as in
         * builder().title(t).okStr(o).build().
         */
        public MembershipConfirmationDialogFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ descStr(String descStr) {
            args.putString(DESC_STR_ARG, descStr);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ okStr(String okStr) {
            args.putString(OK_STR_ARG, okStr);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ cancelStr(String cancelStr) {
            args.putString(CANCEL_STR_ARG, cancelStr);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ neutralStr(String neutralStr) {
            args.putString(NEUTRAL_STR_ARG, neutralStr);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ setAlignment(boolean setAlignment) {
            args.putBoolean(SET_ALIGNMENT_ARG, setAlignment);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ requestCode(int requestCode) {
            args.putInt(REQUEST_CODE_ARG, requestCode);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ name(String name) {
            args.putString(NAME_ARG, name);
            return this;
        }

        public MembershipConfirmationDialogFragment_.FragmentBuilder_ clubName(String clubName) {
            args.putString(CLUB_NAME_ARG, clubName);
            return this;
        }

    }

}
