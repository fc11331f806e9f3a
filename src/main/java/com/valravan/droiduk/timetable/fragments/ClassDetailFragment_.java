/*
 * Wires up the class detail screen around its superclass. onCreate briefly installs this
 * fragment's own view-change notifier so that init_ registers the fragment with it. init_ then
 * reads the footer dimension, injects the fragment arguments, looks up the shared database and
 * utility instances, opens the ORM helper and DAO, and finally calls retrieveClassDetails. Once
 * the view exists, onViewCreated fires the notifier, and onViewChanged binds the view fields and
 * the click handler, then calls setup. The view fields are cleared in onDestroyView, and the ORM
 * helper is released in onDestroy.
 */
package com.valravan.droiduk.timetable.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassDetailFragment_
    extends ClassDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them back.
     */
    public final static String CLASS_TYPE_ARG = "classType";
    public final static String FITNESS_CLASS_ARG = "fitnessClass";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current means the registerOnViewChangedListener call
        // inside init_ attaches to it. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the superclass already sees the injected arguments,
        // database objects and loaded class details.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups at those
        // times yield null rather than failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the superclass takes precedence. Otherwise class_information is inflated
        // with attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.class_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy be collected while the
        // fragment instance itself lives on.
        contentView_ = null;
        image = null;
        duration_frame = null;
        main_calorie_layout = null;
        time_parameter = null;
        calorie_value = null;
        time_value = null;
        calculateCalorieBurn = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns the value converted to pixels for the current display, as a float.
        footer_height = resources_.getDimension(R.dimen.filter_height);
        injectFragmentArguments_();
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
        clubDB = ClubDatabase_.getInstance_(getActivity());
        workoutResultDatabase = WorkoutResultDatabase_.getInstance_(getActivity());
        // This helper acquisition is paired with the releaseHelper call in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(CustomFitProfile.class);
        } catch (SQLException e) {
            Log.e("ClassDetailFragment_", "Could not create DAO dao", e);
        }
        // Runs last, after classType, fitnessClass and all database objects have been assigned.
        retrieveClassDetails();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this fragment as the HasViews source means every lookup in onViewChanged
        // resolves against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClassDetailFragment_.FragmentBuilder_ builder() {
        return new ClassDetailFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null. An id bound to a different widget type throws
        // ClassCastException at these casts.
        image = ((ImageButton) hasViews.internalFindViewById(R.id.class_image));
        duration_frame = hasViews.internalFindViewById(R.id.duration_frame);
        main_calorie_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_calorie_layout));
        time_parameter = ((RelativeLayout) hasViews.internalFindViewById(R.id.time_parameter));
        calorie_value = ((TextView) hasViews.internalFindViewById(R.id.calorie_value));
        time_value = ((TextView) hasViews.internalFindViewById(R.id.time_value));
        calculateCalorieBurn = ((Button) hasViews.internalFindViewById(R.id.calculateCalorieBurn));
        {
            // The click handler is attached only when the layout contains the button.
            View view = hasViews.internalFindViewById(R.id.calculateCalorieBurn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassDetailFragment_.this.onCalculateCalorieBurnClicked();
                    }

                }
                );
            }
        }
        // setup is called only after every view field and the click listener are in place.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments both fields keep their defaults, and each key is optional on its own.
        if (args_!= null) {
            if (args_.containsKey(CLASS_TYPE_ARG)) {
                classType = ((ClassType) args_.getSerializable(CLASS_TYPE_ARG));
            }
            if (args_.containsKey(FITNESS_CLASS_ARG)) {
                fitnessClass = ((FitnessClass) args_.getSerializable(FITNESS_CLASS_ARG));
            }
        }
    }

    protected void tagLocalyticsClassEvent() {
        // Runs the superclass method off the calling thread, so it returns immediately. Any
        // Throwable goes to the default uncaught-exception handler instead of being lost inside
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    ClassDetailFragment_.super.tagLocalyticsClassEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Calorie calculation also runs in the background, so any results are not yet available when
     * this call returns.
     */
    public void calculatecalories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      
            public void execute() {
                try {
                    ClassDetailFragment_.super.calculatecalories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void onDestroy() {
        // Balances the getHelper call in init_.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * A fluent builder: each setter stores its value under the matching key, and build attaches
     * the collected bundle to a new ClassDetailFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ClassDetailFragment_.FragmentBuilder_, ClassDetailFragment>
    {


        @Override
        public ClassDetailFragment build() {
            ClassDetailFragment_ fragment_ = new ClassDetailFragment_();
            // Arguments are set before the fragment is attached, which is the only time they may
            // be set.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ClassDetailFragment_.FragmentBuilder_ classType(ClassType classType) {
            args.putSerializable(CLASS_TYPE_ARG, classType);
            return this;
        }

        public ClassDetailFragment_.FragmentBuilder_ fitnessClass(FitnessClass fitnessClass) {
            args.putSerializable(FITNESS_CLASS_ARG, fitnessClass);
            return this;
        }

    }

}
