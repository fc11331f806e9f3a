/*
 * Fills ClassHistoryFragment's fields before and after its view exists. In onCreate, before the
 * base onCreate, it injects string resources, the class type and fitness class arguments and the
 * workout result database, then calls retrieveClassDetails. Once the view is created,
 * onViewChanged binds the history text, wires the viewHistory click and calls setup. builder()
 * carries the arguments in a bundle, and onDestroyView drops the references into the destroyed
 * view.
 */
package com.valravan.droiduk.timetable.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassHistoryFragment_
    extends ClassHistoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; both values are
     * stored as Serializable.
     */
    public final static String CLASS_TYPE_ARG = "classType";
    public final static String FITNESS_CLASS_ARG = "fitnessClass";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ runs, so the registration in
        // init_ attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups then give null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only if the base class returned no view; the container supplies
        // layout parameters but is not attached to.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.class_history_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The content view and bound text view are cleared so they are not held after the view is
        // gone; the next onViewChanged binds them again.
        contentView_ = null;
        class_history_value = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        class_history_none_message = resources_.getString(R.string.class_history_none_message);
        class_history_none_error = resources_.getString(R.string.class_history_none_error);
        // Arguments and the database are set before retrieveClassDetails, so that call sees
        // classType, fitnessClass and workoutResultDatabase.
        injectFragmentArguments_();
        workoutResultDatabase = WorkoutResultDatabase_.getInstance_(getActivity());
        retrieveClassDetails();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through this fragment's notifier after the base class has seen the
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClassHistoryFragment_.FragmentBuilder_ builder() {
        return new ClassHistoryFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        class_history_value = ((TextView) hasViews.internalFindViewById(R.id.class_history_value));
        {
            View view = hasViews.internalFindViewById(R.id.viewHistory);
            // The click is wired only if the layout contains viewHistory.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassHistoryFragment_.this.viewHistory();
                    }

                }
                );
            }
        }
        // setup runs after binding so it sees the text view and the click listener.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite the fields; missing arguments leave them as
        // they were.
        if (args_!= null) {
            if (args_.containsKey(CLASS_TYPE_ARG)) {
                classType = ((ClassType) args_.getSerializable(CLASS_TYPE_ARG));
            }
            if (args_.containsKey(FITNESS_CLASS_ARG)) {
                fitnessClass = ((FitnessClass) args_.getSerializable(FITNESS_CLASS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClassHistoryFragment_.FragmentBuilder_, ClassHistoryFragment>
    {


        @Override
        public ClassHistoryFragment build() {
            ClassHistoryFragment_ fragment_ = new ClassHistoryFragment_();
            // The builder's bundle becomes the fragment's arguments, read back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ClassHistoryFragment_.FragmentBuilder_ classType(ClassType classType) {
            args.putSerializable(CLASS_TYPE_ARG, classType);
            return this;
        }

        public ClassHistoryFragment_.FragmentBuilder_ fitnessClass(FitnessClass fitnessClass) {
            args.putSerializable(FITNESS_CLASS_ARG, fitnessClass);
            return this;
        }

    }

}
