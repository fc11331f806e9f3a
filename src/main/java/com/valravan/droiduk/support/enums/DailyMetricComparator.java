/*
 * Sorts DailyMetric entries by metric label through enum constants that each act as a Comparator;
 * getComparator chains several constants so later ones only break ties left by earlier ones.
 */
package com.valravan.droiduk.support.enums;

import com.valravan.droiduk.support.models.DailyMetric;

import java.util.Comparator;

/**
 * Dailymetric Comparator, sorting entries by their metric label.
 */
public enum DailyMetricComparator implements Comparator<DailyMetric>
{
    ALPHABETICAL_SORT
    {
        @Override
        public int compare(DailyMetric o1, DailyMetric o2)
        {
            // Uses String.compareTo, so ordering is by character code and case-sensitive: "Steps"
            // sorts before "calories".
            return o1.getMetricLabel().compareTo(o2.getMetricLabel());
        }
    };

    @Override
    public int compare(DailyMetric o1, DailyMetric o2)
    {
        return 0;
    }

    public static Comparator<DailyMetric> getComparator(final DailyMetricComparator... multipleOptions)
    {
        return new Comparator<DailyMetric>()
        {
            @Override
            public int compare(DailyMetric o1, DailyMetric o2)
            {
                // The first option returning non-zero decides; with no options every pair compares
                // equal.
                for (DailyMetricComparator option : multipleOptions)
                {
                    int result = option.compare(o1, o2);
                    if (result != 0)
                    {
                        return result;
                    }
                }
                return 0;
            }
        };
    }
}
