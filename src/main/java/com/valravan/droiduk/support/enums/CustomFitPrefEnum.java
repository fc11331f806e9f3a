package com.valravan.droiduk.support.enums;

/**
 * Values repeat across groups (BEGINNER and LEANER are both 0), so a value identifies a constant
 * only within its group.
 */
public enum CustomFitPrefEnum
{
    /******************** Custom AutoFit Preferences ****************************/

    //Questions
    EXPERIENCE(0), WORKOUT_TYPE(1), EQUIPMENT(2), WORKOUT_LENGTH(3),

    //Experience Preference
    BEGINNER (0), INTERMEDIATE(1),ADVANCED(2),

    //Workout Type Preference
    LEANER (0), STRONGER(1),FOCUSED(2),ATHLETIC(3),

    //Equipment Preference
    NO_EQUIPMENT (0), STANDARD(1), HYBRID(2), FREESTYLE(3),

    //Time Preference
    LESS_15(0),R15_30(1),R30_45(2);

    int value;

    CustomFitPrefEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }



}
