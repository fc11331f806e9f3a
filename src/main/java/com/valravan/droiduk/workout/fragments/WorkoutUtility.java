/*
 * Computes workout skill, intensity and calorie estimates, step and class calorie estimates, and
 * progress metrics (personal bests) from workouts, their sections, slots and sets. Per set, work
 * and rest seconds are adjusted by a skill modifier and mapped to an intensity level through
 * WorkRange rows. The level is then mapped to a heart-rate percentage through MaxWorkPercentage
 * rows and fed into sex-specific heart-rate calorie formulas. Body values are cached in fields by
 * initializeWeightAgeGender, which calorie paths must run first. Metric tags are built into the
 * shared metricSet field, then matched against stored UserMetrics to flag and update bests. Most
 * results are both returned and posted on the default EventBus.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Context;

import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.VirtualClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.ActiveCalorieEvent;
import com.valravan.droiduk.support.events.ClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.SetCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.WorkoutCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.WorkoutIntensityAvailableEvent;
import com.valravan.droiduk.support.events.WorkoutMetricGenerationEvent;
import com.valravan.droiduk.support.events.WorkoutSkillCalculationEvent;
import com.valravan.droiduk.support.events.WorkoutSkillIntensityAndCalorieCalculationEvent;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.IntensityModifiers;
import com.valravan.droiduk.support.models.MaxWorkPercentage;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.WorkRange;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.models.WorkoutSection;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Injected bean whose DAOs, preferences, exercise lookup and string resources are filled in by the
 * generated subclass, so these fields are only ready on instances obtained through injection.
 */
@EBean
public class WorkoutUtility {

    /**
     * Metric tags collected by the generateWorkoutMetrics overloads and appended to by
     * ExerciseIntensity.generateMetricIds. Each generation run replaces it with a new set, and
     * generateProgressMetrics overwrites it with the set carried by the event.
     */
    Set<String> metricSet;

    /**
     * Resolves exercise tags to Exercise records; every caller here checks for a null result and
     * treats it as skill 0, not weight-tracked, or skips the slot.
     */
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDB;

    @Pref
    public ValraVanPreferences_ preferences;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<IntensityModifiers, Integer> intensityModifierDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<WorkRange, Integer> workRangeDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<MaxWorkPercentage, Integer> maxWorkPercentageIntegerDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DashboardSummaryResult, Integer> dashDao;

    @StringRes(R.string.calorie_burn_time_unit)
    String calorie_burn_time_unit;

    @StringRes(R.string.CF_KG_LABEL)
    String kg_label;

    @StringRes(R.string.workouttime_usermetric_name)
    String workouttime_usermetric_name;

    @StringRes(R.string.la_a_workout_time)
    String workout_time;

    @StringRes(R.string.reps_text_in_metric_name)
    String reps_text_in_metric_name;

    /**
     * Body values cached by initializeWeightAgeGender. Every calorie formula here reads them, so
     * they stay at zero and false until that method has run on this instance.
     */
    float weight;
    float height;
    float age;
    /**
     * Estimated maximum heart rate, later scaled by the per-intensity percentage from
     * MaxWorkPercentage to get the heart rate used in the calorie formulas.
     */
    double HRmax;
    boolean isFemale;

    /*
    This method accesses the userprefences for
    weight, height, date of birth and gender and calculates the age and the max heart rate
     */
    public void initializeWeightAgeGender(){
        weight = preferences.weight().get().floatValue();
        height = preferences.height().get().floatValue();
        age = getAgeFromDob();

        // Any gender value other than "Male" (ignoring case), including an empty one, is treated
        // as female.
        if(preferences.gender().get().equalsIgnoreCase("Male"))
            isFemale = false;
        else
            isFemale = true;

        // For example, age 30 gives 208 - 21 = 187.
        HRmax =208 - (0.7 *age);


    }

    /**
     * Walks every slot of every section in order. Each slot is stamped with its section index, its
     * slot index and a running index that continues across sections, and the first slot of a named
     * section takes the section name as its title. These setters change the workout passed in.
     * Returns the distinct exercise tags used: a slot's selected tag when present, otherwise every
     * step tag of its first superset. Sections with no slots add no tags and do not advance the
     * index.
     */
    public Set<String> getExerciseList(Workout workout){
        List<WorkoutSection> list =workout.getSections();
        List<WorkoutExercise> items = new ArrayList<WorkoutExercise>();
        Set<String> tags = new HashSet<String>();
        int index = 0;
        if(list!=null && list.size() > 0) {
            for (int section_id = 0; section_id < list.size(); section_id++) {
                WorkoutSection section = list.get(section_id);
                if (section.getSlots() == null || section.getSlots().size() < 1) {
                    items.add(new WorkoutExercise(section.getSectionName()));
                } else {
                    for (int slot_id = 0; slot_id < section.getSlots().size(); slot_id++) {
                        WorkoutExercise obj = section.getSlots().get(slot_id);
                        //Set slot Index and ID here
                        if (section.getSectionName()!=null && slot_id==0){
                            obj.setTitle(section.getSectionName());
                        }
                        obj.setSectionID(section_id);
                        obj.setSlotID(slot_id);
                        obj.setIndex(index);
                        items.add(obj);

                        if (obj.getSelectedExerciseTag() != null){
                            tags.add(obj.getSelectedExerciseTag());
                        } else {
                            if(obj.getSupersets() != null && obj.getSupersets().size() > 0) {
                                // Only the steps of the first superset are read, and that entry is
                                // an ExerciseSuperset.
                                for (ExerciseSet set: obj.getSupersets().get(0).getSteps()){
                                    // A step without a tag adds null, which a HashSet accepts as
                                    // one more entry.
                                    tags.add(set.getSelectedExerciseTag());
                                }
                            }
                        }

                        index++;
                    }
                }
            }
        }
        return  tags;
    }

