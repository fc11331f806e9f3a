/*
 * Fills a description screen for the exercise passed as a fragment argument. It shows the
 * description, or hides it together with its title when it is null. It also shows an HTML line
 * naming the exercise's primary and secondary muscle groups, or hides the tips view when no group
 * is found. The beans are injected before setup runs, and setup runs once the views are bound.
 */
package com.valravan.droiduk.exercise.fragments;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeFinder;
import com.valravan.droiduk.support.beans.MuscleDataBean;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.MuscleGroup;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.workout_description)
public class ExerciseDescriptionFragment extends Fragment {

	@FragmentArg
	Exercise exercise;

	@ViewById TextView description, description_title, workout_tips;

	@Bean(ExerciseDatabase.class)
	ExerciseDatabaseInterface workoutDB;

	@Bean(SystemCodeDatabase.class)
	SystemCodeFinder db;

    @Bean
    MuscleDataBean muscleDataBean;

	@AfterViews
	void setup() {
		if (exercise.getDescription() != null) {
			description.setText(exercise.getDescription());
		} else {
			description_title.setVisibility(View.GONE);
			description.setVisibility(View.GONE);
		}

		if (!getTips().isEmpty()) {
			// Html.fromHtml renders the bold label and the trailing line break that getTips
			// builds.
			workout_tips.setText(Html.fromHtml(getTips()));
		} else {
			workout_tips.setVisibility(View.GONE);
		}
	}

	private String getTips() {

        StringBuilder sb = new StringBuilder();

        List<String> pTags = exercise.getPrimaryMuscleGroupTags();
        List<String> sTags = exercise.getSecondaryMuscleGroupTags();
        // Secondary tags are appended to the primary list, so one findAll call looks up both
        // kinds.
        pTags.addAll(sTags);

        List<MuscleGroup> muscles =  muscleDataBean.findAll(pTags);

        // An empty string is what makes setup hide the tips view.
        if (muscles.size() < 1) {
            return "";
        }

        // Example: for groups A, B and C the result is "<b>label</b> : A, B, C<br>". The label
        // comes from the string resource, and the loop below adds a comma after every name except
        // the last.
        sb.append("<b>"+getString(R.string.EXERCISE_DETAIL_MUSCLE_GROUPS)+"</b> : ");

        for (int i = 0; i < muscles.size(); i++) {

            MuscleGroup mg = muscles.get(i);
            sb.append(mg.getName());

            if (i < muscles.size() - 1) {
                sb.append(", ");
            }

        }

        sb.append("<br>");

		return sb.toString();
	}
}
