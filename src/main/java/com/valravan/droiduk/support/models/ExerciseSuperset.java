/*
 * Groups exercise sets done back to back into one superset that has a round rest and a set count.
 * getExerciseTags sums up its steps as a single comma-separated string.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.springframework.util.StringUtils;

public class ExerciseSuperset implements Serializable {

	private int restSeconds = 0;
	private int sets;
	private ArrayList<ExerciseSet> steps;

	public ExerciseSuperset() {

	}

	@JsonIgnore
	public ExerciseSuperset(ExerciseSuperset exerciseSuperset) {
		this.restSeconds = exerciseSuperset.getRestSeconds();
		this.sets = 1;
		this.steps = new ArrayList<>();

		if (exerciseSuperset.getSteps() == null)
			return;

		for (ExerciseSet exerciseSet : exerciseSuperset.getSteps()) {
			if (exerciseSet.getSelectedExerciseTag() == null) continue;
			if (exerciseSet.getSelectedExerciseTag().isEmpty()) continue;

			ExerciseSet setCopy = new ExerciseSet(exerciseSet);
			this.steps.add(setCopy);
		}
	}

	/**
	 * Returns null when steps is null and an empty string when steps is empty. Duplicate tags
	 * appear once, in no fixed order, because they are gathered in a HashSet.
	 */
	@JsonIgnore
	public String getExerciseTags() {

		String union = null;

		if(steps != null) {
			Set<String> items = new HashSet<>();
			for (ExerciseSet exerciseSet : steps) {
				items.add(exerciseSet.getSelectedExerciseTag());
			}

			union = StringUtils.collectionToCommaDelimitedString(items);
		}

		return union;
	}

    public int getRestSeconds() {
        return restSeconds;
    }

    public void setRestSeconds(int restSeconds) {
        this.restSeconds = restSeconds;
    }

	public int getSets() {
		return sets;
	}

	public void setSets(int sets) {
		this.sets = sets;
	}

	public ArrayList<ExerciseSet> getSteps() {
		return steps;
	}

	public void setSteps(ArrayList<ExerciseSet> steps) {
		this.steps = steps;
	}
}