    /**
     * Same stamping walk as getExerciseList, so both assign the same indexes, but this one returns
     * each slot paired with its Exercise record. The LinkedHashMap keeps the section-then-slot
     * order. Slots with no tag or an unresolved tag are left out but still advance the running
     * index.
     */
    public HashMap<WorkoutExercise, Exercise> getWorkoutExercise(Workout workout){
        List<WorkoutSection> workoutSectionArrayList =workout.getSections();
        HashMap<WorkoutExercise, Exercise> items = new LinkedHashMap();
        int index = 0;
        if(workoutSectionArrayList!=null && workoutSectionArrayList.size() > 0) {
            for (int section_id = 0; section_id < workoutSectionArrayList.size(); section_id++) {
                WorkoutSection section = workoutSectionArrayList.get(section_id);
                if (section.getSlots() != null && section.getSlots().size() >= 1) {
                    for (int slot_id = 0; slot_id < section.getSlots().size(); slot_id++) {
                        WorkoutExercise workoutExercise = section.getSlots().get(slot_id);
                        //Set slot Index and ID here
                        if (section.getSectionName() != null && slot_id == 0) {
                            workoutExercise.setTitle(section.getSectionName());
                        }
                        workoutExercise.setSectionID(section_id);
                        workoutExercise.setSlotID(slot_id);
                        workoutExercise.setIndex(index);

                        if(workoutExercise.getSelectedExerciseTag()!=null) {
                            Exercise exercise = exerciseDB.get(workoutExercise.getSelectedExerciseTag());
                            if(exercise != null) {
                                items.put(workoutExercise, exercise);
                            }
                        }
                        index++;
                    }
                }
            }
        }
        return  items;
    }
    /**
     * Returns the duration-weighted mean set intensity, rounded: the sum of (set work seconds ×
     * set intensity) divided by total work seconds. With includeAllSections, every section with
     * slots counts. Otherwise only the first section with slots that is neither warm-up nor
     * cool-down counts, and the loop stops there. Example: sets of 40 s at level 6 and 20 s at
     * level 3 give (240 + 60) / 60 = 5. The rounded value is posted with the workout tag; when
     * sections is null, nothing is posted and 0 is returned.
     */
    public float calculateWorkoutIntensity(Workout workout, boolean includeAllSections) {

        float sumOfSetsIntensity =0, sumOfWeightedIntensity =0;
        int totalNumberOfSetsInAworkout=0;
        float totalWorkDuration = 0;
        ArrayList<WorkoutSection> sections = workout.getSections();
        if(sections!=null) {
            for (WorkoutSection eachWorkoutSection : sections) {
                if (eachWorkoutSection == null) {
                    continue;
                }
                if(includeAllSections) {
                    if (eachWorkoutSection.getSlots() != null && eachWorkoutSection.getSlots().size() != 0) {
                        // Each section gets a fresh ExerciseIntensity seeded with the running
                        // totals. invoke adds this section's sets, and the totals are copied back
                        // so the next section continues from them.
                        ExerciseIntensity exerciseIntensity = new ExerciseIntensity(sumOfSetsIntensity, sumOfWeightedIntensity, totalNumberOfSetsInAworkout, totalWorkDuration, eachWorkoutSection).invoke();
                        sumOfSetsIntensity = exerciseIntensity.getSumOfSetsIntensity();
                        totalNumberOfSetsInAworkout = exerciseIntensity.getTotalNumberOfSetsInAworkout();
                        sumOfWeightedIntensity = exerciseIntensity.getSumOfWeightedIntensity();
                        totalWorkDuration = exerciseIntensity.getTotalWorkDuration();
                    }
                } else if(eachWorkoutSection.getSlots() != null && eachWorkoutSection.getSlots().size() != 0 && !eachWorkoutSection.isCoolDown() && !eachWorkoutSection.isWarmUp()){
                    // Only the weighted sum and the duration are copied back, as the returned mean
                    // depends on those two alone.
                    ExerciseIntensity exerciseIntensity = new ExerciseIntensity(sumOfSetsIntensity, sumOfWeightedIntensity, totalNumberOfSetsInAworkout, totalWorkDuration, eachWorkoutSection).invoke();
                    sumOfWeightedIntensity = exerciseIntensity.getSumOfWeightedIntensity();
                    totalWorkDuration = exerciseIntensity.getTotalWorkDuration();
                    break;
                }

            }
            float workoutIntensity = sumOfWeightedIntensity/totalWorkDuration;
            Log.d("WorkoutIntensity",""+Math.round(workoutIntensity));
            WorkoutIntensityAvailableEvent workoutIntensityAvailableEvent = new WorkoutIntensityAvailableEvent();
            workoutIntensityAvailableEvent.setWorkoutTag(workout.getTag());
            workoutIntensityAvailableEvent.setWorkoutIntensity(Math.round(workoutIntensity));
            EventBus.getDefault().post(workoutIntensityAvailableEvent);
            return Math.round(workoutIntensity);
        }
        return 0;
    }

    /**
     * Resolves the slot's selected tag; callers treat a null result as an unknown exercise.
     */
    private Exercise getExercise(WorkoutExercise eachExercise) {
        String exerciseTag = eachExercise.getSelectedExerciseTag();
        return exerciseDB.get(exerciseTag);
    }

    /**
     * Planned-set intensity: work seconds come from getSetWorkDuration, which caps them at actual
     * time only when considerActual is set, and rest is the set's planned rest seconds.
     */
    protected SetIntensity calculateSetIntensity(WorkoutExercise workoutExercise, ExerciseSet exerciseSet, float skill, boolean isUnilateral, boolean considerActual) {

        float totalWorkDuration = getSetWorkDuration(workoutExercise, exerciseSet,isUnilateral, considerActual);
        Log.d("totalWorkDuration", "" + totalWorkDuration);
        float restDuration = exerciseSet.getRestSeconds();
        Log.d("restDuration","" + restDuration);
        return calculateAndGetSetIntensity(skill, totalWorkDuration, restDuration);
    }

    /**
     * Perform-time variant: work seconds come from getSetWorkDurationPerform. Rest counts only
     * when isRest is true, and then it uses the recorded actual rest time instead of the planned
     * rest.
     */
    protected SetIntensity calculateSetIntensityPerform(WorkoutExercise workoutExercise, ExerciseSet exerciseSet,float skill, boolean isUnilateral, boolean considerActual, boolean isRest, boolean canTrackWeightAndWeightBased) {
        float totalWorkDuration = getSetWorkDurationPerform(workoutExercise, exerciseSet, isUnilateral, considerActual, canTrackWeightAndWeightBased);
        Log.d("totalWorkDuration", "" + totalWorkDuration);
        float restDuration = 0;
        if(isRest) {
            restDuration = exerciseSet.getActualRestTime();
            Log.d("restDuration", "" + restDuration);
        }
        return calculateAndGetSetIntensity(skill, totalWorkDuration, restDuration);
    }

    /**
     * Converts work and rest seconds into an intensity level. Example with a skill modifier row of
     * 10 and a rest factor preference of 50, giving 0.1 and 0.5: 40 s of work becomes 40 × 1.1 =
     * 44, and 20 s of rest contributes (1 + 0.1 + 0.5) × 20 = 32. Effective work is 76, and 76 /
     * 60 × 100 ≈ 126.7 rounds to 127 for the WorkRange lookup. The effective seconds are kept
     * alongside so calorie math can use them as the set's duration.
     */
    private SetIntensity calculateAndGetSetIntensity(float skill, float totalWorkDuration, float restDuration) {
        float modifierValue =  getModifierValueFromDB(skill);
        // The rest factor preference is a percentage; dividing by 100 turns it into a fraction.
        float restFactor = preferences.restFactor().get().floatValue()/100;
        float adjustedWorkAsPerModifierCalue = totalWorkDuration * (1+modifierValue);
        Log.d("adjustedWorkAsPerModifierCalue",""+adjustedWorkAsPerModifierCalue);
        // Rest is weighted by both the skill modifier and the rest factor, so it counts as more
        // than its raw length whenever either is positive.
        float workContributionFromRest = (1+modifierValue + restFactor)*(restDuration);
        Log.d("workContributionFromRest",""+workContributionFromRest);
        float effectiveWork = (adjustedWorkAsPerModifierCalue+workContributionFromRest);
        Log.d("effectiveWork",""+effectiveWork);
        float workPercentage = effectiveWork/(totalWorkDuration+restDuration)*100;
        Log.d("workPercentage",""+workPercentage);
        // The percentage is rounded to a whole number before the range lookup, so ranges are
        // matched on integers.
        float intensity = getIntensityValueFromDB(Math.round(workPercentage));
        SetIntensity setIntensity = new SetIntensity();
        setIntensity.intensity=intensity;
        setIntensity.effectiveWorkDuration = effectiveWork;
        return setIntensity;
    }

