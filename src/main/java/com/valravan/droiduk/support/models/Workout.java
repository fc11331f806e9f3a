/*
 * Models a workout that ORMLite stores as a table row and Jackson reads and writes as JSON. Its
 * exercises live in a list of sections, and each section holds slots that are either plain
 * exercises with sets or groups of supersets. Editing methods address a slot by section and slot
 * index, and getListViewItems and the find methods stamp those indexes onto the slot objects so
 * later edit calls can locate them. cleanWorkout and removeDeletedExerciseFromEachSection drop
 * slots whose exercises the exercise database no longer knows. generateWorkoutResult walks every
 * slot in order to build a WorkoutResult, and the duration methods read their totals from that
 * result. Most methods change the shared section and slot objects in place rather than copies.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.ExerciseDefaultBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

/**
 * No table name is given, so ORMLite derives it from the class name, and ignoreUnknown makes
 * Jackson skip JSON keys that have no matching property instead of failing the whole workout.
 */
@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class Workout implements Serializable, Cloneable {

    /**
     * ORMLite assigns this key when the row is created; it is kept out of JSON, so a workout read
     * from JSON starts at 0.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    /**
     * The column is unique, so two stored workouts cannot share a tag; initializeWorkout clears it
     * to null before a copy is saved as a new workout.
     */
    @DatabaseField(unique = true)
    private String tag;

    @DatabaseField
    private String userID;

    @DatabaseField
    private String name;

    @DatabaseField
    private int primaryFitnessGoal;

    @DatabaseField
    private int secondaryFitnessGoal;

    @DatabaseField
    private int trainingStyle;

    @DatabaseField
    private int durationMinutes;

    @DatabaseField
    private int fitnessExperience;

    /**
     * Kept as a string and parsed on demand by getLastModifiedObject, which returns null while
     * this is unset.
     */
    @DatabaseField(canBeNull = true)
    private String lastModifiedDate;

    @DatabaseField
    private String description;

    @DatabaseField(canBeNull = true)
    private String imageUrl;
    
    /**
     * Defaults to 1, the same value initializeUserWorkout sets; initializeCFWorkout sets 0, which
     * assignFitnessLabels requires, and isPremiumType treats 2 as premium.
     */
    @DatabaseField
    private int workoutCreationType = 1;
    
    @DatabaseField
    private int skillLevel;
    
    @DatabaseField
    private int intensityLevel;
    
    @DatabaseField
    private int calorieBurn;
    
    @DatabaseField
    private boolean myWorkout;

    /**
     * Without the explicit name, Jackson would derive the key "timed" from the isTimed() getter;
     * the annotation keeps the JSON key as "isTimed", and the same holds for the three flags
     * below.
     */
    @DatabaseField
    @JsonProperty("isTimed")
    private boolean isTimed;

    @DatabaseField
    @JsonProperty("isDeleted")
    private boolean isDeleted;

    @DatabaseField
    @JsonProperty("isPremium")
    private boolean isPremium;

    @DatabaseField
    @JsonProperty("isPurchase")
    private boolean isPurchase;

    @DatabaseField
    private String videoUrl;

    @DatabaseField
    private int freeType;

    /**
     * Has no DatabaseField annotation, so it travels only through JSON and is not stored in the
     * table.
     */
    private String refTemplateId;

    @DatabaseField
    private String premiumImageUrl;

    @DatabaseField
    private String trainerName;

    @DatabaseField
    private String trainerImgUrl;

    /**
     * Stamped with the current time when the object is constructed; initializeWorkout replaces it
     * with a fresh timestamp.
     */
    @DatabaseField
    private String creationDate = ValraVanHelpers.parseDateToString(new DateTime());
    
    /**
     * Stored in the table but never written to or read from JSON, because it is ignored on both
     * the field and its accessors.
     */
    @JsonIgnore
    @DatabaseField
    private String jsonRepresentation;

    /**
     * The four labels are neither stored nor serialised; they stay null until assignFitnessLabels
     * finds a matching system code for each one.
     */
    @JsonIgnore
    private String primaryLabel = null;

    @JsonIgnore
    private String secondaryLabel = null;

    @JsonIgnore
    private String trainingLabel = null;

    @JsonIgnore
    private String fitnessLabel = null;
    
    @DatabaseField
    private String workoutIntroText;
    
    public String getWorkoutIntroText() {
        return workoutIntroText;
    }

    public void setWorkoutIntroText(String workoutIntroText) {
        this.workoutIntroText = workoutIntroText;
    }

    @DatabaseField
    private String workoutCompleteDescription;

    public String getWorkoutCompleteDescription() {
        return workoutCompleteDescription;
    }

    public void setWorkoutCompleteDescription(String workoutCompleteDescription) {
        this.workoutCompleteDescription = workoutCompleteDescription;
    }

    // Custom fit is a special type of workout, that allows one to define the warmup, main set, and cool down.
    // The only way to know that this is a Custom fit workout is to see if the workout has more than 1 section, AND the first section has a title
    @JsonIgnore
    public boolean isCustomfit() {
        if (sections != null && sections.size() > 1 && sections.get(0).getSectionName() != null && !sections.get(0).getSectionName().isEmpty())
            return true;
        return false;
    }

    /**
     * Has no DatabaseField annotation and is not JSON-ignored, so it is exchanged through JSON
     * only.
     */
    private String completeOrPlannedDate;

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getPrimaryFitnessGoal() {
        return primaryFitnessGoal;
    }

    public void setPrimaryFitnessGoal(int primaryFitnessGoal) {
        this.primaryFitnessGoal = primaryFitnessGoal;
    }

    public int getSecondaryFitnessGoal() {
        return secondaryFitnessGoal;
    }

    public void setSecondaryFitnessGoal(int secondaryFitnessGoal) {
        this.secondaryFitnessGoal = secondaryFitnessGoal;
    }

    public int getTrainingStyle() {
        return trainingStyle;
    }

    public void setTrainingStyle(int trainingStyle) {
        this.trainingStyle = trainingStyle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Has no DatabaseField annotation, so the table row does not hold the sections directly; every
     * structural method below reads and edits this list in place.
     */
    private ArrayList<WorkoutSection> sections;

    public ArrayList<WorkoutSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<WorkoutSection> sections) {
        this.sections = sections;
    }

    public int getFitnessExperience() {
        return fitnessExperience;
    }

    public void setFitnessExperience(int fitnessExperience) {
        this.fitnessExperience = fitnessExperience;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public DateTime getLastModifiedObject() {
        // The null check keeps the parser from ever receiving a missing date.
        return getLastModifiedDate() != null ? ValraVanHelpers.parseStringToDate(getLastModifiedDate()) : null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the slot objects themselves in section order, so changes to an item also change the
     * workout; a superset slot counts as one entry.
     */
    @JsonIgnore
    public ArrayList<WorkoutExercise> getExerciseList() {
        ArrayList<WorkoutExercise> exercises = new ArrayList<WorkoutExercise>();
        if (getSections() != null) {
            for (WorkoutSection section : getSections()) {
                if (section.getSlots() != null) {
                    for (WorkoutExercise ex : section.getSlots()) {
                        exercises.add(ex);
                    }
                }
            }
        }

        return exercises;
    }

    /**
     * Returns true when at least one slot was dropped; an empty tag set from the database leaves
     * the sections untouched and returns false.
     */
    @JsonIgnore
    public boolean cleanWorkout() {

        boolean changed = false;
        // The lookup runs against the application-wide exercise database, so this method depends
        // on the application instance being available.
        ExerciseDatabase exDB = ExerciseDatabase_.getInstance_(ValraVanApplication.getInstance());

        // Of this workout's own tags, only those the database still knows come back; the set then
        // holds those surviving tags.
        List<Exercise> items = exDB.findAllByName(getExerciseTags());

        Set<String> exerciseTags = new HashSet<>();
        for (Exercise e : items) {
            exerciseTags.add(e.getTag());
        }

        // The tags come from this workout's sections, so a non-empty set also means sections is
        // non-null for the loop below.
        if (exerciseTags != null && exerciseTags.size() >= 1)
        {
            ArrayList<WorkoutSection> _sections = new ArrayList<>();
            for (WorkoutSection section : sections) {
                // Each section is rebuilt, and only its name and warm-up and cool-down flags carry
                // over; the kept slot objects are reused, not copied.
                WorkoutSection _section = new WorkoutSection();
                _section.setSectionName(section.getSectionName());
                _section.setSlots(new ArrayList<WorkoutExercise>());
                _section.setIsWarmUp(section.isWarmUp());
                _section.setIsCoolDown(section.isCoolDown());

                if (section.getSlots() != null) {
                    for (WorkoutExercise workoutExercise : section.getSlots()) {
                        // A null or empty supersets list marks a plain slot here, as in
                        // getExerciseTags.
                        if (workoutExercise.getSupersets() == null || workoutExercise.getSupersets().isEmpty()) {
                            // A slot whose tag is unknown, including a null tag, is left out of
                            // the rebuilt section and marks the workout as changed.
                            if (exerciseTags.contains(workoutExercise.getSelectedExerciseTag()))
                            {
                            	workoutExercise.setTitle(null);
                                _section.getSlots().add(workoutExercise);
                            }
                            else
                            {
                                changed = true;
                            }
                        } else {
                            // A superset slot survives only if every step of its first superset
                            // names a known exercise; for example, steps tagged A and B with only
                            // A in the database drop the whole slot.
                            boolean keep = true;
                            workoutExercise.setTitle(null);
                            ExerciseSuperset superset = workoutExercise.getSupersets().get(0);
                            for (ExerciseSet set : superset.getSteps()) {
                                if (!exerciseTags.contains(set.getSelectedExerciseTag())) {
                                    keep = false;
                                    break;
                                }
                            }
                            if (keep)
                                _section.getSlots().add(workoutExercise);
                            else
                                changed = true;
                        }
                    }
                }
                _sections.add(_section);
            }
            // The rebuilt list replaces the old one in a single step, so a section whose slots
            // were all removed remains as an empty section.
            sections = _sections;
        }

        return changed;
    }

    /**
     * Collects the distinct selected tags, with nulls skipped; for superset slots only the steps
     * of the first superset are read, matching the check that cleanWorkout performs.
     */
    @JsonIgnore
    public Set<String> getExerciseTags() {
        HashSet<String> results = new HashSet<String>();
        for (WorkoutExercise we : getExerciseList()) {
            if (we.getSupersets() == null || we.getSupersets().size() == 0) {
                if (we.getSelectedExerciseTag() != null)
                    results.add(we.getSelectedExerciseTag());
            } else {
                for (ExerciseSet set : we.getSupersets().get(0).getSteps()) {
                    if (set.getSelectedExerciseTag() != null)
                        results.add(set.getSelectedExerciseTag());
                }
            }
        }
        return results;
    }

    /**
     * The index counts slots across all sections; the found slot is expected to have a superset
     * list, and the result is null when there is no such slot or its first superset has no steps.
     */
    @JsonIgnore
    public ExerciseSet getFirstSetOfSuperset(int exerciseIndex) {
        WorkoutExercise we = findWorkoutExerciseExcludingGroups(exerciseIndex);
        if (we != null) {
            if (we.getSupersets().size() > 0 && we.getSupersets().get(0).getSteps().size() > 0) {
                return we.getSupersets().get(0).getSteps().get(0);
            }
        }
        return null;
    }

    /**
     * Counts slots, not sets or headers, so a superset slot adds one; null sections or slot lists
     * count as zero.
     */
    @JsonIgnore
    public int getTotalNumberOfWorkoutExercises() {
        int size = 0;
        if (getSections() != null) {
            for (WorkoutSection section : getSections()) {
                if (section.getSlots() != null)
                    size += section.getSlots().size();
            }
        }

        return size;
    }

    /**
     * Builds the flat list for display: a section with a name contributes a header item built from
     * that name, followed by its slots.
     */
    @JsonIgnore
    public ArrayList<WorkoutExercise> getListViewItems() {

        ArrayList<WorkoutExercise> items = new ArrayList<>();

        List<WorkoutSection> list = this.getSections();
        if (list != null && list.size() > 0) {

            for (int section_id = 0; section_id < list.size(); section_id++) {
                WorkoutSection section = list.get(section_id);
                if (section.getSectionName() != null) {
                    items.add(new WorkoutExercise(section.getSectionName()));
                }

                if (section.getSlots() != null) {
                    for (int slot_id = 0; slot_id < section.getSlots().size(); slot_id++) {
                        WorkoutExercise obj = section.getSlots().get(slot_id);
                        // Each slot is stamped with its section and slot position, which
                        // removeExerciseSet, updateExerciseSet and duplicateExercise later read
                        // back to locate it.
                        obj.setSectionID(section_id);
                        obj.setSlotID(slot_id);
                        obj.setTitle(null);
                        items.add(obj);
                    }
                }

            }
        }
        return items;
    }

    @JsonIgnore
    public WorkoutExercise findWorkoutExerciseExcludingGroups(int exerciseIndex) {
        int position = 0;
        int index = 0;
        // This reads getSections() without a null check, so it expects the workout to have
        // sections.
        for (int section_id = 0; section_id < this.getSections().size(); section_id++) {
            WorkoutSection section = this.getSections().get(section_id);

            if (section.getSlots() != null) {
                for (int slot_id = 0; slot_id < section.getSlots().size(); slot_id++) {
                    WorkoutExercise exercise = section.getSlots().get(slot_id);

                    // On a match, index, slot and section positions are written onto the slot
                    // object itself before it is returned; an index past the last slot returns
                    // null.
                    if (position == exerciseIndex) {
                        exercise.setIndex(index);
                        exercise.setSlotID(slot_id);
                        exercise.setSectionID(section_id);
                        return exercise;
                    }
                    position++;
                    index++;
                }
            }
        }
        return null;
    }

    @JsonIgnore
    public WorkoutExercise findWorkoutExercise(int exerciseIndex) {
        int index = 0;
        int position = 0;
        for (int section_id = 0; section_id < this.getSections().size(); section_id++) {
            WorkoutSection section = this.getSections().get(section_id);

            if (section.getSlots() != null) {
                for (int slot_id = 0; slot_id < section.getSlots().size(); slot_id++) {
                    WorkoutExercise exercise = section.getSlots().get(slot_id);

                    if (index == exerciseIndex) {
                        exercise.setIndex(position);
                        exercise.setSlotID(slot_id);
                        exercise.setSectionID(section_id);
                        return exercise;
                    }
                    index++;
                    position++;
                }
            }
        }
        return null;
    }

    @JsonIgnore
    public String getJsonRepresentation() {
        return jsonRepresentation;
    }

    @JsonIgnore
    public void setJsonRepresentation(String jsonRepresentation) {
        this.jsonRepresentation = jsonRepresentation;
    }

    /**
     *  @return always true
     * @param sectionIndex section index of exercise that needs to be changed
     * @param slotId  slot index of exercise that needs to be changed
     */
    @JsonIgnore
    public boolean removeExercise(int sectionIndex, int slotId) {
        if (sections.get(sectionIndex) != null) {
            if (sections.get(sectionIndex).getSlots().get(slotId) != null) {
                sections.get(sectionIndex).getSlots().remove(slotId);
            }
        }
        return true;
    }

    @JsonIgnore
    public boolean removeDeletedExerciseFromEachSection(ExerciseDatabase exdb) {
        boolean updated = false;
        if (sections != null) {
            for (int sectionID = 0; sectionID < sections.size(); sectionID++) {
                WorkoutSection workoutSection = sections.get(sectionID);
                if (workoutSection.getSlots() != null) {
                    // Walking the slots from the end means that removing one does not shift the
                    // indexes of slots that have not been checked yet.
                    for (int slotID = workoutSection.getSlots().size() - 1; slotID >= 0; slotID--) {
                        WorkoutExercise workoutExercise = workoutSection.getSlots().get(slotID);
                        // Only the slot's own selected tag is looked up; the steps inside
                        // supersets are not checked here.
                        if (exdb.get(workoutExercise.getSelectedExerciseTag()) == null) {
                            this.removeExercise(sectionID, slotID);
                            updated = true;
                        }
                    }
                }
            }
        }

        return updated;
    }

    @JsonIgnore
    public boolean updateUserCreatedWorkout(Dao<Exercise, Integer> exDao, Dao<ExerciseDefault, Integer> exerciseDefaultDao, ExerciseDefaultBean exerciseDefaultBean) {

        boolean updated = false;
        if (sections != null) {
            for (WorkoutSection workoutSection : sections) {
                if (workoutSection.getSlots() != null) {
                    for (WorkoutExercise workoutExercise : workoutSection.getSlots()) {

                        if (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
                            // timed based workout
                            if (workoutExercise.getSets() != null) {
                                // The value found is reused for the following sets of the same
                                // slot and starts again at 0 for the next slot.
                                int timePerRep = 0;
                                for (ExerciseSet set : workoutExercise.getSets()) {
                                    if (set.getTimePerRep() == 0 && timePerRep == 0) {
                                        // A failed query or a missing exercise or default lands in
                                        // the catch block, where it is only logged, so the
                                        // fallback below still applies.
                                        try {
                                            Exercise exercise = exDao.queryBuilder().where().eq("tag", workoutExercise.getSelectedExerciseTag()).queryForFirst();
                                            ExerciseDefault exerciseDefault = exerciseDefaultBean.findExerciseDefault(exercise.getExerciseType(), exercise.getTag());
                                            timePerRep = exerciseDefault.getSecondsPerRep();
                                        } catch (Exception e) {
                                            Log.d("Workout Clean up - Exercise Defaults", "" + e.getMessage());
                                        }

                                        // Falls back to 3 seconds per rep when no default could be
                                        // found or the default is itself 0.
                                        if (timePerRep == 0)
                                            timePerRep = 3;

                                        updated = true;
                                        set.setTimePerRep(timePerRep);
                                    }
                                }
                            }
                        }
                    } // for each slots
                }
            }
        }

        return updated;
    }

    /**
     * Computes the planned duration over every set, since a null history means all sets and false
     * means planned time; a workout with no slots gets 0 minutes.
     */
    public void updateWorkoutDurations() {
        WorkoutResult result = generateWorkoutResult(null, false);
        if (result != null) {
            result.calculateDurationMinutes();
            setDurationMinutes(result.getDurationMinutes());
        } else
            setDurationMinutes(0);
    }

    /**
     * Creates an empty section when there is none, then appends to the first section that is
     * neither warm-up nor cool-down, or to the last section if every section is one of those; with
     * warm-up, main and cool-down it picks index 1.
     */
    @JsonIgnore
    public boolean addExercise(Exercise exercise) {

        if (sections == null || sections.size() < 1) {
            sections = new ArrayList<WorkoutSection>();
        }

        if (sections.size() < 1) {
            WorkoutSection s = new WorkoutSection();
            sections.add(s);
        }

        int indexToSave = sections.size() - 1;
        for (int count = 0; count < sections.size(); count++) {
            if (!sections.get(count).isWarmUp() && !sections.get(count).isCoolDown()) {
                indexToSave = count;
                break;
            }
        }

        WorkoutSection section = sections.get(indexToSave);
        return section.addToSlot(exercise);

    }

    /**
     * Inserts the given object directly after the slot it names, using the section and slot IDs
     * stamped on it; the list holds that object itself, so later changes to it show in the new
     * slot.
     */
    @JsonIgnore
    public boolean duplicateExercise(WorkoutExercise exercise) {
        int sectionIndex = exercise.getSectionID();
        int slotId = exercise.getSlotID();
        if (sections.get(sectionIndex) != null) {
        	exercise.setTitle(null);
            sections.get(sectionIndex).getSlots().add(slotId + 1, exercise);
        }
        return true;
    }

    /**
     * add an exercise to existing workout
     *
     * @param exercise         exercise to be added
     * @param sectionIndex section index of exercise that needs to be changed
     * @param slotId  slot index of exercise that needs to be changed
     */
    @JsonIgnore
    public boolean addExercise(Exercise exercise, int sectionIndex, int slotId) {
        boolean result = true;
        if (sections.get(sectionIndex) != null) {
            WorkoutSection section = sections.get(sectionIndex);
            result = section.replaceSlot(exercise, slotId);
        }

        return result;
    }

    /**
     * Hands the replacement to the section and always returns true, whatever the section reports.
     */
    @JsonIgnore
    public boolean addSupersetExercise(Exercise exercise, int sectionIndex, int slotId, int containerIndex) {
        if (sections.get(sectionIndex) != null) {
            WorkoutSection section = sections.get(sectionIndex);
            section.replaceSupersetSlot(exercise, slotId, containerIndex);
        }
        return true;
    }

    @JsonIgnore
    public boolean removeExerciseSet(WorkoutExercise exercise, int setId) {
        int sectionIndex = exercise.getSectionID();
        int slotId = exercise.getSlotID();
        if (getSections() != null && getSections().get(sectionIndex) != null && getSections().get(sectionIndex).getSlots() != null && getSections().get(sectionIndex).getSlots().get(slotId) != null && getSections().get(sectionIndex).getSlots().get(slotId).getSets() != null && getSections().get(sectionIndex).getSlots().get(slotId).getSets().size() > setId) {
            return getSections().get(sectionIndex).getSlots().get(slotId).getSets().remove(setId) != null;
        }

        return false;
    }

    /**
     * replace an exercise set in existing workout
     *
     * @param exercise         exercise containing the set
     * @param setId  set index of exercise that needs to be updated
     * @param set      ExerciseSet object to be updated
     */
    @JsonIgnore
    public void updateExerciseSet(WorkoutExercise exercise, int setId, ExerciseSet set) {
        int sectionIndex = exercise.getSectionID();
        int slotId = exercise.getSlotID();
        if (getSections() != null && getSections().get(sectionIndex) != null &&
                getSections().get(sectionIndex).getSlots() != null &&
                getSections().get(sectionIndex).getSlots().get(slotId) != null &&
                getSections().get(sectionIndex).getSlots().get(slotId).getSets() != null &&
                getSections().get(sectionIndex).getSlots().get(slotId).getSets().size() > setId) {
            getSections().get(sectionIndex).getSlots().get(slotId).getSets().set(setId, set);
        }
    }

    @JsonIgnore
    public boolean updateSupersetBreak(int sectionID, int slotID, int setNumberOfSuperset, int breakSeconds) {
        if (getSections() != null && getSections().get(sectionID) != null &&
                getSections().get(sectionID).getSlots() != null &&
                getSections().get(sectionID).getSlots().get(slotID) != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets() != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(setNumberOfSuperset) != null) {

            getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(setNumberOfSuperset).setRestSeconds(breakSeconds);
            return true;
        }
        else
            return false;
    }

    @JsonIgnore
    public boolean updateExerciseSetOfSuperset(int sectionID, int slotID, int setNumberOfSuperset, int setPosition, ExerciseSet replacement) {

        if (getSections() != null && getSections().get(sectionID) != null &&
                getSections().get(sectionID).getSlots() != null &&
                getSections().get(sectionID).getSlots().get(slotID) != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets() != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().size() > setNumberOfSuperset &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(setNumberOfSuperset) != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(setNumberOfSuperset).getSteps() != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(setNumberOfSuperset).getSteps().size() > setPosition) {

            getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(setNumberOfSuperset).getSteps().set(setPosition, replacement);
            return true;
        }
        else
            return false;
    }

    @JsonIgnore
    public boolean removeSupersetSet(int sectionID, int slotID, int supersetNumber) {
        if (getSections() != null && getSections().get(sectionID) != null &&
                getSections().get(sectionID).getSlots() != null &&
                getSections().get(sectionID).getSlots().get(slotID) != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets() != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().size() > 1 &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(supersetNumber) != null) {

            ExerciseSuperset removed = getSections().get(sectionID).getSlots().get(slotID).getSupersets().remove(supersetNumber);
            return (removed != null);
        }
        else
            return false;
    }

    @JsonIgnore
    public boolean addSupersetSet(int sectionID, int slotID, int duplicatedSet) {
        if (getSections() != null && getSections().get(sectionID) != null &&
                getSections().get(sectionID).getSlots() != null &&
                getSections().get(sectionID).getSlots().get(slotID) != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets() != null &&
                getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(duplicatedSet) != null) {

            ExerciseSuperset newObject = new ExerciseSuperset(getSections().get(sectionID).getSlots().get(slotID).getSupersets().get(duplicatedSet));
            getSections().get(sectionID).getSlots().get(slotID).getSupersets().add(newObject);
            return true;
        }
        else
            return false;
    }


    /**
     * Add a new set at the end of an existing workout
     *
     * @param sectionIndex   section index of exercise
     * @param slotId    slot index of exercise
     * @param set ExerciseSet object to be added
     */
    @JsonIgnore
    public void addExerciseSet(int sectionIndex, int slotId, final ExerciseSet set) {
        if (getSections() != null && getSections().get(sectionIndex) != null &&
                        getSections().get(sectionIndex).getSlots() != null &&
                        getSections().get(sectionIndex).getSlots().get(slotId) != null &&
                        getSections().get(sectionIndex).getSlots().get(slotId).getSets() != null) {
            getSections().get(sectionIndex).getSlots().get(slotId).getSets().add(set);
        }
    }

    @JsonIgnore
    public void initializeWorkout() {

        // New unique ID
        setId(0);

        // Reset tag and creation date
        setTag(null);
        setCreationDate(ValraVanHelpers.parseDateToString(new DateTime()));
    }

    @JsonIgnore
    public void initializeUserWorkout() {
        initializeWorkout();
        setWorkoutCreationType(1);
    }

    @JsonIgnore
    public void initializeCFWorkout() {
        initializeWorkout();
        setWorkoutCreationType(0);
    }

    /**
     * The history that logs only the finished exercises of a stored progress ("0,2"), each with
     * all of its sets.
     */
    public static HashMap<Integer, Integer> finishedExercisesHistory(String progress) {
        // Each comma-separated index maps to Integer.MAX_VALUE, so every set of that exercise
        // passes the check in generateWorkoutResult; for "0,2" the map is {0 -> MAX, 2 -> MAX}.
        HashMap<Integer, Integer> history = new HashMap<>();
        // An entry that is not a number makes parseInt throw NumberFormatException.
        for (String index : StringUtils.commaDelimitedListToSet(progress)) {
            history.put(Integer.parseInt(index), Integer.MAX_VALUE);
        }
        return history;
    }

    @JsonIgnore
    public WorkoutResult generateWorkoutResult(HashMap<Integer, Integer> history, boolean considerActual) {

        // A null history means the entire workout is done
        boolean ignoreHistory = history == null;

        WorkoutResult result = new WorkoutResult();
        result.setWorkoutName(this.getName());
        result.setImageUrl(this.getImageUrl());
        result.setWorkoutDescription(this.getDescription());

        int actualTimeWorkout = 0;
        int currentExerciseIndex = 0;

        ArrayList<ExerciseResult> exercises = new ArrayList<>();
        ExerciseDatabase exDB = ExerciseDatabase_.getInstance_(ValraVanApplication.getInstance());

        if (sections != null) {

            for (WorkoutSection section : getSections()) {

                List<WorkoutExercise> slots = section.getSlots();
                if (slots != null) {
                    for (WorkoutExercise ex : slots) {

                        // Here we go through all the sets and calculate a trackable workout
                        if (ignoreHistory || history.containsKey(currentExerciseIndex)) {
                            ExerciseResult exerciseResult = new ExerciseResult();
                            exerciseResult.setExerciseLengthType(ex.getExerciseLengthType());

                            Exercise exercise = exDB.get(ex.getSelectedExerciseTag());
                            if (exercise != null) {
                                Log.d("Generate Workout", "Exercise: " + exercise);
                                exerciseResult.setCanTrackWeight(exercise.canTrackWeight(ValraVanApplication.getInstance()));
                            }

                            int actualTimeExercise = 0;

                            double maxMetric = 0;  // Can be used for PB storage
                            if (ex.getSets() != null && ex.getSets().size() > 0) {

                                ArrayList<ExerciseSetResult> setResults = new ArrayList<>();
                                for (int i = 0; i < ex.getSets().size(); i++) {
                                	// A null history skips the lookup, which would otherwise fail
                                	// on an index that the map lacks.
                                	if (ignoreHistory || i <= history.get(currentExerciseIndex)) {
                                        ExerciseSet set = ex.getSets().get(i);
                                        ExerciseSetResult setResult = new ExerciseSetResult();

                                        // Only need to set up values that get displayed or logged for statistics
                                        setResult.setRestSeconds(set.getRestSeconds());
                                        setResult.setWeightKg(set.getWeightKg());
                                        setResult.setIntensityLevel(set.getIntensityLevel());
                                        setResult.setCalorieBurn(set.getCalorieBurn());
                                        setResult.setTimePerRep(set.getTimePerRep());
                                        setResult.setReps(set.getReps());
                                        setResult.setUnilateral(set.isUnilateral());

                                        if (considerActual) {
                                            // Actual time only
                                            actualTimeExercise += set.getActualTime()+set.getActualRestTime();

                                            setResult.setDurationSeconds(set.getActualTime()-set.getActualRestTime());
                                            setResult.setRestSeconds(set.getActualRestTime());
                                        } else {
                                            // Planned time only
                                            if (ex.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE || ex.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_METER_TYPE) {
                                                // Timed & continuous based workout
                                                setResult.setDurationSeconds(set.getReps() * set.getTimePerRep());
                                            } else {
                                                // Manual based workout
                                                setResult.setDurationSeconds(set.getDurationSeconds());
                                            }

                                            actualTimeExercise += setResult.getDurationSeconds() + setResult.getRestSeconds();
                                        }


                                        // For untimed workouts whose exercise tracks weight, the
                                        // best value is the heaviest set weight.
                                        if (!isTimed() && exerciseResult.isCanTrackWeight()) {
                                            if (set.getWeightKg() > maxMetric)
                                                maxMetric = set.getWeightKg();
                                        } else {
                                        	android.util.Log.d("", "Actual: "+ considerActual+ " maxMetric "+maxMetric+" durationseconds "+setResult.getDurationSeconds()+" set rest seconds"+set.getRestSeconds()+" set actual rest seconds"+set.getActualRestTime());
                                        	if(history !=null)
                                        		android.util.Log.d("", "Actual: "+  " set history index "+history.get(currentExerciseIndex));
                                        
                                            // Otherwise the best value is the shortest set
                                            // duration, with 0 taken as unset; durations 40, 30
                                            // and 50 give 30.
                                            if (maxMetric == 0)
                                                maxMetric = setResult.getDurationSeconds();
                                            else {
                                                if (setResult.getDurationSeconds() < maxMetric)
                                                    maxMetric = setResult.getDurationSeconds();
                                            }
                                        }

                                        // When recorded times are used, a weight-tracked set of an
                                        // untimed workout is kept only if both its weight and its
                                        // duration are above zero; every other set is always kept.
                                        if (!considerActual || isTimed() || !exerciseResult.isCanTrackWeight()
                                                || (setResult.getWeightKg() > 0 && setResult.getDurationSeconds() > 0))
                                        {
                                            setResults.add(setResult);
                                        }
                                    }
                                }
                                exerciseResult.setSets(setResults);
                                exerciseResult.setExerciseTag(ex.getSelectedExerciseTag());
                                exerciseResult.setDurationSeconds(actualTimeExercise);
                                exerciseResult.setPersonalBest(maxMetric);
                            } else {

                                // Superset slots are used only when the slot has no plain sets,
                                // and they do not add to the exercise time, so they add nothing to
                                // the recorded workout total.
                                if (ex.getSupersets() != null && ex.getSupersets().size() > 0) {

                                    ArrayList<SupersetResult> supersetResults = new ArrayList<SupersetResult>();
                                    for (ExerciseSuperset superset : ex.getSupersets()) {

                                        SupersetResult supersetResult = new SupersetResult();

                                        Set<String> exerciseTags = new HashSet<String>();
                                        ArrayList<ExerciseSetResult> setResults = new ArrayList<ExerciseSetResult>();

                                        // The steps repeat once per round: 3 rounds of 2 steps
                                        // give 6 set results, and tags are collected only in the
                                        // first round.
                                        for (int i = 0; i < superset.getSets(); i++) {
                                            for (ExerciseSet set : superset.getSteps()) {
                                                if (i == 0) {
                                                    exerciseTags.add(set.getSelectedExerciseTag());
                                                }

                                                ExerciseSetResult setResult = new ExerciseSetResult();

                                                // Only need to set up values that get displayed or logged for statistics
                                                setResult.setRestSeconds(set.getRestSeconds());
                                                setResult.setDurationSeconds(set.getDurationSeconds());
                                                setResult.setWeightKg(set.getWeightKg());
                                                setResult.setReps(set.getReps());

                                                setResult.setExerciseLengthType(set.getExerciseLengthType());
                                                // A step with an empty selected tag falls back to
                                                // the first of its candidate tags; a null selected
                                                // tag would fail here.
                                                if (set.getSelectedExerciseTag().isEmpty() && set.getExerciseTags().length > 0) {
                                                    setResult.setExerciseTag(set.getExerciseTags()[0]);
                                                } else
                                                    setResult.setExerciseTag(set.getSelectedExerciseTag());

                                                setResults.add(setResult);
                                            }
                                        }
                                        supersetResult.setRestInSeconds(superset.getRestSeconds());
                                        supersetResult.setContentsTag(StringUtils.collectionToCommaDelimitedString(exerciseTags));
                                        supersetResult.setResults(setResults);

                                        supersetResults.add(supersetResult);
                                    }
                                    exerciseResult.setSuperSetResults(supersetResults);
                                }
                            }
                            exercises.add(exerciseResult);
                            actualTimeWorkout += actualTimeExercise;
                        }
                        // Every slot takes an index, logged or not, so later slots match their
                        // history keys.
                        currentExerciseIndex++;
                    }
                }
            }
        }

        // Only a workout with at least one included slot yields a result; callers receive null
        // otherwise.
        if (exercises.size() > 0) {
            result.setExercises(exercises);
            result.setCompletedDate(Util.convertIsoDatetoString(new DateTime()));
            result.setWorkout(this);
            result.setUserWorkoutTag(getTag());
            result.setTrackingResult(0);
            result.setPrimaryGoal(getPrimaryFitnessGoal());
            result.setSecondaryGoal(getSecondaryFitnessGoal());
            result.setIsTimed(this.isTimed());
            result.setIntensityLevel(getIntensityLevel());
            result.setSkillLevel(getSkillLevel());
            result.setImageUrl(getImageUrl());
            result.setWorkoutDescription(getDescription());

            if (considerActual) {
                result.setActualTime(actualTimeWorkout);
                // Minutes are rounded up from the recorded seconds: 125 seconds gives 3 minutes.
                result.setDurationMinutes((int)Math.ceil(actualTimeWorkout/60.0));
                result.setDurationSeconds(actualTimeWorkout);
            }
            else {
                result.calculateDurationMinutes();
            }

            result.setCalorieBurn(getCalorieBurn());
        } else
            result = null;
        return result;

    }

    @JsonIgnore
    public void expandSupersets() {
        if (getSections() != null) {
            for (WorkoutSection section : getSections()) {
                if (section.getSlots() != null) {
                    for (WorkoutExercise exercise : section.getSlots()) {
                        if (exercise.getSupersets() != null && exercise.getSupersets().size() > 0) {

                            ArrayList<ExerciseSuperset> newExerciseSets = new ArrayList<ExerciseSuperset>();
                            for (ExerciseSuperset set : exercise.getSupersets()) {

                                // A round count below 1 is raised to 1 on the original object, so
                                // such a superset still yields one copy.
                                if (set.getSets() < 1)
                                    set.setSets(1);

                                for (int i = 0; i < set.getSets(); i++) {
                                    ExerciseSuperset copy = new ExerciseSuperset(set);
                                    // Copies without steps are dropped, so a superset with no
                                    // steps disappears from the slot.
                                    if (copy.getSteps().size() > 0) {
                                        copy.setSets(1);
                                        newExerciseSets.add(copy);
                                    }
                                }

                            }
                            exercise.setSupersets(newExerciseSets);
                        }
                    }
                }
            }
        }
    }

    @JsonIgnore
    public String selectWorkoutImage(ExerciseDatabaseInterface db) {
        List<WorkoutExercise> list = getExerciseList();
        if (list != null && list.size() > 0) {
            for (WorkoutExercise ex : list) {
                if (ex.getSupersets() != null && ex.getSupersets().size() > 0) {
                    for (ExerciseSet set : ex.getSupersets().get(0).getSteps()) {
                            if (set.getSelectedExerciseTag() != null) {
                                Exercise exercise = db.get(set.getSelectedExerciseTag());
                                if (exercise != null && exercise.getImageUri() != null && !exercise.getImageUri().isEmpty()) {
                                    this.imageUrl = exercise.getImageUri();
                                    return exercise.getImageUri();
                                }
                            }
                    }
                } else {
                    if (ex.getSelectedExerciseTag() != null) {
                        Exercise exercise = db.get(ex.getSelectedExerciseTag());
                        if (exercise != null && exercise.getImageUri() != null && !exercise.getImageUri().isEmpty()) {
                          this.imageUrl = exercise.getImageUri();
                          return exercise.getImageUri();
                        }
                    }
                }
            }
        }
        this.imageUrl = null;
        return this.imageUrl;
    }

    public int getWorkoutCreationType() {
        return workoutCreationType;
    }

    public void setWorkoutCreationType(int workoutCreationType) {
        this.workoutCreationType = workoutCreationType;
    }

    /**
     * assignFitnessLabels method
     *
     * Method to assign fitness goal, training style and fitness experience
     * labels to workout data.
     *
     * @param fitnessSystemCodes system codes holding the labels
     */
    @JsonIgnore
    public void assignFitnessLabels(List<SystemCode> fitnessSystemCodes) {
        // For updating only CF Workouts
        if (this.workoutCreationType == 0) {

            // Add labels for fitness goal, training style & fitness experience
            for (SystemCode c : fitnessSystemCodes) {
                // A code can match both goals, so the primary and secondary labels may come from
                // the same code.
                switch (c.getType()) {

                    case "fitnessExperience": {
                        if (this.fitnessExperience == c.getValue()) {
                            this.fitnessLabel = c.getLabel();
                        }
                    } break;

                    case "fitnessGoal": {
                        if (this.primaryFitnessGoal == c.getValue()) {
                            this.primaryLabel = c.getLabel();
                        }
                        if (this.secondaryFitnessGoal == c.getValue()){
                            this.secondaryLabel = c.getLabel();
                        }
                    } break;

                    case "trainingStyle": {
                        if (this.trainingStyle == c.getValue()) {
                            this.trainingLabel = c.getLabel();
                        }
                    } break;

                    default: {
                    } break;
                }

                // Break out of loop, if we get all labels
                if ((this.primaryLabel != null)
                        && (this.secondaryLabel != null)
                        && (this.trainingLabel != null)
                        && (this.fitnessLabel != null)) {
                    break;
                }
            }
        }
    }

    public int getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel) {
        this.skillLevel = skillLevel;
    }

    public int getIntensityLevel() {
        return intensityLevel;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public int getCalorieBurn() {
        return calorieBurn;
    }

    public void setCalorieBurn(int calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    @JsonIgnore
    public String getPrimaryLabel() {
        return this.primaryLabel;
    }

    @JsonIgnore
    public String getSecondaryLabel() {
        return this.secondaryLabel;
    }

    @JsonIgnore
    public String getTrainingLabel() {
        return this.trainingLabel;
    }

    @JsonIgnore
    public String getFitnessLabel() {
        return this.fitnessLabel;
    }

    public boolean isMyWorkout() {
        return myWorkout;
    }

    public void setMyWorkout(boolean myWorkout) {
        this.myWorkout = myWorkout;
    }

    public boolean isTimed() {
        return isTimed;
    }

    public void setIsTimed(boolean isTimed) {
        this.isTimed = isTimed;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(boolean isPurchase) {
        this.isPurchase = isPurchase;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRefTemplateId() {
        return refTemplateId;
    }

    public void setRefTemplateId(String refTemplateId) {
        this.refTemplateId = refTemplateId;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public String getPremiumImageUrl() {
        return premiumImageUrl;
    }

    public void setPremiumImageUrl(String premiumImageUrl) {
        this.premiumImageUrl = premiumImageUrl;
    }

    public String getTrainerName() {
        return trainerName;
    }

    public void setTrainerName(String trainerName) {
        this.trainerName = trainerName;
    }

    public String getTrainerImgUrl() {
        return trainerImgUrl;
    }

    public void setTrainerImgUrl(String trainerImgUrl) {
        this.trainerImgUrl = trainerImgUrl;
    }

    /**
     * Equality covers only the name, description, exercise tags and sections; id, tag, dates and
     * flags are ignored, so two separately stored copies of a workout compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Workout workout = (Workout) o;

        if (!name.equals(workout.name)) return false;
        if (description == null && workout.description != null) return false;
        if (description != null && workout.description == null ) return false;
        if (description != null && workout.description != null && !description.equals(workout.description) ) return false;
        if (!getExerciseTags().equals(workout.getExerciseTags())) return false;
        if (sections == null && workout.sections != null) return false;
        if (sections != null && workout.sections == null) return false;
        if (sections != null && workout.sections != null &&  !sections.equals(workout.sections)) return false;

        return true;
    }

    /**
     * calculateDurationSeconds method
     *
     * Method to calculate complete workout duration
     * in seconds.
     */
    @JsonIgnore
    public int calculateDurationSeconds() {
        WorkoutResult workoutResult = generateWorkoutResult(null, false);
        return workoutResult.getDurationSeconds();
    }

    public String getCompleteOrPlannedDate() {
        return completeOrPlannedDate;
    }

    public void setCompleteOrPlannedDate(String completeOrPlannedDate) {
        this.completeOrPlannedDate = completeOrPlannedDate;
    }

    @JsonIgnore
    public boolean isPremiumType() {
        return this.isPremium || this.workoutCreationType == 2;
    }
    
    @Override
    public Object clone() {
    	Object o = null;
        try 
        {
        	o = super.clone();        	
        } 
        catch(CloneNotSupportedException e)
        {           
        } 
        return o;
    }
}
