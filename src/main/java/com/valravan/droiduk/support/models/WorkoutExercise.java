/*
 * Describes one exercise slot in a workout or, when built with a title, a heading row with no
 * exercise data. It is Jackson-mapped with unknown properties skipped, and the isTitle and show
 * flags are kept out of JSON. The sets list drives the derived values: calculateExerciseDefault
 * copies the last set into an ExerciseDefault, and getFirstSetReps reads the first set.
 * convertToSeconds works only on its argument and touches no field.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkoutExercise implements Serializable {

    private String id;
    private String title;
    /**
     * Only the title constructor sets this true; setTitle can clear it but never sets it, so once
     * false it stays false on this object.
     */
    @JsonIgnore
    private boolean isTitle = false;
    private int slotType;
    private int exerciseLengthType;
    private String selectedExerciseTag;
    private String[] exerciseTags;
    private ArrayList<ExerciseSet> sets;
    private ArrayList<ExerciseSuperset> supersets;
    private int sectionID;
    private int slotID;
    private int index;
    @JsonIgnore
    boolean showDuration;
    @JsonIgnore
    boolean showReps;
    @JsonIgnore
    boolean showWeight;

    public WorkoutExercise() {
        // Each object built this way gets a fresh random UUID string as its id; Jackson, which
        // uses this constructor, replaces it only when the JSON carries an id.
        if (this.id == null) this.id = String.valueOf(UUID.randomUUID());
    }

    /**
     * Heading-row constructor: id is never assigned and stays null, and sets stay null until
     * getSets creates the list.
     */
    public WorkoutExercise(String title) {
        this.title = title;
        this.isTitle = true;
    }

    /**
     * Fills the default only when supersets are null or empty; otherwise the ExerciseDefault is
     * returned as constructed. The sets field is read directly rather than through getSets, so it
     * must be non-null and non-empty here. E.g. three sets whose last has 45 s duration and 30 s
     * rest give sets=3, duration 45 and rest 30.
     */
    public ExerciseDefault calculateExerciseDefault() {
        ExerciseDefault exerciseDefault = new ExerciseDefault();
        if (this.supersets == null || this.supersets.size() < 1) {
            ExerciseSet set = this.sets.get(this.sets.size() - 1);
            exerciseDefault.setExerciseLengthType(this.exerciseLengthType);
            exerciseDefault.setDurationSeconds(set.getDurationSeconds());
            exerciseDefault.setSets(this.sets.size());
            exerciseDefault.setRestSeconds(set.getRestSeconds());
        }
        return exerciseDefault;
    }

    public boolean isTitle() {
        return this.isTitle;
    }

    /**
     * An empty string or one longer than four characters returns 0, and input with non-digits
     * makes Integer.valueOf throw NumberFormatException.
     */
    public int convertToSeconds(String rawInputDigits) {
        // eg. only seconds inputted "34" = 34 seconds,
        // eg. seconds inputted "345" = 3 mins 45 secs
        // eg. mins and seconds inputted "3453" = 34 mins 53 secs
        int mins = 0;
        int secs = 0;
        switch (rawInputDigits.length()) {
            case 1:
            case 2:
                secs = Integer.valueOf(rawInputDigits);
                break;
            case 3:
                mins = Integer.valueOf(rawInputDigits.substring(0, 1));
                secs = Integer.valueOf(rawInputDigits.substring(1));
                break;
            case 4:
                mins = Integer.valueOf(rawInputDigits.substring(0, 2));
                secs = Integer.valueOf(rawInputDigits.substring(2));
                break;
        }
        // The carry moves 60 seconds into minutes without changing the total, e.g. "390" is 3 min
        // 90 s, becomes 4 min 30 s and returns 270; two digits cap secs at 99, so one subtraction
        // always leaves it below 60.
        if (secs >= 60) {
            mins += Math.floor(secs / 60);
            secs = secs - 60;
        }
        return (mins * 60) + secs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (this.title == null) this.isTitle = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getExerciseLengthType() {
        return exerciseLengthType;
    }

    public void setExerciseLengthType(int exerciseLengthType) {
        this.exerciseLengthType = exerciseLengthType;
    }

    public String getSelectedExerciseTag() {
        return selectedExerciseTag;
    }

    public void setSelectedExerciseTag(String selectedExerciseTag) {
        this.selectedExerciseTag = selectedExerciseTag;
    }

    public String[] getExerciseTags() {
        return exerciseTags;
    }

    public void setExerciseTags(String[] exerciseTags) {
        this.exerciseTags = exerciseTags;
    }

    public ArrayList<ExerciseSet> getSets() {
        // Creates and keeps an empty list on the first call, so this getter never returns null,
        // unlike the methods that read the field directly.
        if (this.sets == null) this.sets = new ArrayList<ExerciseSet>();
        return sets;
    }

    public void setSets(ArrayList<ExerciseSet> sets) {
        this.sets = sets;
    }

    public ArrayList<ExerciseSuperset> getSupersets() {
        return supersets;
    }

    public void setSupersets(ArrayList<ExerciseSuperset> supersets) {
        this.supersets = supersets;
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public int getSlotID() {
        return slotID;
    }

    public void setSlotID(int slotID) {
        this.slotID = slotID;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Mixes title, isTitle, slotType, selectedExerciseTag and sets with the usual 31 multiplier; a
     * null title, tag or list adds 0.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (isTitle ? 1 : 0);
        result = 31 * result + slotType;
        result = 31 * result + (selectedExerciseTag != null ? selectedExerciseTag.hashCode() : 0);
        result = 31 * result + (sets != null ? sets.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WorkoutExercise that = (WorkoutExercise) o;
        if (this.isTitle != that.isTitle) return false;
        if (this.slotType != that.slotType) return false;

        //Set check
        if (that.sets == null) that.sets = new ArrayList<ExerciseSet>();
        // Null set lists on either object are replaced by empty ones, so null and empty compare
        // equal; as a side effect, equals can change both this object and the argument.
        if (this.sets == null) this.sets = new ArrayList<ExerciseSet>();
        if (!this.sets.equals(that.sets)) return false;

        //Exercise check
        if (this.selectedExerciseTag == null && that.selectedExerciseTag != null) {
            return false;
        } else if (this.selectedExerciseTag != null && that.selectedExerciseTag == null) {
            return false;
        } else if (this.selectedExerciseTag != null && that.selectedExerciseTag != null && !this.selectedExerciseTag.equals(that.selectedExerciseTag)) {
            return false;

        }

        // Reaching here means the selected tags are both null or equal; title, id, exerciseTags,
        // supersets and the index fields are never compared.
        return true;
    }

    public boolean isShowDuration() {
        return this.showDuration;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public boolean isShowReps() {
        return this.showReps;
    }

    public void setShowReps(boolean showReps) {
        this.showReps = showReps;
    }

    public boolean isShowWeight() {
        return this.showWeight;
    }

    public void setShowWeight(boolean showWeight) {
        this.showWeight = showWeight;
    }

    /**
     * Returns 0 when sets is null or empty, and otherwise the first set's reps; it reads the field
     * directly and does not create the list.
     */
    public int getFirstSetReps() {
        int reps = 0;
        if (this.sets != null && this.sets.size() > 0) {
            reps = this.sets.get(0).getReps();
        }
        return reps;
    }

}
