/*
 * Builds and wires an exercise option sheet on top of ExerciseOptionFragment by filling in its
 * arguments, resources, views and click handlers. Callers chain setters on FragmentBuilder_ to
 * fill a Bundle, and build() attaches that Bundle to a new instance. In onCreate, init_ reads the
 * two favourite label strings, creates the preferences object and copies the Bundle values into
 * the parent's fields. onCreateView inflates exercise_share_sheet unless the parent returns its
 * own view. onViewCreated then triggers onViewChanged, which binds the views, attaches one click
 * listener per control and finally calls setup().
 */
package com.valravan.droiduk.exercise.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseOptionFragment_
    extends ExerciseOptionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are used both by FragmentBuilder_ to write the Bundle and by
     * injectFragmentArguments_ to read it back, so a key changed in one place must match in the
     * other or the value silently stays at its default.
     */
    public final static String SHOW_EDIT_ARG = "showEdit";
    public final static String SHOW_TITLE_ARG = "showTitle";
    public final static String EXERCISE_ARG = "exercise";
    public final static String EXERCISE_TAG_ARG = "exerciseTag";
    public final static String INFO_ONLY_ARG = "infoOnly";
    public final static String SELECTION_MODE_ARG = "selectionMode";
    public final static String IS_SELECTED_ARG = "isSelected";
    public final static String COMPLETED_SETS_INDEX_ARG = "completedSetsIndex";
    /**
     * Root view returned from onCreateView. It is non-null only between onCreateView and
     * onDestroyView, and view lookups depend on it.
     */
    private View contentView_;
    /**
     * Each instance has its own notifier, which collects the listener registered in init_ and is
     * fired once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the current one means the registerOnViewChangedListener call inside
        // init_ lands on this instance; the previous notifier is put back afterwards so other
        // fragments are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields, preferences and strings are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null, which is why every
        // binding in onViewChanged is null-checked before use.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of the wrong type only fails with ClassCastException
        // where the result is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; the share sheet layout is inflated
        // only when it returns null, with attachToRoot false so the fragment manager does the
        // attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.valravan.droiduk.R.layout.exercise_share_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after super.onDestroyView so the parent still sees its views
        // there, and afterwards the fragment holds no part of the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        favourite_toggle = null;
        watch_video = null;
        view_instructions = null;
        add_exercise = null;
        find_alternatives = null;
        edit_settings = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; this is met because init_ is only called from onCreate.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        add = resources_.getString(com.valravan.droiduk.R.string.EXERCISE_LIST_ADD_FAVOURITES);
        remove = resources_.getString(com.valravan.droiduk.R.string.EXERCISE_LIST_REMOVE_FAVOURITES);
        // Runs last, so any key missing from the Bundle leaves the parent's field at its existing
        // value.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated so the parent has finished its own view work before the
        // views are bound and setup() runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: builder().exercise(e).showTitle(true).build() yields a fragment whose exercise
     * and showTitle fields are set during onCreate.
     */
    public static ExerciseOptionFragment_.FragmentBuilder_ builder() {
        return new ExerciseOptionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = hasViews.internalFindViewById(com.valravan.droiduk.R.id.options_title);
        options_titlebar = hasViews.internalFindViewById(com.valravan.droiduk.R.id.options_titlebar);
        // The favourite toggle is looked up under the option_button id, not an id named after the
        // field.
        favourite_toggle = ((Button) hasViews.internalFindViewById(com.valravan.droiduk.R.id.option_button));
        watch_video = ((Button) hasViews.internalFindViewById(com.valravan.droiduk.R.id.watch_video));
        view_instructions = ((Button) hasViews.internalFindViewById(com.valravan.droiduk.R.id.view_instructions));
        add_exercise = ((Button) hasViews.internalFindViewById(com.valravan.droiduk.R.id.add_exercise));
        find_alternatives = ((Button) hasViews.internalFindViewById(com.valravan.droiduk.R.id.find_alternatives));
        edit_settings = ((Button) hasViews.internalFindViewById(com.valravan.droiduk.R.id.edit_settings));
        // The close and overlay views are kept local because they are only needed to attach
        // listeners.
        View view_close = hasViews.internalFindViewById(com.valravan.droiduk.R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(com.valravan.droiduk.R.id.overlay);
        // Every listener is attached only when its view exists, so a layout without one of these
        // ids does not crash.
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.close();
                }

            }
            );
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the overlay calls dismissMe, while the close view calls close, so
                    // the two ways out can behave differently.
                    ExerciseOptionFragment_.this.dismissMe();
                }

            }
            );
        }
        if (find_alternatives!= null) {
            find_alternatives.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.find_alternative();
                }

            }
            );
        }
        if (edit_settings!= null) {
            edit_settings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.settings();
                }

            }
            );
        }
        if (watch_video!= null) {
            watch_video.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.watchVideo();
                }

            }
            );
        }
        if (view_instructions!= null) {
            view_instructions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.loadSteps();
                }

            }
            );
        }
        if (add_exercise!= null) {
            add_exercise.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.selectExercise();
                }

            }
            );
        }
        if (favourite_toggle!= null) {
            favourite_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseOptionFragment_.this.toggleFavourite();
                }

            }
            );
        }
        // setup() comes last, after every view is bound and every listener attached, so it can
        // rely on all of them.
        setup();
    }

    private void injectFragmentArguments_() {
        // The Bundle is null when the fragment is created without the builder; then every field
        // keeps its value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each value is read only when its key is present, because getBoolean or getInt on an
            // absent key would replace the field with false or 0.
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = (args_.getBoolean(SHOW_TITLE_ARG));
            }
            if (args_.containsKey(EXERCISE_ARG)) {
                // The stored object must be an Exercise or this cast throws.
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
            if (args_.containsKey(EXERCISE_TAG_ARG)) {
                exerciseTag = args_.getString(EXERCISE_TAG_ARG);
            }
            if (args_.containsKey(INFO_ONLY_ARG)) {
                infoOnly = (args_.getBoolean(INFO_ONLY_ARG));
            }
            if (args_.containsKey(SELECTION_MODE_ARG)) {
                selectionMode = (args_.getBoolean(SELECTION_MODE_ARG));
            }
            if (args_.containsKey(IS_SELECTED_ARG)) {
                isSelected = (args_.getBoolean(IS_SELECTED_ARG));
            }
            if (args_.containsKey(SHOW_EDIT_ARG)) {
                showEdit = (args_.getBoolean(SHOW_EDIT_ARG));
            }
            if (args_.containsKey(COMPLETED_SETS_INDEX_ARG)) {
                completedSetsIndex = (args_.getInt(COMPLETED_SETS_INDEX_ARG));
            }
        }
    }

    /**
     * Builds the fragment through the args Bundle inherited from FragmentBuilder; each setter adds
     * one key and returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExerciseOptionFragment_.FragmentBuilder_, ExerciseOptionFragment>
    {


        @Override
        public ExerciseOptionFragment build() {
            // The returned object is always this subclass, typed as the parent, so the wiring
            // above applies to it.
            ExerciseOptionFragment_ fragment_ = new ExerciseOptionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling the same setter twice keeps only the last value, since the Bundle key is
         * overwritten.
         */
        public ExerciseOptionFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public ExerciseOptionFragment_.FragmentBuilder_ exercise(Exercise exercise) {
            args.putSerializable(EXERCISE_ARG, exercise);
            return this;
        }

        public ExerciseOptionFragment_.FragmentBuilder_ exerciseTag(String exerciseTag) {
            args.putString(EXERCISE_TAG_ARG, exerciseTag);
            return this;
        }

        public ExerciseOptionFragment_.FragmentBuilder_ infoOnly(boolean infoOnly) {
            args.putBoolean(INFO_ONLY_ARG, infoOnly);
            return this;
        }

        public ExerciseOptionFragment_.FragmentBuilder_ selectionMode(boolean selectionMode) {
            args.putBoolean(SELECTION_MODE_ARG, selectionMode);
            return this;
        }

        public ExerciseOptionFragment_.FragmentBuilder_ isSelected(boolean isSelected) {
            args.putBoolean(IS_SELECTED_ARG, isSelected);
            return this;
        }

        public ExerciseOptionFragment_.FragmentBuilder_ showEdit(boolean showEdit) {
            args.putBoolean(SHOW_EDIT_ARG, showEdit);
            return this;
        }

        /**
         * Stored as an int, so injectFragmentArguments_ reads it back with getInt.
         */
        public ExerciseOptionFragment_.FragmentBuilder_ completedSetsIndex(int completedSetsIndex) {
            args.putInt(COMPLETED_SETS_INDEX_ARG, completedSetsIndex);
            return this;
        }

    }

}
