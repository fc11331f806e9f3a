/*
 * Provides orderings for Workout lists as enum constants that each implement Comparator, plus a
 * factory that chains them. Passing PREMIUM_SORT then ALPHABETICAL_SORT to getComparator puts
 * premium workouts first and orders each group by name.
 */
package com.valravan.droiduk.support.enums;

import com.valravan.droiduk.support.models.Workout;

import java.util.Comparator;

/**
 * Workout Comparator for Workout Collection. Several options can be chained with
 * {@link #getComparator(WorkoutComparator...)}.
 * 
 */
public enum WorkoutComparator implements Comparator<Workout>
{
    PREMIUM_SORT
    {
        @Override
        public int compare(Workout o1, Workout o2)
        {
            // Premium maps to 0 and non-premium to 1, so premium workouts come first.
            return (o1.isPremium() ? 0 : 1) - (o2.isPremium() ? 0 : 1);
        }
    },
    ALPHABETICAL_SORT
    {
        @Override
        public int compare(Workout o1, Workout o2)
        {
            return o1.getName().compareTo(o2.getName());
        }
    },
    DATE_SORT
    {
        @Override
        public int compare(Workout o1, Workout o2)
        {
            // Arguments are swapped to sort the newest creation date first.
            return o2.getCreationDate().compareTo(o1.getCreationDate());
        }
    },
    MYWORKOUT_SORT
    {
        @Override
        public int compare(Workout o1, Workout o2)
        {
            // Also swapped: if only o1 is the user's own workout the result is 1 - 0 = 1, so own
            // workouts sort after the others.
            return (o2.isMyWorkout() ? 0 : 1) - (o1.isMyWorkout() ? 0 : 1);
        }
    };

    @Override
    public int compare(Workout o1, Workout o2)
    {
        return 0;
    }

    public static Comparator<Workout> getComparator(final WorkoutComparator... multipleOptions)
    {
        return new Comparator<Workout>()
        {
            @Override
            public int compare(Workout o1, Workout o2)
            {
                for (WorkoutComparator option : multipleOptions)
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
