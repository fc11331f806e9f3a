/*
 * Training goals carry integer codes; static helpers turn a code into either the constant name or
 * a localized label from StringArray.workoutOptions2, where several goals share one label.
 */
package com.valravan.droiduk.support.enums;

import android.content.Context;

import com.valravan.droiduk.setup.util.StringArray;

/**
 * Describes the different training goals, which are the "own" WorkoutType.
 */
public enum WorkoutTypeEnum
{
    GENERAL_FITNESS(0),
    WEIGHT_LOSS(10),
    STRENGTH(20),
    HYPERTROPHY(30),
    /**
     * Declared before ATHLETIC, so values() and ordinal order differ from code order (60 comes
     * before 40).
     */
    FOCUSED(60),
    ATHLETIC(40);

    int value;

    WorkoutTypeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static String getWorkoutGoal(int id)
    {
        WorkoutTypeEnum workoutTypeEnum = null;
        switch (id)
        {
        // Cases look up by code, not declaration order, so reordering constants doesn't change the
        // result.
        case 0:
            workoutTypeEnum = GENERAL_FITNESS;
            break;
        case 10:
            workoutTypeEnum = WEIGHT_LOSS;
            break;
        case 20:
            workoutTypeEnum = STRENGTH;
            break;
        case 30:
            workoutTypeEnum = HYPERTROPHY;
            break;

        case 40:
            workoutTypeEnum = ATHLETIC;
            break;
        case 60:
            workoutTypeEnum = FOCUSED;
            break;

        default:
            break;
        }
        return workoutTypeEnum.name();
    }

    public static String getWorkoutLabel(Context context, int primaryGoal)
    {
        String workoutTypeLabel = null;
        final String[] workoutOption = StringArray.workoutOptions2(context);
        // Two goals share each of the first two labels: 0 and 10 both read index 0, 20 and 30
        // index 1.
        if (primaryGoal == 0 || primaryGoal == 10)
        {
            workoutTypeLabel = workoutOption[0];
        }
        else if (primaryGoal == 20 || primaryGoal == 30)
        {
            workoutTypeLabel = workoutOption[1];
        }
        else if (primaryGoal == 40)
        {
            workoutTypeLabel = workoutOption[3];
        }
        else if (primaryGoal == 60)
        {
            workoutTypeLabel = workoutOption[2];
        }
        return workoutTypeLabel;
    }
}
