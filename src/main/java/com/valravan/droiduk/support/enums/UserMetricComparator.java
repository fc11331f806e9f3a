/*
 * Orders UserMetrics entries by metric label: each enum constant is itself a Comparator, and
 * getComparator returns one that tries the given constants in turn.
 */
package com.valravan.droiduk.support.enums;

import com.valravan.droiduk.support.models.UserMetrics;

import java.util.Comparator;

/**
 * UserMetric Comparator, sorting entries by their metric label.
 */
public enum UserMetricComparator implements Comparator<UserMetrics>
{
    ALPHABETICAL_SORT
    {
        @Override
        public int compare(UserMetrics o1, UserMetrics o2)
        {
            // String.compareTo is case-sensitive, so uppercase labels sort ahead of lowercase
            // ones, e.g. "Weight" before "body fat".
            return o1.getMetricLabel().compareTo(o2.getMetricLabel());
        }
    };

    @Override
    public int compare(UserMetrics o1, UserMetrics o2)
    {
        return 0;
    }

    public static Comparator<UserMetrics> getComparator(final UserMetricComparator... multipleOptions)
    {
        return new Comparator<UserMetrics>()
        {
            @Override
            public int compare(UserMetrics o1, UserMetrics o2)
            {
                // Returns the first non-zero result; equal on every option, or given no options,
                // the pair counts as equal.
                for (UserMetricComparator option : multipleOptions)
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
