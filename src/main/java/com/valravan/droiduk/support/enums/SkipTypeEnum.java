package com.valravan.droiduk.support.enums;

/**
 * Enum defines how a skip request is handled.
 * 
 */
public enum SkipTypeEnum
{
    /**
     * Codes equal the ordinals here, but getValue is the stored code.
     */
    SKIP(0), DONE(1), SUBMIT(2);

    int value;

    SkipTypeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

}
