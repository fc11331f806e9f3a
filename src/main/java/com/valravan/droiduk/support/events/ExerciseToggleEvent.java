/*
 * Carries one tag string, fixed at construction with no setter.
 */
package com.valravan.droiduk.support.events;

public class ExerciseToggleEvent
{
    private String tag;

    public ExerciseToggleEvent(String tag)
    {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }


}