    /**
     * Work seconds for one set: time per rep × reps for rep-based slots, otherwise the planned
     * duration, doubled for unilateral sets. Example: 3 s × 10 reps = 30, unilateral gives 60.
     * With considerActual set and canTrackWeightAndRepBased false, the result is capped at the
     * set's actual time, so 60 with 45 actual gives 45. Weight-and-rep sets keep the planned
     * value.
     */
    protected float getSetWorkDurationPerform(WorkoutExercise workoutExercise, ExerciseSet exerciseSet, boolean isUnilateral , boolean considerActual, boolean canTrackWeightAndRepBased) {
        float totalWorkDuration;
        // Length type 30: work time is derived from the reps
        if(workoutExercise.getExerciseLengthType()== EnvironmentConfiguration.EXERCISE_REP_TYPE) {
            totalWorkDuration = exerciseSet.getTimePerRep() * exerciseSet.getReps();
        }
        else{
            totalWorkDuration = exerciseSet.getDurationSeconds();
        }
        if(isUnilateral){
            totalWorkDuration*=2;
        }
        if(considerActual && !canTrackWeightAndRepBased){
            if(totalWorkDuration > exerciseSet.getActualTime()){
                totalWorkDuration = exerciseSet.getActualTime();
            }
        }
        return totalWorkDuration;
    }

    /**
     * Same as the perform variant, except that the actual-time cap applies whenever considerActual
     * is set. The cap only lowers the value; an actual time above the planned one leaves it
     * unchanged.
     */
    protected float getSetWorkDuration(WorkoutExercise workoutExercise, ExerciseSet exerciseSet, boolean isUnilateral , boolean considerActual) {
        float totalWorkDuration;
        // Length type 30: work time is derived from the reps
        if(workoutExercise.getExerciseLengthType()== EnvironmentConfiguration.EXERCISE_REP_TYPE) {
            totalWorkDuration = exerciseSet.getTimePerRep() * exerciseSet.getReps();
        }
        else{
            totalWorkDuration = exerciseSet.getDurationSeconds();
        }
        if(isUnilateral){
            totalWorkDuration*=2;
        }
        if(considerActual){
            if(totalWorkDuration > exerciseSet.getActualTime()){
                totalWorkDuration = exerciseSet.getActualTime();
            }
        }
        return totalWorkDuration;
    }


