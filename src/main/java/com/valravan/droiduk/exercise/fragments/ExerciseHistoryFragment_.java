/*
 * Subclass of ExerciseHistoryFragment that fills exercise and workout from the fragment arguments,
 * looks up db, binds history_value and makes historyHubView call viewHistory when clicked.
 * onCreate registers the fragment with its own OnViewChangedNotifier, and onViewCreated notifies
 * it. That runs onViewChanged, which calls setup last, so setup sees the arguments, db and views
 * already set. Instances come from builder(), whose exercise and workout setters fill the bundle
 * that injectFragmentArguments_ reads back.
 */
package com.valravan.droiduk.exercise.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase_;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseHistoryFragment_
    extends ExerciseHistoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder's setters and injectFragmentArguments_; the two sides must use
     * the same strings.
     */
    public final static String EXERCISE_ARG = "exercise";
    public final static String WORKOUT_ARG = "workout";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier and returns the earlier one, so the
        // registration in init_ lands here; the earlier one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class's onCreate already sees the arguments and
        // db.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so every lookup then returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            contentView_ = inflater.inflate(R.layout.exercise_history_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree be freed; onViewChanged binds history_value again
        // for the next view.
        contentView_ = null;
        history_value = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        db = ExerciseResultDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExerciseHistoryFragment_.FragmentBuilder_ builder() {
        return new ExerciseHistoryFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of another class makes this cast throw.
        history_value = ((TextView) hasViews.internalFindViewById(R.id.history_value));
        {
            View view = hasViews.internalFindViewById(R.id.historyHubView);
            // The click is wired only when the layout has historyHubView.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ExerciseHistoryFragment_.this.viewHistory();
                    }

                }
                );
            }
        }
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Only keys that are present overwrite the fields, so a missing one leaves the value
            // the field already had.
            if (args_.containsKey(EXERCISE_ARG)) {
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
            if (args_.containsKey(WORKOUT_ARG)) {
                workout = ((Workout) args_.getSerializable(WORKOUT_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ExerciseHistoryFragment_.FragmentBuilder_, ExerciseHistoryFragment>
    {


        @Override
        public ExerciseHistoryFragment build() {
            ExerciseHistoryFragment_ fragment_ = new ExerciseHistoryFragment_();
            // The bundle filled by exercise() and workout() becomes the arguments, which the
            // fragment manager keeps when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExerciseHistoryFragment_.FragmentBuilder_ exercise(Exercise exercise) {
            // putSerializable takes this overload only because Exercise is Serializable; the same
            // holds for Workout below.
            args.putSerializable(EXERCISE_ARG, exercise);
            return this;
        }

        public ExerciseHistoryFragment_.FragmentBuilder_ workout(Workout workout) {
            args.putSerializable(WORKOUT_ARG, workout);
            return this;
        }

    }

}
