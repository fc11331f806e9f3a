/*
 * Tags exercises with integer type codes and converts a code back to its constant name string.
 */
package com.valravan.droiduk.support.enums;

/**
 * Describes the different exercise types like RESISTANCE, ....
 */
public enum ExerciseTypeEnum
{
    
    /**
     * Codes step by 10 except CARDIO_RESISTANCE at 15.
     */
    RESISTANCE(10),
    CARDIO_RESISTANCE(15),
    CARDIO(20),
    MOBILIZER(30),
    WARMUP(40),
    COOLDOWN(50),
    STRETCH(60),
    FOAM_ROLLER(70);

    int value;

    ExerciseTypeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static String getExerciseType(int id)
    {
        ExerciseTypeEnum styleEnum = null;
        switch (id)
        {
        // Case labels duplicate the constant values and must change with them.
        case 10:
            styleEnum = RESISTANCE;
            break;
        case 15:
            styleEnum = CARDIO_RESISTANCE;
            break;
        case 20:
            styleEnum = CARDIO;
            break;
        case 30:
            styleEnum = MOBILIZER;
            break;
        case 40:
            styleEnum = WARMUP;
            break;
        case 50:
            styleEnum = COOLDOWN;
            break;
        case 60:
            styleEnum = STRETCH;
            break;
        case 70:
            styleEnum = FOAM_ROLLER;
            break;

        default:
            break;
        }
        // Returns the name string, e.g. 15 gives "CARDIO_RESISTANCE"; any code without a case,
        // such as 25, gives null.
        return styleEnum == null ? null : styleEnum.name();
    }
    
    

}
