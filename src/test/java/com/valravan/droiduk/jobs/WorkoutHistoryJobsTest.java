package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.workout.WorkoutExerciseHistoryActivity_;
import com.valravan.droiduk.workout.WorkoutHistoryActivity_;
import com.valravan.droiduk.workout.fragments.WorkoutHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.valravan.droiduk.jobs.WorkoutJobsTest.logByHand;
import static com.valravan.droiduk.jobs.WorkoutJobsTest.openWorkout;
import static com.valravan.droiduk.jobs.WorkoutJobsTest.openWorkoutFrom;
import static com.valravan.droiduk.jobs.WorkoutJobsTest.startAndLeaveThePlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A workout's history and the per-exercise history of one stored result. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryJobsTest {

    /**
     * A result logged by hand, then the workout opened from its options (the player it starts is
     * left at once): the pager's history page counts the result, the history lists it, and a tap
     * shows its exercises.
     */
    @Test
    public void aStoredResultShowsInTheWorkoutsHistory() throws Exception {
        AppRun run = new AppRun().storedLogIn("history@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        details = openWorkoutFrom(run, logByHand(run, details), "Strength builder");

        Activity screen = startAndLeaveThePlayer(run, details);
        // A finger on an exercise not done yet (the second, Dumbbell bench press), a row with its own Option, opens it.
        android.widget.ExpandableListView exercises = screen.findViewById(R.id.workout_exercises);
        ClassesJobsTest.tapRowAt(exercises, exercises.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(1)));
        Activity exercise = run.settle();
        assertEquals(ExerciseSetActivity_.class, exercise.getClass());
        assertTrue(AppRun.texts(exercise).contains("Dumbbell bench press"));
        exercise.onBackPressed();
        assertEquals(screen, run.settle());
        ClassesJobsTest.touch(TimetableJobsTest.rowWith(exercises, "Dumbbell bench press").findViewById(R.id.optionButton)); // its Option, by finger
        run.settle();
        ((android.support.v4.app.DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("workout_exercise_options")).dismiss();
        exercises.setSelection(0); // scrolled back up to the pager
        ((ViewPager) screen.findViewById(R.id.viewpagerInfo)).setCurrentItem(2);
        run.settle();
        View historyPage = page(screen, WorkoutHistoryFragment.class);
        assertNotNull("the pager's history page", historyPage);
        assertEquals("1", ((TextView) historyPage.findViewById(R.id.history_value)).getText().toString());
        historyPage.findViewById(R.id.workout_view_details).performClick();
        screen = run.settle();
        assertEquals(WorkoutHistoryActivity_.class, screen.getClass());
        ListView results = screen.findViewById(R.id.list);
        assertEquals(1, results.getAdapter().getCount());
        ClassesJobsTest.tapRowAt(results, results.getHeaderViewsCount());
        screen = run.settle();
        assertEquals(WorkoutExerciseHistoryActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("Strength builder", "Goblet squat")));
    }

    /**
     * A workout never done, opened from its options (the player it starts is left at once): the
     * pager's history page counts none, and the history says there are no results yet.
     */
    @Test
    public void aWorkoutNeverDoneSaysSoInItsHistory() throws Exception {
        AppRun run = new AppRun().storedLogIn("nohistory@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        Activity screen = startAndLeaveThePlayer(run, details);
        ((android.widget.ExpandableListView) screen.findViewById(R.id.workout_exercises)).setSelection(0); // up to the pager
        run.settle();
        ((ViewPager) screen.findViewById(R.id.viewpagerInfo)).setCurrentItem(2);
        run.settle();
        assertEquals("0", ((TextView) screen.findViewById(R.id.history_value)).getText().toString()); // the history page counts none
        screen.findViewById(R.id.workout_view_details).performClick();
        screen = run.settle();
        assertEquals(WorkoutHistoryActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList(
                screen.getString(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_TITLE),
                screen.getString(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_DESCRIPTION))));
    }

    /** The view of the pager page shown by a fragment of the given type, if the pager made it. */
    private static View page(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments()) // the pager's pages sit in its fragment's own manager
                if (type.isInstance(c)) return c.getView();
        return null;
    }
}
