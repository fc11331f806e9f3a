/*
 * Drives the app through AppRun and ClassesJobsTest's static helpers to check that a class logged
 * as attended is stored and shown in that class's history. The first test marks the spin class
 * done from its options, picks last Friday, its club and its 17:30 session, and logs it. It then
 * checks the phone's WorkoutResult table and the backend's copy. Last, it goes back through the
 * timetable to the same class, where the history count and list show the entry. The second test
 * checks the count and the list when nothing was logged. Each tap is followed by run.settle(), so
 * the screen that the tap starts is up before it is read.
 */
package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.LogClassActivity_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.timetable.ClassHistoryActivity_;
import com.valravan.droiduk.timetable.SelectFitnessClassActivity_;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.valravan.droiduk.jobs.ClassesJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Logging an attended class, and the class history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ClassHistoryJobsTest {

    /** Mark last Friday's spin class done from the class options, then see it in the class's history. */
    @Test
    public void logAnAttendedClassThenSeeItInTheClassHistory() throws Exception {
        AppRun run = new AppRun().storedLogIn("attend@example.com", "secret12");
        // openTomorrowsSpin moves Joda's clock to a Thursday, so every DateTime.now() below sees a
        // Thursday and tomorrow is the seed's Friday spin.
        Activity detail = openTomorrowsSpin(run);
        detail.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialog(detail, "class_options").findViewById(R.id.class_mark_done).performClick();
        Activity select = run.settle();
        assertEquals(SelectFitnessClassActivity_.class, select.getClass());

        // Starting one day back means the search never stops on today. With today a Thursday, it
        // steps back to the Friday six days earlier.
        DateTime lastFriday = DateTime.now().minusDays(1);
        while (lastFriday.getDayOfWeek() != DateTimeConstants.FRIDAY) lastFriday = lastFriday.minusDays(1);
        // The date picker is an AlertDialog, not a tagged fragment, so it is taken from
        // ShadowAlertDialog rather than through dialog(...).
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) find(date.getWindow().getDecorView(), DatePicker.class))
                .updateDate(lastFriday.getYear(), lastFriday.getMonthOfYear() - 1, lastFriday.getDayOfMonth());
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.settle();
        AdapterView<?> classes = select.findViewById(R.id.list);
        tapRow(classes, "London Central");
        run.settle();
        tapRow(classes, "17:30");
        Activity log = run.settle();
        assertEquals(LogClassActivity_.class, log.getClass());
        log.findViewById(R.id.doneButton).performClick();
        Activity after = run.settle();

        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        List<WorkoutResult> results = db.getDao(WorkoutResult.class).queryForAll();
        assertEquals(1, results.size());
        assertEquals(4, results.get(0).getTrackingResult());
        assertEquals("spin", results.get(0).getUserWorkoutTag());
        // backendGet asks the backend with the stored account's token, so this shows that the
        // result was uploaded and not only saved on the phone.
        String uploaded = backendGet("users/workoutresults");
        assertTrue(uploaded.contains("\"userWorkoutTag\":\"spin\""));
        assertTrue(uploaded.contains("\"trackingResult\":4"));

        // The log screen's finish button is doneBtn, unlike doneButton on the screen before it.
        after.findViewById(R.id.doneBtn).performClick();
        Activity home = run.settle();
        home.findViewById(R.id.time_browse).performClick();
        run.settle();
        ViewPager days = ((com.valravan.droiduk.TopMenuActivity) home).getCurrentFragment().getView().findViewById(R.id.viewpager);
        // Page 1 is tomorrow, the Friday that holds the 17:30 spin.
        days.setCurrentItem(1, false);
        run.settle();
        tapRow(adapterView(currentPage(days)), "17:30 - 18:15");
        Activity spin = run.settle();
        assertEquals(TimeDetailActivity_.class, spin.getClass());
        ViewPager header = spin.findViewById(R.id.viewpager);
        // The class detail's header pager shows the history count on its second page.
        header.setCurrentItem(1, false);
        run.settle();
        android.view.View history = currentPage(header);
        assertEquals("1", ((TextView) history.findViewById(R.id.class_history_value)).getText().toString());
        history.findViewById(R.id.viewHistory).performClick();
        Activity list = run.settle();
        assertEquals(ClassHistoryActivity_.class, list.getClass());
        AdapterView<?> rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        // The child count checks that the row is laid out on screen, not only held by the adapter.
        assertEquals(1, rows.getChildCount());
        // The row joins the chosen day, in the form "d MMM", and the session's start time, so it
        // must match the date picked above.
        assertTrue(texts(rows).contains(lastFriday.toString("d MMM") + " / 17:30"));
        assertTrue(texts(rows).contains("45min"));
    }

    /** The class history's empty branch: a class never logged counts 0, and its history shows the no-results message. */
    @Test
    public void aClassNeverLoggedHasNoHistory() throws Exception {
        AppRun run = new AppRun().storedLogIn("nohistory@example.com", "secret12");
        Activity detail = openTomorrowsSpin(run);
        ViewPager header = detail.findViewById(R.id.viewpager);
        header.setCurrentItem(1, false);
        run.settle();
        android.view.View history = currentPage(header);
        // With nothing logged, the count reads "0" and not an empty text.
        assertEquals("0", ((TextView) history.findViewById(R.id.class_history_value)).getText().toString());
        history.findViewById(R.id.viewHistory).performClick();
        Activity list = run.settle();
        assertEquals(ClassHistoryActivity_.class, list.getClass());
        assertTrue(AppRun.texts(list).contains(list.getString(R.string.class_history_none_message)));
    }

    /**
     * A depth-first search that returns the first view of the given type, the root included, or
     * null when the tree holds none. It is needed because the dialog's DatePicker is nested
     * somewhere inside the window's decor view.
     */
    static android.view.View find(android.view.View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }
}
