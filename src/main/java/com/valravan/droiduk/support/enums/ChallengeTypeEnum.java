/*
 * Challenge kinds, each carrying a fixed integer code: CLUB 0, COUNTRY 10, NONE 99.
 */
package com.valravan.droiduk.support.enums;

public enum ChallengeTypeEnum
{
    CLUB(0), COUNTRY(10), NONE(99);

    int value;

    private ChallengeTypeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

}
