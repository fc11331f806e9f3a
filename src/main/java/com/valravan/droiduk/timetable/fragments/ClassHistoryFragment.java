/*
 * Shows how many workout results are stored for the class type passed in as a fragment argument,
 * and opens the class history screen when viewHistory is tapped.
 */
package com.valravan.droiduk.timetable.fragments;

import android.content.Intent;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.timetable.ClassHistoryActivity_;
import com.valravan.droiduk.timetable.support.ClassFragment;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.class_history_info)
public class ClassHistoryFragment
        extends ClassFragment {

    @FragmentArg
    ClassType classType;
    @ViewById(R.id.class_history_value)
    TextView class_history_value;
    @Bean
    WorkoutResultDatabase workoutResultDatabase;
    @StringRes(R.string.class_history_none_message)
    String class_history_none_message;
    @StringRes(R.string.class_history_none_error)
    String class_history_none_error;
    @FragmentArg
    FitnessClass fitnessClass;

    @AfterViews
    void setup() {
        // classType must be present in the arguments, or this throws. The count is computed once,
        // when the views are set up, so results added later do not show until the view is rebuilt.
        List<WorkoutResult> workoutResults = workoutResultDatabase.getByClassType(classType.getTag());
        class_history_value.setText(String.valueOf(workoutResults.size()));
    }

    @Click(R.id.viewHistory)
    void viewHistory() {
        // The history screen receives the class type's tag under the "classType" extra, which is
        // the same tag used for the count.
        Intent classHistoryIntent = ClassHistoryActivity_.intent(getActivity()).get();
        classHistoryIntent.putExtra("classType", classType.getTag());
        startActivity(classHistoryIntent);
        ((CoreActivity) getActivity()).useSlideInTransition();
    }

}
