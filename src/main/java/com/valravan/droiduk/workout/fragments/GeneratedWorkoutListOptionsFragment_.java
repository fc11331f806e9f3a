/*
 * Subclass that supplies view binding, click wiring and argument injection for
 * GeneratedWorkoutListOptionsFragment. onCreate registers it with its own notifier and reads the
 * showTitle and setup arguments. onCreateView inflates the options sheet layout if the superclass
 * provides no view. onViewCreated then triggers onViewChanged, which binds the title views and the
 * start-again button, attaches click handlers and finally calls setup. FragmentBuilder_ writes
 * arguments under the same keys that injectFragmentArguments_ reads.
 */
package com.valravan.droiduk.workout.fragments;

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

public final class GeneratedWorkoutListOptionsFragment_
    extends GeneratedWorkoutListOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; showTitle is a field
     * declared higher up the class hierarchy.
     */
    public final static String SHOW_TITLE_ARG = "showTitle";
    public final static String SETUP_ARG = "setup";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The sheet layout is inflated only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.generated_workout_option_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears every view reference bound in onViewChanged, including the inherited title
        // fields, so a destroyed view is not retained.
        options_title = null;
        options_titlebar = null;
        start_again = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Unlike the exercise list fragment, no beans or preferences are obtained here, only
        // listener registration and arguments.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeneratedWorkoutListOptionsFragment_.FragmentBuilder_ builder() {
        return new GeneratedWorkoutListOptionsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        start_again = ((Button) hasViews.internalFindViewById(R.id.start_again));
        // These views are needed only for their click handlers, so they stay local instead of
        // being stored in fields.
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        View view_help = hasViews.internalFindViewById(R.id.help);
        // Each handler is attached only if the layout contains that view, so a layout without one
        // of these ids simply lacks that action.
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneratedWorkoutListOptionsFragment_.this.close();
                }
            });
        }
        // Tapping outside the sheet goes to dismissMe, while the close button goes to close.
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneratedWorkoutListOptionsFragment_.this.dismissMe();
                }
            });
        }
        if (start_again!= null) {
            start_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneratedWorkoutListOptionsFragment_.this.startAgain();
                }
            });
        }
        if (view_help!= null) {
            view_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneratedWorkoutListOptionsFragment_.this.onHelpClicked();
                }
            });
        }
        // Runs last, after start_again is bound, because setup sets that button's icon.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing keys keep the field defaults, so setup stays false when it is not passed.
        if (args_ !=null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(SETUP_ARG)) {
                setup = args_.getBoolean(SETUP_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GeneratedWorkoutListOptionsFragment_.FragmentBuilder_, GeneratedWorkoutListOptionsFragment> {


        @Override
        public GeneratedWorkoutListOptionsFragment build() {
            // Builds the subclass and gives it the argument Bundle, which onCreate later unpacks.
            GeneratedWorkoutListOptionsFragment_ fragment_ = new GeneratedWorkoutListOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GeneratedWorkoutListOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public GeneratedWorkoutListOptionsFragment_.FragmentBuilder_ setup(boolean setup) {
            args.putBoolean(SETUP_ARG, setup);
            return this;
        }

    }

}
