/*
 * Static helpers that format integer durations and total the seconds a list of exercise sets
 * takes.
 */
package com.valravan.droiduk.support;

import com.valravan.droiduk.support.models.ExerciseSet;

import java.util.List;

/**
 * Fitness First Calculations
 */

public class ValraVanCalculations {
    /**
     * Splits seconds at 60 with no cap on minutes, so 125 gives "2:05".
     */
    public static String convertToMinSec(int duration) {
        int min = duration / 60;
        int sec = duration % 60;
        return String.format("%d:%02d", min, sec);
    }

    /**
     * Also splits at 60, but reads the input as minutes and pads both parts, so 125 gives "02:05".
     */
    public static String convertToHr(int duration) {
        int hr = duration / 60;
        int min = duration % 60;
        return String.format("%02d:%02d", hr, min);
    }

    public static int calculateDuration(List<ExerciseSet> exerciseList) {
        int totalDuration = 0;

        for (ExerciseSet item : exerciseList) {
            // A positive superset break replaces the set's own time. Otherwise reps multiply the
            // duration: 30 s × 3 + 20 s rest adds 110. An empty list gives 0.
            if (item.getSupersetBreakSeconds() > 0) {
                totalDuration += item.getSupersetBreakSeconds();
            } else if (item.getReps() > 0) {
                totalDuration +=  (item.getDurationSeconds() * item.getReps()) + item.getRestSeconds();
            } else {
                totalDuration +=  item.getDurationSeconds() + item.getRestSeconds();
            }
        }

        return  totalDuration;
    }
}
