/*
 * Workout length slots step by 15 (8, 23, 38); DELTA reuses the value 8.
 */
package com.valravan.droiduk.support.enums;

/**
 * Describes Workout length.
 * 
 * */
public enum WorkoutLengthEnum
{
    TIME_SLOT_1(8), TIME_SLOT_2(23), TIME_SLOT_3(38), DELTA(8);

    int value;

    WorkoutLengthEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
