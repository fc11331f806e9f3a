package com.valravan.droiduk.support.enums;

/**
 * Enum defining the workout state
 * 
 */
public enum WorkoutStateEnum
{
    LOCKED(0),
    UNLOCKED(50),
    /**
     * Codes ascend in declaration order in steps of 50.
     */
    PLANNED(100), REPLANNED(150), COMPLETED(200);

    int value;

    WorkoutStateEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Looks up the workout state enum to which the supplied code is associated.
     * 
     * @param aCode
     *            the code associated with the workout state enum
     * @return the WorkoutStateEnum, or null if no state has that code
     */
    public static WorkoutStateEnum fromCode(int aCode)
    {
        // Linear scan over the five states. Codes are unique, so the first match is the only one.
        for (WorkoutStateEnum wse : WorkoutStateEnum.values())
        {
            if (wse.value == aCode)
            {
                return wse;
            }
        }

        return null;
    }

}
