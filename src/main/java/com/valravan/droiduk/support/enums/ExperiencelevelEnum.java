/*
 * Experience levels carry codes 50, 100 and 150, and a helper turns a stored code into its label
 * from StringArray.workoutOptions1.
 */
package com.valravan.droiduk.support.enums;

import android.content.Context;

import com.valravan.droiduk.setup.util.StringArray;

/**
 * Describes the different experience levels
 */
public enum ExperiencelevelEnum
{
    BEGINNER (50),
    INTERMEDIATE(100),
    ADVANCED(150);

    int value;

    ExperiencelevelEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static String getExperienceLabel(Context context, int experience)
    {
        String experienceLabel = null;
        final String[] workoutOption = StringArray.workoutOptions1(context);

        // Compares against getValue, so the lookup follows the constants: 100 reads index 1, and a
        // code such as 75 matches nothing and returns null.
        if (experience == BEGINNER.getValue())
        {
            experienceLabel = workoutOption[0];
        }
        else if (experience == INTERMEDIATE.getValue())
        {
            experienceLabel = workoutOption[1];
        }
        else if (experience == ADVANCED.getValue())
        {
            experienceLabel = workoutOption[2];
        }
        return experienceLabel;
    }
}
