/*
 * Concrete subclass of LogWorkoutOptionFragment that callers create through builder(). The builder
 * stores title, isTimed and showTitle in the arguments Bundle, and onCreate copies them into the
 * inherited fields before the parent runs. onCreateView supplies the view, then onViewCreated
 * triggers onViewChanged, which looks up the views, attaches the click listeners and finally calls
 * setup(). onDestroyView clears the view references again.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogWorkoutOptionFragment_
    extends LogWorkoutOptionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys match the field names and are shared by the builder and
     * injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    public final static String IS_TIMED_ARG = "isTimed";
    public final static String SHOW_TITLE_ARG = "showTitle";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so each lookup then yields null
        // and the matching listener is skipped.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ and the parent's onCreate
        // run, so the registration in init_ attaches to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and log_workout_option is inflated only
        // when it returns null; attachToRoot is false because the framework adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.log_workout_option, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        startworkout = null;
        changePlannedTime = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Runs after onViewCreated. Any id that is not found leaves its field null and no listener is
     * set; setup() is called last so it sees every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        startworkout = ((Button) hasViews.internalFindViewById(R.id.startworkout));
        changePlannedTime = ((Button) hasViews.internalFindViewById(R.id.changePlanneddate));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        // The close control calls close(), while a tap on the overlay calls dismissMe(), the same
        // call both buttons make after posting their events.
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogWorkoutOptionFragment_.this.close();
                }
            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogWorkoutOptionFragment_.this.dismissMe();
                }
            });
        }
        if (changePlannedTime!= null) {
            changePlannedTime.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogWorkoutOptionFragment_.this.changePlannedTime();
                }
            });
        }
        if (startworkout!= null) {
            startworkout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LogWorkoutOptionFragment_.this.startWorkout();
                }
            });
        }
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or keys leave the defaults in place; for example, isTimed stays false
        // and title stays null when title() was never called on the builder.
        if (args_!= null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(IS_TIMED_ARG)) {
                isTimed = args_.getBoolean(IS_TIMED_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LogWorkoutOptionFragment>
    {


        @Override
        public LogWorkoutOptionFragment build() {
            // The accumulated args Bundle becomes the fragment's arguments, which the framework
            // keeps when it recreates the fragment.
            LogWorkoutOptionFragment_ fragment_ = new LogWorkoutOptionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ isTimed(boolean isTimed) {
            args.putBoolean(IS_TIMED_ARG, isTimed);
            return this;
        }

    }

}
