/*
 * Concrete subclass of MeOptionFragment that carries out the view binding and click wiring its
 * annotations ask for, and the class that builder() creates. onCreate registers this instance on
 * its own OnViewChangedNotifier, onViewCreated fires that notifier, and onViewChanged then looks
 * up every bound view, attaches the click listeners and calls setUp last. onDestroyView drops
 * every view reference. The builder passes an optional showTitle argument, which is read back
 * during onCreate.
 */
package com.valravan.droiduk.profile.support;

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

public final class MeOptionFragment_ extends MeOptionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; the builder writes the same literal string.
     */
    public final static String SHOW_TITLE_ARG = "showTitle";
    /**
     * One notifier per instance, so only this fragment's listener runs when its view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; lookups return null while it is unset.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in around init_ so that
        // registerOnViewChangedListener lands on this instance's notifier, and the previous one is
        // put back so other registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and the null checks in onViewChanged skip the wiring.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is fragment_me_option
        // inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me_option, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and every bound view, the inherited title views included, so the
        // fragment holds no views between onDestroyView and a later onCreateView.
        super.onDestroyView();
        contentView_ = null;
        this.options_title = null;
        this.options_titlebar = null;
        this.manageProgressBtn = null;
        this.editProfileBtn = null;
        this.membershipDetailBtn = null;
        this.logoutBtn = null;
        this.logWorkout = null;
        this.log_class = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so showTitle already holds any argument value when the
        // superclass creation code runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass handles the new view first; firing the notifier then triggers
        // onViewChanged with the root already set.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The entry point for creating the panel, so the instance is this subclass and gets its
     * binding.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The title views are inherited fields; options_titlebar is kept as a plain View with no
        // cast.
        options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        manageProgressBtn = ((Button) hasViews.internalFindViewById(R.id.manageProgressBtn));
        editProfileBtn = ((Button) hasViews.internalFindViewById(R.id.editProfileBtn));
        membershipDetailBtn = ((Button) hasViews.internalFindViewById(R.id.membershipDetailBtn));
        logoutBtn = ((Button) hasViews.internalFindViewById(R.id.logoutBtn));
        logWorkout = ((Button) hasViews.internalFindViewById(R.id.log_workout));
        log_class = ((Button) hasViews.internalFindViewById(R.id.log_class));
        {
            // The close control calls the inherited close() and the overlay calls the inherited
            // dismissMe(); each is wired only if the layout contains it.
            View view = hasViews.internalFindViewById(R.id.closeOptions);
            View view_overlay = hasViews.internalFindViewById(R.id.overlay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MeOptionFragment_.this.close();
                    }

                }
                );
            }
            if (view_overlay != null) {
                view_overlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MeOptionFragment_.this.dismissMe();
                    }

                }
                );
            }
        }
        // Each button gets a listener only if the layout has it, and that listener forwards to the
        // matching @Click method of MeOptionFragment.
        if (membershipDetailBtn!= null) {
            membershipDetailBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeOptionFragment_.this.showMemberShipDetail();
                }
            }
            );
        }
        if (editProfileBtn!= null) {
            editProfileBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeOptionFragment_.this.editProfile();
                }
            }
            );
        }
        if (manageProgressBtn!= null) {
            manageProgressBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeOptionFragment_.this.manageProgress();
                }
            }
            );
        }
        if (logoutBtn!= null) {
            logoutBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeOptionFragment_.this.logoutUser();
                }
            }
            );
        }
        if (logWorkout!= null) {
            logWorkout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeOptionFragment_.this.logWorkout();
                }
            }
            );
        }
        if (log_class!= null) {
            log_class.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeOptionFragment_.this.logClass();
                }
            }
            );
        }
        // Called last, so setUp sees every field bound and can hide buttons that already have
        // listeners.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no showTitle key, showTitle keeps its existing value.
        if (args_!= null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MeOptionFragment>
    {


        /**
         * Returns this subclass rather than the base class, so the binding above runs; the
         * builder's args become the fragment's arguments.
         */
        @Override
        public MeOptionFragment build() {
            MeOptionFragment_ fragment_ = new MeOptionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under the same key that injectFragmentArguments_ reads; chaining returns the
         * builder.
         */
        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean("showTitle", showTitle);
            return this;
        }

    }

}