    /**
     * Reads the first IntensityModifiers row whose skillLevel equals the skill and turns its
     * percentage into a fraction, so 10 becomes 0.1. No row or a SQLException leaves 0, meaning
     * the work and rest are not adjusted by skill.
     */
    private float getModifierValueFromDB(float skill) {
        float modifierValue = 0;
        try {
            IntensityModifiers intensityModifiers = intensityModifierDao.queryBuilder().where().eq("skillLevel", skill).queryForFirst();
            if(intensityModifiers!=null) {
                modifierValue = intensityModifiers.getModifier() / 100f;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return modifierValue;
    }
    /**
     * Finds the first WorkRange with min ≤ percentage ≤ max and returns its intensity level. With
     * no matching range or a query error, the level is 0.
     */
    private float getIntensityValueFromDB(float workPercentage) {
        float intensity = 0;
        try {
            WorkRange workRange = workRangeDao.queryBuilder().where().ge("max", workPercentage).and().le("min", workPercentage).queryForFirst();
            if(workRange!=null) {
                intensity = workRange.getIntensityLevel();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Returns the heart-rate percentage stored for an intensity level; callers divide it by 100
     * and multiply by HRmax. No row or a query error gives 0, which makes HR 0 in the calorie
     * formulas.
     */
    private float getConstantKValueFromDB(float intensityLevel) {
        float constantK = 0;
        try {
            MaxWorkPercentage workRange = maxWorkPercentageIntegerDao.queryBuilder().where().eq("intensityLevel", intensityLevel).queryForFirst();
            if(workRange!=null) {
                constantK = workRange.gethRmax();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return constantK;
    }

    /**
     * Runs skill, intensity and, optionally, calorie calculations in that order, each posting its
     * own event, then posts and returns one combined event. When shouldCalulateCalorie is false,
     * the calorie stays 0 and the event records that it was not computed.
     */
    public WorkoutSkillIntensityAndCalorieCalculationEvent calculateSkillIntensityAndCalorie(Workout workout,
                                                 boolean includeAllSections,boolean considerActual, boolean shouldCalulateCalorie) {
        int skill = calculateWorkoutSkill(workout);
        float intensity = calculateWorkoutIntensity(workout, includeAllSections);
        long calorie = 0;
        if(shouldCalulateCalorie) {
            calorie = calculateWorkoutCalorieBurn(workout, considerActual);
        }
        WorkoutSkillIntensityAndCalorieCalculationEvent workoutSkillIntensityAndCalorieCalculationEvent = new WorkoutSkillIntensityAndCalorieCalculationEvent(workout.getTag(), workout.getId());
        workoutSkillIntensityAndCalorieCalculationEvent.setSkill(skill);
        workoutSkillIntensityAndCalorieCalculationEvent.setIntensity(intensity);
        workoutSkillIntensityAndCalorieCalculationEvent.setCalorieCalculated(shouldCalulateCalorie);
        workoutSkillIntensityAndCalorieCalculationEvent.setCalorieBurn(calorie);
        EventBus.getDefault().post(workoutSkillIntensityAndCalorieCalculationEvent);
        return workoutSkillIntensityAndCalorieCalculationEvent;
    }


    /**
     * Mean skill level of the exercises in the first section that has a slot list and is neither
     * warm-up nor cool-down; the loop breaks after that section. Unresolved exercises count as
     * skill 0 but still count in the divisor, so 3, 4 and a missing one give 7 / 3 ≈ 2.33, which
     * rounds to 2. A null workout or an empty section yields 0 and still posts the event. Null
     * sections return 0 early without posting.
     */
    public int calculateWorkoutSkill(Workout workout) {
        float averageOfSkills =0;
        if(workout != null) {
            ArrayList<WorkoutSection> sections = workout.getSections();
            float sumOfSkills = 0;
            int exerciseCount = 0;
            if (sections == null) {
                return 0;
            }
            for (WorkoutSection eachWorkoutSection : sections) {
                if (eachWorkoutSection == null || eachWorkoutSection.getSlots()==null || eachWorkoutSection.isCoolDown() || eachWorkoutSection.isWarmUp()) {
                    continue;
                }
                for (WorkoutExercise eachExercise : eachWorkoutSection.getSlots()) {
                    float skill = 0;

                    Exercise exercise = getExercise(eachExercise);
                    if (exercise != null) {
                        skill = exercise.getSkillLevel();
                    }
                    sumOfSkills += skill;
                    exerciseCount++;
                }
                break;
            }
            if (exerciseCount ==0){
                averageOfSkills =0;
            }
            else {
                averageOfSkills = (sumOfSkills / exerciseCount);
            }
        }
        WorkoutSkillCalculationEvent workoutSkillCalculationEvent = new WorkoutSkillCalculationEvent();
        workoutSkillCalculationEvent.setWorkoutSkill(Math.round(averageOfSkills));

        EventBus.getDefault().post(workoutSkillCalculationEvent);
        return Math.round(averageOfSkills);
    }

    /**
     * Rebuilds metricSet for a planned workout: a "<workoutTag>_time" entry when the workout is
     * timed, plus ids from each section with slots. It then posts the set in a
     * WorkoutMetricGenerationEvent. The field is reset before the loop because
     * ExerciseIntensity.generateMetricIds adds straight into it.
     */
    public void generateWorkoutMetrics(Context context, Workout workout) {
        ArrayList<WorkoutSection> sections = workout.getSections();


        metricSet= new HashSet<String>();
        if(workout.isTimed()){
            String metricId  = workout.getTag()+"_"+"time";
            metricSet.add(metricId);
        }
        if(sections != null) {
            for (WorkoutSection eachWorkoutSection : sections) {
                if (eachWorkoutSection == null) {
                    continue;
                }
                if (eachWorkoutSection.getSlots() != null && eachWorkoutSection.getSlots().size() > 0) {
                    ExerciseIntensity exerciseIntensity = new ExerciseIntensity(context, eachWorkoutSection, workout.isTimed());
                    exerciseIntensity.generateMetricIds();
                }
            }
        }
        WorkoutMetricGenerationEvent workoutMetricGenerationEvent = new WorkoutMetricGenerationEvent();
        workoutMetricGenerationEvent.setMetricSet(metricSet);
        EventBus.getDefault().post(workoutMetricGenerationEvent);
    }

    /**
     * Same output for a finished workout, built from the recorded exercise results through
     * generateMetricIdsForExercise instead of from planned sections.
     */
    public void generateWorkoutMetrics(Context context, WorkoutResult workoutResult){
        ArrayList<ExerciseResult> sections = workoutResult.getExercises();
        metricSet= new HashSet<String>();

        if(workoutResult.isTimed()){
            String metricId  = workoutResult.getTag()+"_"+"time";
            metricSet.add(metricId);
        }

        if(sections != null) {
            for (ExerciseResult eachWorkoutSection : sections) {
                if (eachWorkoutSection == null) {
                    continue;
                }
                metricSet.addAll(generateMetricIdsForExercise(context, eachWorkoutSection, workoutResult.isTimed()));
            }
        }
        WorkoutMetricGenerationEvent workoutMetricGenerationEvent = new WorkoutMetricGenerationEvent();
        workoutMetricGenerationEvent.setMetricSet(metricSet);
        EventBus.getDefault().post(workoutMetricGenerationEvent);
    }

    /**
     * Ids for one recorded exercise. When the workout is untimed and the exercise can track
     * weight, it yields "<tag>_weight" once a set has a nonzero weight. Otherwise it yields
     * "<tag>_<reps>" per set for rep-based exercises whose duration is nonzero. Because metricId
     * is declared outside the set loop, later sets that set no id add the earlier one again, which
     * the Set absorbs. An unknown exercise is treated as not weight-tracked.
     */
    public Set<String> generateMetricIdsForExercise(Context context, ExerciseResult eachExercise, boolean isTimed){
        Set<String> metricSetData = new HashSet<String>();

        boolean canTrackWeight=false;
        Exercise exercise = eachExercise.getExercise(eachExercise.getExerciseTag());
        if (exercise != null) {
            canTrackWeight = exercise.canTrackWeight(context);
        }
        String metricId=null;
        if(eachExercise.getSets()!=null) {
            for (ExerciseSetResult eachSet : eachExercise.getSets()) {
                if (!isTimed && canTrackWeight) {
                    if(eachSet.getWeightKg()!=0)
                        metricId = eachExercise.getExerciseTag() + "_" + "weight";
                } else {
                    if(eachExercise.getExerciseLengthType()==EnvironmentConfiguration.EXERCISE_REP_TYPE && eachExercise.getDurationSeconds()!=0) {
                        metricId = eachExercise.getExerciseTag() + "_" + eachSet.getReps();
                    }
                }
                if(metricId != null){
                    Log.d("metric_ID", metricId);
                    metricSetData.add(metricId);
                }
            }
        }
        return metricSetData;
    }

    /**
     * Sums per-set calorie estimates over every section that has slots, using planned durations
     * or, with considerActual, actual-capped ones. Body values are refreshed first because
     * getCurrentSetCalorie reads the cached fields. A null section ends the method with 0 and no
     * event. Otherwise the rounded total is posted with the workout tag and returned.
     */
    public long calculateWorkoutCalorieBurn(Workout workout, boolean considerActual) {

        initializeWeightAgeGender();

        double totalCalorieBurn =0;
        ArrayList<WorkoutSection> sections = workout.getSections();

        if(sections!=null) {
            for (WorkoutSection eachWorkoutSection : sections) {
                if (eachWorkoutSection == null) {
                    return 0;
                }
                if (eachWorkoutSection.getSlots() != null && eachWorkoutSection.getSlots().size() > 0) {

                    // This section's sets are added onto the running total passed in, and the
                    // total is read back for the next section.
                    ExerciseIntensity exerciseIntensity = new ExerciseIntensity(totalCalorieBurn,eachWorkoutSection, HRmax, isFemale, age, weight);
                    exerciseIntensity.calculateCalorie(considerActual);
                    totalCalorieBurn = exerciseIntensity.getTotalCalorieBurn();
                }
            }
            EventBus.getDefault().post(new WorkoutCalorieBurnCalculationEvent(Math.round(totalCalorieBurn), workout.getTag()));
            return Math.round(totalCalorieBurn);
        }
        return 0;
    }

    /**
     * Estimates a class's calories as if the whole duration ran at intensity level 6. Example with
     * the male formula, a stored percentage of 70, HRmax 187, weight 80 and age 30: HR ≈ 130.9 and
     * the bracket ≈ 49.44. Divided by 4.184 that is ≈ 11.82, times 60 ≈ 709 per hour, so a
     * 1800-second class gives about 355. With a null class only the number is posted; otherwise it
     * is also stored on the class.
     */
    public void getClassCalorie(FitnessClass fitnessClass , float classDurationInSecs){

        initializeWeightAgeGender();
        float setIntensity = 6;
        float classDurationInHrs = classDurationInSecs/3600;
        float constantK = getConstantKValueFromDB(setIntensity)/100;
        double HR = HRmax*constantK;
        double currentSetCalorie;
        if(isFemale){
            currentSetCalorie = ( (-20.4022+ 0.4472*HR - 0.1263*weight + 0.074*age)/4.184)*60*classDurationInHrs;
        }
        else {
            currentSetCalorie = ((-55.0969 + 0.6309 * HR + 0.1988 * weight + 0.2017 * age)/4.184 )*60*classDurationInHrs;
        }

       if(fitnessClass == null){
            EventBus.getDefault().post(new ClassCalorieBurnCalculationEvent(Math.round(currentSetCalorie)));
        }else{
            fitnessClass.setCaloriesBurn(new Long(Math.round(currentSetCalorie)).intValue());
            EventBus.getDefault().post(new ClassCalorieBurnCalculationEvent(fitnessClass,Math.round(currentSetCalorie)));
        }
    }

    /**
     * Same estimate for a virtual class, using the class's own intensity level and duration. A
     * null class gives a duration of 0, so 0 calories are posted. Otherwise the calorie burn is
     * set on the object, which is then returned.
     */
    public VirtualClass getVirtualClassCalorie(VirtualClass virtualClass) {

        initializeWeightAgeGender();
        float setIntensity = virtualClass != null ? virtualClass.getIntensity() : 0;
        // The float divisor keeps partial hours, so 1800 seconds gives 0.5.
        float classDurationInHrs = (virtualClass != null ? virtualClass.getDurationSecond() : 0) /3600f;
        float constantK = getConstantKValueFromDB(setIntensity) / 100;
        double HR = HRmax * constantK;
        double currentSetCalorie;
        if (isFemale) {
            currentSetCalorie = ((-20.4022 + 0.4472 * HR - 0.1263 * weight + 0.074 * age)/4.184) * 60 * classDurationInHrs;
        } else {
            currentSetCalorie = (((-55.0969 + 0.6309 * HR + 0.1988 * weight + 0.2017 * age))/4.184 ) * 60 * classDurationInHrs;
        }

        if(virtualClass == null){
            EventBus.getDefault().post(new VirtualClassCalorieBurnCalculationEvent(Math.round(currentSetCalorie)));
        } else {
            virtualClass.setCalorieBurn(new Long(Math.round(currentSetCalorie)).intValue());
            EventBus.getDefault().post(new VirtualClassCalorieBurnCalculationEvent(virtualClass, Math.round(currentSetCalorie)));
        }

        return virtualClass;
    }

    /**
     * Parses the stored date of birth with the "yyyy-MM-dd'T'HH:mm:ss" pattern when it contains a
     * "T", otherwise with the app's printable date format. Returns completed whole years up to
     * today, so a birthday still ahead this year is not yet counted.
     */
    protected float getAgeFromDob(){
        DateTimeFormatter dtf;
        if(preferences.dob().get().contains("T")) {
            dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
        }else{
            dtf = DateTimeFormat.forPattern(Util.getDatePrintableFormat());
        }
        LocalDate birthdate = dtf.parseLocalDate(preferences.dob().get());
        LocalDate now = new LocalDate();
        Years ageInYears = Years.yearsBetween(birthdate, now);
        return ageInYears.getYears();
    }


    /**
     * Calorie estimate for one planned set; the caller must have run initializeWeightAgeGender so
     * that the body fields are current. A set event is posted only when considerActual is true.
     */
    public double getCurrentSetCalorie(WorkoutExercise eachExercise, float skill, boolean isUnilateral, ExerciseSet eachSet, boolean considerActual) {

        SetIntensity setIntensityClass = calculateSetIntensity(eachExercise, eachSet, skill ,isUnilateral, considerActual);
        return calculateSetCalorie(setIntensityClass, considerActual, false);
    }

    /**
     * Perform-time counterpart. The isRest flag both switches the actual rest seconds on and is
     * carried into the posted set event.
     */
    public double getCurrentSetCaloriePerform(WorkoutExercise eachExercise, float skill, boolean isUnilateral, ExerciseSet eachSet, boolean considerActual, boolean isRest, boolean canTrackWeightAndRepBased) {

        SetIntensity setIntensityClass = calculateSetIntensityPerform(eachExercise, eachSet, skill, isUnilateral, considerActual, isRest, canTrackWeightAndRepBased);
        return calculateSetCalorie(setIntensityClass, considerActual, isRest);
    }

    /**
     * Turns a set's intensity level and effective seconds into calories. The level maps to a
     * stored percentage, HR = HRmax × percentage / 100, and the sex-specific formula is applied
     * per minute × 60 × hours. Example: 76 effective seconds is ≈ 0.0211 h; with the male bracket
     * from the class example (≈ 709 per hour), the set gives about 15. The value is returned
     * unrounded; only the posted event rounds it.
     */
    private double calculateSetCalorie(SetIntensity setIntensityClass, boolean considerActual, boolean isRest) {

        float setIntensity = setIntensityClass.intensity;
        float effectiveWorkDurationInHrs =setIntensityClass.effectiveWorkDuration/3600;
        float constantK = getConstantKValueFromDB(setIntensity)/100;
        double HR = HRmax*constantK;

        double currentSetCalorie;
        if(isFemale){
            currentSetCalorie = ( (-20.4022+ 0.4472*HR - 0.1263*weight + 0.074*age)/4.184)*60*effectiveWorkDurationInHrs;
        }
        else {
            currentSetCalorie = ((-55.0969 + 0.6309 * HR + 0.1988 * weight + 0.2017 * age)/4.184 )*60*effectiveWorkDurationInHrs;
        }
        if(considerActual){
            SetCalorieBurnCalculationEvent setCalorieBurnCalculationEvent = new SetCalorieBurnCalculationEvent();
            setCalorieBurnCalculationEvent.setRest(isRest);
            setCalorieBurnCalculationEvent.setSetCalorieBurn((int) Math.round(currentSetCalorie));
            EventBus.getDefault().post(setCalorieBurnCalculationEvent);
        }

        return currentSetCalorie;
    }

    /**
     * Annotated to run on a background thread when called through the injected bean. Adds step
     * calories to the training-time estimate and posts the rounded sum as an ActiveCalorieEvent.
     * Body values are loaded here first because calculateTrainingTimeCalorie does not load them
     * itself.
     */
    @Background
    public void calculateActiveCalorie(int steps) {

        initializeWeightAgeGender();
        double activeCalorie = calculateStepCalories(steps)+calculateTrainingTimeCalorie();
        EventBus.getDefault().post(new ActiveCalorieEvent(Math.round(activeCalorie)));
    }

    /**
     * Scales a sex-specific basal rate built from weight, height and age by steps × 0.00004.
     * Example for a male with weight 80, height 180 and age 30: 66 + 1096 + 900 − 204 = 1858, and
     * 10,000 steps give 10,000 × 0.00004 × 1858 ≈ 743.
     */
    public double calculateStepCalories(int steps) {
        initializeWeightAgeGender();
        double bmr;
        if(!isFemale){
            bmr = 66+13.7*weight+5*height - 6.8*age;
        }
        else {
            bmr = 655+9.6*weight+1.8*height - 4.7*age;
        }
        double slopeConstant = 0.00004;
        return steps*slopeConstant*bmr;
    }

    /**
     * Estimates training calories at fixed intensity level 5 for the current day's target from the
     * DashboardSummaryResult with the highest id. Two rows are fetched, but only the first is
     * read. The target is divided by 60 and used as hours, so 45 gives 0.75; with no row, a null
     * first row or a query error, half an hour is used. The cached body fields are read without
     * being refreshed.
     */
    public double calculateTrainingTimeCalorie() {
        float setIntensity = 5;
        float effectiveWorkDurationInHrs;
        List<DashboardSummaryResult> results = null ;
        try {
            results = dashDao.queryBuilder()
                    .orderBy("id", false).limit(2l).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(results!=null && results.size()>0) {
            DashboardSummaryResult topResult = results.get(0);
            if (topResult != null){
                effectiveWorkDurationInHrs= topResult.getTrainingSummary().getCurrentDay().getTarget()/60f;
            } else{
                effectiveWorkDurationInHrs= 0.5f;
            }
        } else {
            effectiveWorkDurationInHrs= 0.5f;
        }

        float constantK = getConstantKValueFromDB(setIntensity)/100;
        double HR = HRmax*constantK;
        double currentSetCalorie;
        if(isFemale){
            currentSetCalorie = ( (-20.4022+ 0.4472*HR - 0.1263*weight + 0.074*age)/4.184)*60*effectiveWorkDurationInHrs;
        }
        else {
            currentSetCalorie = ((-55.0969 + 0.6309 * HR + 0.1988 * weight + 0.2017 * age)/4.184 )*60*effectiveWorkDurationInHrs;
        }
        return currentSetCalorie;
    }

    /**
     * Builds the UserMetrics list for a finished workout from the tags in the event. Stored
     * metrics matching those tags are loaded, and each exercise result is matched to the first
     * loaded metric whose reference tag equals the exercise tag. That metric's best flag is set
     * and its data refreshed; when none matches, new metrics are created. A timed workout also
     * gets a workout-time metric. The list is sorted and returned, or null when the event has no
     * tags or the main query fails.
     */
    public List<UserMetrics> generateProgressMetrics(WorkoutResult workoutResult, WorkoutMetricGenerationEvent event, boolean isPlan) {
        List<UserMetrics> mUserMetrics = null;
        List<String> metricTagList = new ArrayList<>();
        metricSet = event.getMetricSet();
        // Tags already written in this call. A metric met again for a later result is rewritten
        // only when that result is flagged as a best.
        Set<String> setNewTaglist = new HashSet<String>();
        metricTagList.addAll(metricSet);

        if (metricTagList != null && metricTagList.size() > 0) {
            try {
                mUserMetrics = userMetricDao.queryBuilder().where().in("metricTag", metricTagList).query();


                for (int count = 0; count < workoutResult.getExercises().size(); count++) {
                    ExerciseResult exerciseResult = workoutResult.getExercises().get(count);
                    UserMetrics currentUserMetric = null;


                    for (int metricsCount = 0; metricsCount < mUserMetrics.size(); metricsCount++) {
                        if (mUserMetrics.get(metricsCount).getMetricRefTag().equals(exerciseResult.getExerciseTag())) {
                            currentUserMetric = mUserMetrics.get(metricsCount);
                            break;
                        }
                    }

                    if (currentUserMetric != null) {

                        // Weight metrics count higher as better; every other metric counts lower
                        // as better. The result's personal best is compared with the stored value
                        // parsed as a number, so a stored "60.0" and a result of 62.5 mark a new
                        // weight best.
                        if (currentUserMetric.getMetricTag().contains("weight")) {
                            if (exerciseResult.getPersonalBest() > Double.parseDouble(currentUserMetric.getPersonalBestValue())) {
                                currentUserMetric.setIsPersonalBest(true);
                            } else {
                                currentUserMetric.setIsPersonalBest(false);
                            }
                        }else{
                            if (exerciseResult.getPersonalBest() < Double.parseDouble(currentUserMetric.getPersonalBestValue())) {
                                currentUserMetric.setIsPersonalBest(true);
                            } else {
                                currentUserMetric.setIsPersonalBest(false);
                            }
                        }

                        if (setNewTaglist.contains(currentUserMetric.getMetricTag())) {
                            if (currentUserMetric.isPersonalBest()) {
                                setDataInUserMetric(workoutResult, currentUserMetric, currentUserMetric.getMetricTag(), exerciseResult);
                            } else {
                                currentUserMetric.setIsPersonalBest(true);
                            }
                        } else {
                            setDataInUserMetric(workoutResult, currentUserMetric, currentUserMetric.getMetricTag(), exerciseResult);
                            setNewTaglist.add(currentUserMetric.getMetricTag());
                        }
                    } else {
                        // No loaded metric references this exercise, so one new metric per
                        // generated tag is created, each already flagged as a best. Their tags are
                        // then recorded as written.
                        ArrayList<UserMetrics> newUserMetrics = getNewUserMetric(exerciseResult, workoutResult);
                        mUserMetrics.addAll(newUserMetrics);
                        for (UserMetrics userMetric : newUserMetrics) {
                            setNewTaglist.add(userMetric.getMetricTag());
                        }
                    }
                }
                if (workoutResult.getWorkout().isTimed()) {

                    UserMetrics currentUserMetric = null;
                    String timedWorkoutTag;
                    // Outside a plan, the time metric is found in the loaded list by
                    // "<workoutTag>_time". For a plan it is queried by label, ordered by value
                    // length and then text, which sorts digit strings numerically: "95" comes
                    // before "100", so the first row holds the smallest stored time.
                    if (!isPlan) {
                        timedWorkoutTag = workoutResult.getWorkout().getTag() + "_time";
                        for (int metricsCount = 0; metricsCount < mUserMetrics.size(); metricsCount++) {
                            if (mUserMetrics.get(metricsCount).getMetricTag().equals(timedWorkoutTag)) {
                                currentUserMetric = mUserMetrics.get(metricsCount);
                                break;
                            }
                        }
                    } else {
                        List<UserMetrics> timedMetric = null;

                        String timedWorkoutLabel = workoutResult.getWorkout().getName() + "-" + workout_time;
                        String workoutName = workoutResult.getWorkout().getName();
                        String workoutNameWithoutSpace = workoutName.replace(" ", "_");
                        // For a plan, a newly created time metric takes its tag from the workout
                        // name with spaces replaced by underscores.
                        timedWorkoutTag = workoutNameWithoutSpace + "_" + "time";
                        try {
                            timedMetric = userMetricDao.queryBuilder().orderByRaw("LENGTH(personalBestValue), personalBestValue").where().in("metricLabel", timedWorkoutLabel).query();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (timedMetric != null && timedMetric.size() > 0) {
                            currentUserMetric = timedMetric.get(0);
                        }

                    }
                    if (currentUserMetric != null) {
                        // An actual time below the stored best marks a new best; the refresh below
                        // writes the best value only when this flag is set.
                        if (workoutResult.getActualTime() < Integer.parseInt(currentUserMetric.getPersonalBestValue())) {
                            currentUserMetric.setIsPersonalBest(true);
                        } else {
                            currentUserMetric.setIsPersonalBest(false);
                        }
                        setTimedWorkoutMetricData(workoutResult, currentUserMetric);
                    } else {
                        currentUserMetric = getNewTimedWorkoutUserMetric(timedWorkoutTag, workoutResult.getWorkout(), workoutResult);
                    }
                    mUserMetrics.add(currentUserMetric);
                }
                // NameComparator orders by metric type descending, so WorkoutTime entries come
                // first, then ExerciseWeight, then ExerciseReps.
                Collections.sort(mUserMetrics, new NameComparator());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mUserMetrics;
    }

    /**
     * New time metrics start flagged as a best, so setTimedWorkoutMetricData also writes the best
     * value and date; filtering starts off.
     */
    private UserMetrics getNewTimedWorkoutUserMetric(String tag, Workout workout, WorkoutResult workoutResult) {
        UserMetrics userMetric = new UserMetrics();
        userMetric.setMetricTag(tag);
        userMetric.setIsPersonalBest(true);
        userMetric.setMetricRefTag(workout.getTag());
        userMetric.setIsFilterActive(false);
        setTimedWorkoutMetricData(workoutResult, userMetric);
        return userMetric;
    }

    /**
     * The latest value and date are always overwritten with this run's actual time, the best value
     * and date only when the metric is flagged. The label "<workout name>-<workout time string>"
     * is what the plan lookup in generateProgressMetrics queries by.
     */
    private void setTimedWorkoutMetricData(WorkoutResult workoutResult, UserMetrics userMetric) {
            if (userMetric.isPersonalBest()) {
                userMetric.setPersonalBestValue(String.valueOf(workoutResult.getActualTime()));
                userMetric.setPersonalBestValueDate(workoutResult.getCompletedDate());
            }
            userMetric.setLatestValueDate(String.valueOf(workoutResult.getCompletedDate()));
            userMetric.setLatestValue(String.valueOf(workoutResult.getActualTime()));
            userMetric.setMetricType("WorkoutTime");
            userMetric.setMetricName(workouttime_usermetric_name);
            userMetric.setMetricCategory("Performance");
            userMetric.setMetricLabel(workoutResult.getWorkout().getName() + "-" + workout_time);
            userMetric.setUnit(calorie_burn_time_unit);
    }

    /**
     * Creates one metric per tag from generateMetricIdsForExercise, each flagged as a best so that
     * setDataInUserMetric fills both best and latest values. An exercise that yields no tags gives
     * an empty list.
     */
    private ArrayList<UserMetrics> getNewUserMetric(ExerciseResult exerciseResult, WorkoutResult workoutResult) {

        Set<String> tagsSet = generateMetricIdsForExercise(ValraVanApplication.getInstance(), exerciseResult, workoutResult.isTimed());
        ArrayList<UserMetrics> resultsMetrics;
        if(tagsSet == null){
            resultsMetrics = null;
        } else {
            resultsMetrics = new ArrayList<>();
            for(String tag : tagsSet){
                UserMetrics userMetric = new UserMetrics();
                userMetric.setIsPersonalBest(true);
                setDataInUserMetric(workoutResult, userMetric, tag, exerciseResult);
                userMetric.setMetricRefTag(exerciseResult.getExerciseTag());
                userMetric.setIsFilterActive(false);
                resultsMetrics.add(userMetric);
            }
        }
        return resultsMetrics;
    }

    /**
     * Fills a metric from one exercise result, and its tag decides the kind by substring, checked
     * in order. "weight" gives ExerciseWeight in kg; otherwise "time" gives WorkoutTime; anything
     * else is treated as ExerciseReps. The best value and date are written only when the metric is
     * flagged, the latest ones always, and both use the result's personal best.
     */
    public UserMetrics setDataInUserMetric(WorkoutResult workoutResult, UserMetrics userMetric, String tag, ExerciseResult exerciseResult) {
        userMetric.setMetricTag(tag);
        if (userMetric.isPersonalBest()) {
            userMetric.setPersonalBestValue(String.valueOf(exerciseResult.getPersonalBest()));
            userMetric.setPersonalBestValueDate(workoutResult.getCompletedDate());
        }
        userMetric.setLatestValueDate(workoutResult.getCompletedDate());
        userMetric.setLatestValue(String.valueOf(exerciseResult.getPersonalBest()));
        if (tag.contains("weight")) {
            userMetric.setMetricType("ExerciseWeight");
            userMetric.setMetricName(formatMetricName(tag, "ExerciseWeight", exerciseResult.getExerciseTag()));
            userMetric.setUnit(kg_label);
            userMetric.setMetricCategory("Performance");
            userMetric.setMetricLabel(userMetric.getMetricName());
        } else if (tag.contains("time")) {
            userMetric.setMetricType("WorkoutTime");
            userMetric.setMetricName(workouttime_usermetric_name);
            userMetric.setUnit(calorie_burn_time_unit);
            userMetric.setMetricCategory("Performance");
            // Here the label is the workout name plus the actual time, whereas
            // setTimedWorkoutMetricData uses the workout-time string.
            userMetric.setMetricLabel(workoutResult.getWorkout().getName()+"-"+workoutResult.getActualTime());
        } else {
            userMetric.setMetricType("ExerciseReps");
            userMetric.setMetricName(formatMetricName(tag, "ExerciseReps", exerciseResult.getExerciseTag()));
            userMetric.setUnit(calorie_burn_time_unit);
            userMetric.setMetricCategory("Performance");
            userMetric.setMetricLabel(userMetric.getMetricName());
        }
        return userMetric;
    }



    /**
     * Display name for a metric. With a known exercise, rep metrics become the exercise name, "-",
     * the last underscore-separated part of the tag, a space and reps_text_in_metric_name; other
     * types use the name alone. Without a record the tag is prettified: hyphens become spaces, and
     * for reps underscores then become hyphens. For other types only the text before the first
     * underscore is kept. The first letter is then capitalised, so "bench-press_weight" gives
     * "Bench press" and "push-up_12" gives "Push up-12".
     */
    public String formatMetricName(String name, String metricType, String exerciseTag) {

        String result;
        Exercise exercise = exerciseDB.get(exerciseTag);
        if (exercise!=null){
            if (metricType.equalsIgnoreCase("ExerciseReps")) {
                String[] truncatedName = name.split("_");
                if (truncatedName.length > 1) {
                    result = exercise.getName()+"-"+ truncatedName[truncatedName.length-1]+" "+ reps_text_in_metric_name;
                }
                else {
                    result = exercise.getName();
                }
            } else {
                result = exercise.getName();
            }
        } else {
            String formattedName = name.replace("-", " ");
            String newName;
            if (metricType.equalsIgnoreCase("ExerciseReps")) {
                newName = formattedName.replace("_", "-");
            } else {
                String[] truncatedName = formattedName.split("_");
                newName = truncatedName[0];
            }
            result = Character.toUpperCase(newName.charAt(0)) + newName.substring(1);
        }
        return result;
    }

    /**
     * Per-section worker for three passes: intensity accumulation in invoke, calorie accumulation
     * in calculateCalorie and metric id collection in generateMetricIds. Each pass uses its own
     * constructor. Callers seed it with running totals and read them back, so one instance covers
     * one section. As an inner class, it uses the outer instance's exercise lookup, set
     * calculations, body fields and metricSet.
     */
    public class ExerciseIntensity {
        private double totalCalorieBurn;
        private WorkoutSection eachWorkoutSection;
        private float sumOfSetsIntensity;
        private int totalNumberOfSetsInAworkout;
        private float sumOfWeightedIntensity;
        private float totalWorkDuration;
        private Context context;
        private boolean isTimed;


        public ExerciseIntensity(float sumOfSetsIntensity, float sumOfWeightedIntensity, int totalNumberOfSetsInAworkout, float totalWorkDuration, WorkoutSection eachWorkoutSection) {
            this.sumOfSetsIntensity = sumOfSetsIntensity;
            this.totalNumberOfSetsInAworkout = totalNumberOfSetsInAworkout;
            this.eachWorkoutSection = eachWorkoutSection;
            this.sumOfWeightedIntensity = sumOfWeightedIntensity;
            this.totalWorkDuration = totalWorkDuration;
        }

        public ExerciseIntensity(float sumOfSetsIntensity, int totalNumberOfSetsInAworkout, WorkoutSection eachWorkoutSection) {
            this.sumOfSetsIntensity = sumOfSetsIntensity;
            this.totalNumberOfSetsInAworkout = totalNumberOfSetsInAworkout;
            this.eachWorkoutSection = eachWorkoutSection;
        }

        /**
         * Only the running calorie total and the section are stored; the calorie math reads body
         * values from the outer instance's fields.
         */
        public ExerciseIntensity(double totalCalorieBurn, WorkoutSection eachWorkoutSection, double HRmax, boolean isFemale, float age, float weight) {
            this.totalCalorieBurn = totalCalorieBurn;
            this.eachWorkoutSection = eachWorkoutSection;
        }

        //constructor used for metric ID generation
        public ExerciseIntensity(Context context, WorkoutSection eachWorkoutSection, boolean isTimed) {
            this.context =context;
            this.eachWorkoutSection=eachWorkoutSection;
            this.isTimed = isTimed;
        }

        public float getSumOfSetsIntensity() {
            return sumOfSetsIntensity;
        }

        public float getSumOfWeightedIntensity() {
            return sumOfWeightedIntensity;
        }

        public int getTotalNumberOfSetsInAworkout() {
            return totalNumberOfSetsInAworkout;
        }
        public float getTotalWorkDuration() {
            return totalWorkDuration;
        }

        public double getTotalCalorieBurn() {
            return totalCalorieBurn;
        }
        /**
         * Adds into the outer metricSet, so that field must already be non-null. For
         * weight-tracking exercises in untimed workouts it adds "<tag>_weight"; otherwise it adds
         * "<tag>_<reps>" per set for rep-based slots. Unlike generateMetricIdsForExercise, zero
         * weights are not filtered out.
         */
        public void generateMetricIds(){
            for (WorkoutExercise eachExercise : eachWorkoutSection.getSlots()) {
                boolean canTrackWeight=false;
                Exercise exercise = getExercise(eachExercise);
                if (exercise != null) {
                    canTrackWeight = exercise.canTrackWeight(context);
                }
                String metricId=null;
                for (ExerciseSet eachSet : eachExercise.getSets()) {
                    if (!isTimed && canTrackWeight) {
                        metricId = eachExercise.getSelectedExerciseTag() + "_" + "weight";
                    } else {
                        if(eachExercise.getExerciseLengthType()==EnvironmentConfiguration.EXERCISE_REP_TYPE) {
                            metricId = eachExercise.getSelectedExerciseTag() + "_" + eachSet.getReps();
                        }
                    }
                    if(metricId != null){
                        Log.d("metric_ID", metricId);
                        metricSet.add(metricId);
                    }
                }
            }
        }

        /**
         * Adds the calorie estimate of every set in the section to the running total. Here
         * unilateral comes from the exercise record, whereas invoke reads it from each set.
         */
        public ExerciseIntensity calculateCalorie(boolean considerActual) {
            for (WorkoutExercise eachExercise : eachWorkoutSection.getSlots()) {
                float skill = 0;
                boolean isUnilateral=false;
                Exercise exercise = getExercise(eachExercise);
                if (exercise != null) {
                    skill = exercise.getSkillLevel();
                    isUnilateral = exercise.isUnilateral();
                }
                for(ExerciseSet eachSet : eachExercise.getSets()) {
                    double currentSetCalorie = getCurrentSetCalorie(eachExercise, skill, isUnilateral, eachSet, considerActual);
                    totalCalorieBurn+= currentSetCalorie;
                }

            }
            return this;
        }

        /**
         * For each set, adds its intensity, its work seconds and their product to the running sums
         * and counts the set. considerActual is passed as false, so planned durations are used.
         * Slots with unknown exercises use skill 0, and so whatever modifier row is stored for
         * skill 0.
         */
        public ExerciseIntensity invoke() {
            for (WorkoutExercise eachExercise : eachWorkoutSection.getSlots()) {
                float skill = 0;

                Exercise exercise = getExercise(eachExercise);
                if (exercise != null) {
                    skill = exercise.getSkillLevel();
                }
                for (ExerciseSet eachSet : eachExercise.getSets()) {
                    boolean isUnilateral = eachSet.isUnilateral();
                    SetIntensity setIntensityClass = calculateSetIntensity(eachExercise, eachSet, skill, isUnilateral, false);
                    float setIntensity = setIntensityClass.intensity;
                    sumOfSetsIntensity += setIntensity;
                    float setWorkDuration = getSetWorkDuration(eachExercise, eachSet, isUnilateral, false);
                    totalWorkDuration += setWorkDuration;
                    sumOfWeightedIntensity += setWorkDuration * setIntensity;
                    totalNumberOfSetsInAworkout++;
                }
            }
            return this;
        }
    }

    /**
     * Compares m2 with m1, giving descending order of metric type strings.
     */
    public class NameComparator implements Comparator<UserMetrics> {
        @Override
        public int compare(UserMetrics m1, UserMetrics m2) {
            String name1 = m1.getMetricType();
            String name2 = m2.getMetricType();
            return name2.compareTo(name1);

        }
    }
    /**
     * Pairs a set's intensity level with the effective work seconds computed in
     * calculateAndGetSetIntensity.
     */
    private class SetIntensity {
        float intensity;
        float effectiveWorkDuration;
    }
}
