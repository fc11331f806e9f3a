/*
 * Builds and wires a set-new-password screen on top of ResetPasswordFragment. The builder stores
 * emailId and resetToken in the argument bundle, and build() attaches it to a new instance of this
 * subclass. onCreate injects both strings and creates errorHandler and resetPasswordRequest before
 * the base onCreate runs. After the view is created, onViewChanged binds the title, the password
 * field and its wrapper, then hooks three events: submit clicks go to resetPassword, touches on
 * the container go to onTouchEvent and password edits go to afterPasswordChanged. Finally it calls
 * setUp. setNewPassword is overridden so that the base body runs on a background thread.
 */
package com.valravan.droiduk.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler_;
import com.valravan.droiduk.support.requests.SignUpRequest_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, fragment arguments, beans, REST client and thread hops
 * declared on ResetPasswordFragment. Create instances through builder() so that this subclass, not
 * the base class, is the one instantiated.
 */
public final class ResetPasswordFragment_ extends ResetPasswordFragment implements HasViews, OnViewChangedListener {

    /**
     * Written by the builder methods emailId() and resetToken() and read back by
     * injectFragmentArguments_.
     */
    public static final String EMAIL_ID_ARG = "emailId";
    public static final String RESET_TOKEN_ARG = "resetToken";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registerOnViewChangedListener target onViewChangedNotifier_. The
        // previous notifier is restored afterwards so that other components do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so the base onCreate already has the arguments, errorHandler and
        // resetPasswordRequest.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null whenever no layout is inflated, so bindings made then come out null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_reset_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        reset_password_title = null;
        password = null;
        mPasswordWrapper = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is valid here because a fragment is attached to its activity before onCreate
        // is called.
        errorHandler = CustomResponseHandler_.getInstance_(getActivity());
        // A new SignUpRequest_ is built for each fragment instance during onCreate.
        resetPasswordRequest = new SignUpRequest_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification is sent after super.onViewCreated, so contentView_ already holds the
        // inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reset_password_title = ((TextView) hasViews.internalFindViewById(R.id.reset_password_title));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        mPasswordWrapper = ((TextInputLayout) hasViews.internalFindViewById(R.id.password_conatiner));
        // These two views are kept only in locals, not fields, so onDestroyView has nothing to
        // clear for them.
        View view_submit_btn = hasViews.internalFindViewById(R.id.submit_btn);
        View view_password_container = hasViews.internalFindViewById(R.id.password_container);
        if (view_submit_btn != null) {
            view_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResetPasswordFragment_.this.resetPassword();
                }
            });
        }
        if (view_password_container != null) {
            view_password_container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The boolean goes back to the framework: true consumes the touch on the
                    // container, and false lets it continue to other handlers.
                    return ResetPasswordFragment_.this.onTouchEvent(event);
                }
            });
        }
        {
            // The field is found again as a plain TextView, because only addTextChangedListener is
            // needed. afterPasswordChanged runs after every edit, including text set from code.
            android.widget.TextView view_password = hasViews.internalFindViewById(R.id.password);
            if (view_password != null) {
                view_password.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ResetPasswordFragment_.this.afterPasswordChanged();
                    }
                });
            }
        }
        // Called last, so setUp sees the bound views and their listeners.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present replace the field defaults.
        if (args_ != null) {
            // Example: builder().emailId("a").build() sets emailId and leaves resetToken at its
            // default, because the resetToken key is absent.
            if (args_.containsKey(EMAIL_ID_ARG)) {
                emailId = args_.getString(EMAIL_ID_ARG);
            }
            if (args_.containsKey(RESET_TOKEN_ARG)) {
                resetToken = args_.getString(RESET_TOKEN_ARG);
            }
        }
    }

    @Override
    protected void setNewPassword(final String password) {
        // Returns at once and runs the base method on a background thread. Anything thrown goes to
        // the default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call runs the base body. Calling setNewPassword on this
                    // object instead would schedule a new task each time and never reach the base.
                    ResetPasswordFragment_.super.setNewPassword(password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ResetPasswordFragment> {

        @Override
        public ResetPasswordFragment build() {
            ResetPasswordFragment_ fragment_ = new ResetPasswordFragment_();
            // The bundle filled by emailId() and resetToken() becomes the fragment arguments read
            // in init_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ emailId(String emailId) {
            // Setters return the builder for chaining, as in
            // builder().emailId(e).resetToken(t).build().
            args.putString(ResetPasswordFragment_.EMAIL_ID_ARG, emailId);
            return this;
        }

        public FragmentBuilder_ resetToken(String resetToken) {
            args.putString(ResetPasswordFragment_.RESET_TOKEN_ARG, resetToken);
            return this;
        }
    }
}
