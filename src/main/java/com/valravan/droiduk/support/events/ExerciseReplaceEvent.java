/*
 * Names an exercise to replace by its tag and its position, given as a section index and a slot
 * within that section.
 */
package com.valravan.droiduk.support.events;

public class ExerciseReplaceEvent
{
    private String exerciseTag;
    private int sectionIndex;
    private int slot;

    /**
     * Argument order is tag, section index, slot; both position values are int, so swapping them
     * still compiles and silently targets the wrong place.
     */
    public ExerciseReplaceEvent(String exerciseTag, int sectionIndex, int slot)
    {
        this.exerciseTag = exerciseTag;
        this.sectionIndex = sectionIndex;
        this.slot = slot;
    }

    public String getExerciseTag() {
        return exerciseTag;
    }

    public void setExerciseTag(String exerciseTag) {
        this.exerciseTag = exerciseTag;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
