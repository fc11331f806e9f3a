/*
 * Performs the wiring that ExerciseDetailsTab1Fragment declares through annotations. It reads the
 * exercise argument, fetches the bean instances, inflates the layout, binds the view fields and
 * then calls setUp, and it clears those fields when the view is destroyed. The order is onCreate
 * (init_), then onCreateView, then onViewCreated, then onViewChanged, then setUp. Instances are
 * built through builder(), which stores the exercise as a Serializable argument.
 */
package com.valravan.droiduk.exercise.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.beans.MuscleDataBean_;
import com.valravan.droiduk.support.models.Exercise;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseDetailsTab1Fragment_
        extends ExerciseDetailsTab1Fragment
        implements HasViews, OnViewChangedListener
{

    public static final String EXERCISE_ARG = "exercise";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's own notifier while init_ runs, so that
        // registerOnViewChangedListener attaches to it. The previous notifier is restored
        // afterwards, so registrations made elsewhere go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so any lookup made then
        // yields null.
        return ((contentView_) == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept. Otherwise the layout is inflated with
        // attachToRoot false, leaving the fragment manager to add it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.exercise_details_tab1_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment does not keep the destroyed view hierarchy
        // alive while the fragment object itself survives.
        contentView_= null;
        muscle_gp_value = null;
        skill_value = null;
        exercise_description = null;
        eqipmentText = null;
        skill_level_label = null;
        muscle_gp_label = null;
        equipment_label = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate installed it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The beans are set here in onCreate, so they already exist when setUp uses them after the
        // views are bound.
        muscleDataBean = MuscleDataBean_.getInstance_(getActivity());
        db = ExerciseDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated triggers onViewChanged, which binds the fields and
        // then calls setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExerciseDetailsTab1Fragment_.FragmentBuilder_ builder() {
        return new ExerciseDetailsTab1Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before setUp is called. An id missing from the layout leaves its
        // field null.
        muscle_gp_value = ((TextView) hasViews.internalFindViewById(R.id.muscle_gp_value));
        skill_value = ((TextView) hasViews.internalFindViewById(R.id.skill_value));
        exercise_description = ((TextView) hasViews.internalFindViewById(R.id.exercise_description));
        eqipmentText = ((TextView) hasViews.internalFindViewById(R.id.eqipmentText));
        skill_level_label = ((TextView) hasViews.internalFindViewById(R.id.skill_level_label));
        muscle_gp_label = ((TextView) hasViews.internalFindViewById(R.id.muscle_gp_label));
        equipment_label = ((TextView) hasViews.internalFindViewById(R.id.equipment_label));
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no "exercise" key, exercise stays null, and setUp then skips
        // rendering.
        if (args_!= null) {
            if (args_.containsKey(EXERCISE_ARG)) {
                exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
            }
        }
    }

    /**
     * Builds a fragment through the args bundle held by FragmentBuilder. build returns the wiring
     * subclass, so the lifecycle steps above actually run.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<ExerciseDetailsTab1Fragment_.FragmentBuilder_, ExerciseDetailsTab1Fragment>
    {


        @Override
        public ExerciseDetailsTab1Fragment build() {
            ExerciseDetailsTab1Fragment_ fragment_ = new ExerciseDetailsTab1Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExerciseDetailsTab1Fragment_.FragmentBuilder_ exercise(Exercise exercise) {
            // Stored under EXERCISE_ARG, the same key injectFragmentArguments_ reads back.
            args.putSerializable(EXERCISE_ARG, exercise);
            return this;
        }
    }

}
