/*
 * Maps a perceived-exertion rating from 1 to 10 to display text. The constants carry the numbers 1
 * to 10, but getStatus switches on a raw int, so callers pass the number itself rather than a
 * constant. getValue gives a constant's number; for example, HARD_WORK gives 6.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.content.Context;

import com.valravan.droiduk.R;

public enum UserFeedbackEnum {

    VERY_VERY_EASY(1), VERY_EASY(2), EASY(3), MODERATE(4), QUITE_HARD_WORK(5), HARD_WORK(6), VERY_HARD_WORK(
            7), VERY_VERY_HARD_WORK(8), EXTREMELY_HARD_WORK(9), MAXIMAL(10);

    private final int value;

    UserFeedbackEnum(int value) {
        this.value = value;
    }

    /**
     * Levels 1 to 9 read a localized string through the given Context, so mContext must not be
     * null for those values.
     */
    public static String getStatus (Context mContext, int value) {
        String perceivedExertionStatus;

        switch (value) {
            case 1:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_1);
                break;
            case 2:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_2);
                break;
            case 3:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_3);
                break;
            case 4:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_4);
                break;
            case 5:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_5);
                break;
            case 6:
                perceivedExertionStatus = mContext.getString(R.string.hard_work);
                break;
            case 7:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_7);
                break;
            case 8:
                perceivedExertionStatus = mContext.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8);
                break;
            case 9:
                perceivedExertionStatus = mContext.getString(R.string.extremely_hard_work);
                break;
            case 10:
                // Level 10, and every value outside 1 to 10, use a constant's name instead of a
                // resource: 10 gives MAXIMAL, and 0, 11 or -1 give MODERATE.
                perceivedExertionStatus = MAXIMAL.toString();
                break;
            default:
                perceivedExertionStatus = MODERATE.toString();
                break;
        }
        return perceivedExertionStatus;
    }

    public int getValue() {
        return this.value;
    }
}
