/*
 * Maps equipment-based training styles to integer codes, and turns a code back into either the
 * constant name or a localized label from StringArray.workoutOptions3.
 */
package com.valravan.droiduk.support.enums;

import android.content.Context;

import com.valravan.droiduk.setup.util.StringArray;

/**
 * Describes the different training styles.
 */
public enum TrainingStyleEnum
{
    /**
     * Values step by 50 from 0.
     */
    NO_EQUIPMENT (0),
    FREESTYLE(50),
    HYBRID(100),
    TRADITIONAL(150);

    int value;

    TrainingStyleEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static String getTrainingDescription(int id)
    {
        TrainingStyleEnum styleEnum = null;
        switch (id)
        {
        // Case labels repeat the constant values; changing a value in the enum needs the matching
        // case changed too.
        case 0:
            styleEnum = NO_EQUIPMENT;
            break;
        case 50:
            styleEnum = FREESTYLE;
            break;
        case 100:
            styleEnum = HYBRID;
            break;
        case 150:
            styleEnum = TRADITIONAL;
            break;

        default:
            break;
        }
        return styleEnum.name();
    }

    public static String getTrainingLabel(Context context, int id)
    {
        String trainingLabel = null;
        final String[] workoutOptions3 = StringArray.workoutOptions3(context);

        // The label array is ordered differently from the style values
        switch (id)
        {
        case 0:
            trainingLabel = workoutOptions3[0];
            break;
        case 50:
            // Example: FREESTYLE (50) reads index 3 and TRADITIONAL (150) reads index 1.
            trainingLabel = workoutOptions3[3];
            break;
        case 100:
            trainingLabel = workoutOptions3[2];
            break;
        case 150:
            trainingLabel = workoutOptions3[1];
            break;

        // An unknown code leaves trainingLabel null, which is returned as is.
        default:
            break;
        }
        return trainingLabel;

    }
}
