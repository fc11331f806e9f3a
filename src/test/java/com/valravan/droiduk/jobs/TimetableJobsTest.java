/*
 * Runs timetable journeys end to end under Robolectric on a tall 400x1600dp screen, reusing
 * ClassesJobsTest's helpers for taps, texts, dialogs and colours. The filter tests fix today as
 * Thursday, favourite London Central and turn the pager to Monday, where classes at 07:00 and
 * 18:00 both show. A noon start time or a Spin-only class type must then keep one and drop the
 * other. The rating test moves the Joda clock two days on and checks the backend's JSON by
 * substring. The helpers at the end locate pager pages, views of a type and list rows.
 */
package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TimePicker;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.classtypes.LogClassActivity_;
import com.valravan.droiduk.clubs.ClubSelectActivity_;
import com.valravan.droiduk.timetable.TimetablePreferenceActivity_;
import com.valravan.droiduk.workout.BurnRateActivity_;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.valravan.droiduk.jobs.ClassesJobsTest.adapterView;
import static com.valravan.droiduk.jobs.ClassesJobsTest.backendGet;
import static com.valravan.droiduk.jobs.ClassesJobsTest.currentPage;
import static com.valravan.droiduk.jobs.ClassesJobsTest.dialog;
import static com.valravan.droiduk.jobs.ClassesJobsTest.favouriteLondonCentral;
import static com.valravan.droiduk.jobs.ClassesJobsTest.openTomorrowsSpin;
import static com.valravan.droiduk.jobs.ClassesJobsTest.seenWhole;
import static com.valravan.droiduk.jobs.ClassesJobsTest.tap;
import static com.valravan.droiduk.jobs.ClassesJobsTest.tappable;
import static com.valravan.droiduk.jobs.ClassesJobsTest.tapRow;
import static com.valravan.droiduk.jobs.ClassesJobsTest.texts;
import static com.valravan.droiduk.jobs.ClassesJobsTest.todayIsThursday;
import static com.valravan.droiduk.jobs.WorkoutJobsTest.pickLevelEight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The timetable's filters (class type, time) and the rating of an attended class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TimetableJobsTest {

    /** The filter screen's start time leaves only the later of Monday's two London Central classes; its clubs' Find more has its bar on top. */
    @Test
    public void timetableFilteredByStartTime() throws Exception {
        AppRun run = new AppRun().storedLogIn("filtertime@example.com", "secret12");
        View page = mondayTimetable(run);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // Both classes are checked before filtering, so their later absence can only come from the
        // filter.
        assertTrue(texts(currentPage(pager)).contains("07:00 - 07:45"));
        assertTrue(texts(currentPage(pager)).contains("18:00 - 19:00"));

        page.findViewById(R.id.filters).findViewById(R.id.filter_more).performClick();
        // settle hands back the activity now on top, here the preference screen opened from the
        // bar's filter_more.
        Activity filters = run.settle();
        assertEquals(TimetablePreferenceActivity_.class, filters.getClass());
        AdapterView<?> groups = filters.findViewById(R.id.preferencesList);
        // The Clubs section has to be expanded and settled before its Find more row exists for
        // rowWith to find.
        tapRow(groups, filters.getString(R.string.FILTERS_SECTION_CLUBS));
        run.settle();
        tap(rowWith(groups, filters.getString(R.string.FILTERS_SECTION_CLUBS_MORE)).findViewById(R.id.filter_action));
        Activity more = run.settle();
        assertEquals(ClubSelectActivity_.class, more.getClass());
        assertTrue(texts(more.findViewById(R.id.menu_title)).contains(more.getString(R.string.CLUB_LIST_TITLE)));
        // Window coordinates: each bar view's bottom (top plus height) must not pass the list's
        // top. For example, with the list at y 120, a title at y 40 and 80 high passes (120 <=
        // 120), while 81 high fails.
        int[] list = new int[2], at = new int[2];
        more.findViewById(R.id.list).getLocationInWindow(list);
        for (View v : new View[] {seenWhole(more.findViewById(R.id.menu_title)), tappable(more.findViewById(R.id.menu_back_button)), tappable(more.findViewById(R.id.menu_done_tick_button))}) {
            v.getLocationInWindow(at);
            assertTrue(v + " not in a bar above the list", at[1] + v.getHeight() <= list[1]);
        }
        ClassesJobsTest.shows(ClassesJobsTest.colour(more.findViewById(R.id.menu_done_tick_button)), ClassesJobsTest.face(more.findViewById(R.id.menu_done_tick_button)));
        View bristol = rowWith(more.findViewById(R.id.list), "Bristol Harbourside");
        // The unticked star's colour is captured before the touch; afterwards the row is looked up
        // again with rowWith and its star must show a different colour.
        int unticked = ClassesJobsTest.colour(bristol.findViewById(R.id.favourite_star));
        ClassesJobsTest.shows(unticked, ClassesJobsTest.behind(bristol.findViewById(R.id.favourite_star))); // the unticked star shows
        AppRun.touch(bristol.findViewById(R.id.list_item_title));
        run.settle();
        assertNotEquals(unticked, ClassesJobsTest.colour(rowWith(more.findViewById(R.id.list), "Bristol Harbourside").findViewById(R.id.favourite_star))); // told apart from the ticked one
        AppRun.touch(more.findViewById(R.id.menu_done_tick_button)); // Find more adds its club to the filter's clubs
        // Done returns to the very same filters activity instance, not a new one.
        assertEquals(filters, run.settle());
        // rowWith throws AssertionError when no row matches, so this bare call asserts the chosen
        // club now appears among the filter's clubs.
        rowWith(groups, "Bristol Harbourside");
        tapRow(groups, filters.getString(R.string.FILTERS_SECTION_TIME_PERIOD));
        run.settle();
        tapRow(groups, filters.getString(R.string.FILTERS_SECTION_TIME_PERIOD_START_TIME_TITLE));
        run.settle();
        // The picker is the alert dialog opened last; its TimePicker is reached by a recursive
        // type search of the dialog's decor view, with no id.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        // Noon sits between 07:00 and 18:00, so only the 18:00 class should survive the filter.
        time.setCurrentHour(12);
        time.setCurrentMinute(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        filters.findViewById(R.id.doneButton).performClick();
        run.settle();
        // The backend's club preferences are fetched as raw text and searched for the club's key.
        assertTrue(ClassesJobsTest.backendGet("users/clubpreferences").contains("gb-bristol")); // and to the favourites

        // The pager is the one captured before the filter screen; it was left on Monday's page.
        View monday = currentPage(pager);
        assertTrue(texts(monday).contains("18:00 - 19:00"));
        assertFalse(texts(monday).contains("07:00 - 07:45"));
    }

    /** A start time picked on the filter screen before its clubs' Find more still filters once that screen's club comes back. */
    @Test
    public void startTimeKeptThroughFindMore() throws Exception {
        // The same filter as the first test, but with the start time chosen before Find more, so
        // the time has to survive the trip to the club list and back.
        AppRun run = new AppRun().storedLogIn("filterkeep@example.com", "secret12");
        View page = mondayTimetable(run);
        ViewPager pager = page.findViewById(R.id.viewpager);

        page.findViewById(R.id.filters).findViewById(R.id.filter_more).performClick();
        Activity filters = run.settle();
        AdapterView<?> groups = filters.findViewById(R.id.preferencesList);
        tapRow(groups, filters.getString(R.string.FILTERS_SECTION_TIME_PERIOD));
        run.settle();
        tapRow(groups, filters.getString(R.string.FILTERS_SECTION_TIME_PERIOD_START_TIME_TITLE));
        run.settle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(12);
        time.setCurrentMinute(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        tapRow(groups, filters.getString(R.string.FILTERS_SECTION_CLUBS));
        run.settle();
        tap(rowWith(groups, filters.getString(R.string.FILTERS_SECTION_CLUBS_MORE)).findViewById(R.id.filter_action));
        Activity more = run.settle();
        AppRun.touch(rowWith(more.findViewById(R.id.list), "Bristol Harbourside").findViewById(R.id.list_item_title));
        run.settle();
        AppRun.touch(more.findViewById(R.id.menu_done_tick_button));
        // Returning from Find more must land on the same filters instance, which still holds the
        // picked time.
        assertEquals(filters, run.settle());
        filters.findViewById(R.id.doneButton).performClick();
        run.settle();

        View monday = currentPage(pager);
        assertTrue(texts(monday).contains("18:00 - 19:00"));
        assertFalse(texts(monday).contains("07:00 - 07:45"));
    }

    /** On a Sunday the timetable's days begin with today and tomorrow (the app counts Sunday as day 0). */
    @Test
    public void onASundayTheTimetableBeginsWithTodayAndTomorrow() throws Exception {
        AppRun run = new AppRun().storedLogIn("sunday@example.com", "secret12");
        // Joda numbers days 1 (Monday) to 7 (Sunday), so (7 - today + 7) % 7 days reach the next
        // Sunday: on a Thursday (4) that is 10 % 7 = 3 days, and on a Sunday 14 % 7 = 0. The
        // offset is set outright, not added to an earlier one.
        DateTimeUtils.setCurrentMillisOffset((DateTimeConstants.SUNDAY - DateTime.now().getDayOfWeek() + 7) % 7 * 86400000L);
        TopMenuActivity menu = favouriteLondonCentral(run);
        ClassesJobsTest.fromDrawer(run, menu, R.id.time_browse);
        // The day strip's texts are read in order; the first two must be the today and tomorrow
        // labels.
        List<String> days = texts(menu.getCurrentFragment().getView().findViewById(R.id.galleryView));
        assertEquals(menu.getString(R.string.CLASS_LIST_WEEKDAY_TODAY), days.get(0));
        assertEquals(menu.getString(R.string.CLASS_LIST_WEEKDAY_TOMORROW), days.get(1));
    }

    /** A class type's "view timetable" shows that type's classes only. */
    @Test
    public void timetableFilteredByClassType() throws Exception {
        AppRun run = new AppRun().storedLogIn("filtertype@example.com", "secret12");
        // Thursday is fixed before the timetable is built, since mondayPage and the pager both
        // read the current date.
        todayIsThursday();
        TopMenuActivity menu = favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        menu.menu_more_button.performClick();
        run.settle();
        // The more button shows a dialog tagged timetable_menu_options; its class_browse entry
        // leads to the class type list.
        dialog(menu, "timetable_menu_options").findViewById(R.id.class_browse).performClick();
        Activity types = run.settle();
        tapRow((AdapterView<?>) types.findViewById(R.id.list), "Spin");
        Activity detail = run.settle();
        // On a class type's details, class_action opens the timetable again in a TopMenuActivity,
        // filtered to that type.
        detail.findViewById(R.id.class_action).performClick();
        TopMenuActivity filtered = (TopMenuActivity) run.settle();

        ViewPager pager = filtered.getCurrentFragment().getView().findViewById(R.id.viewpager);
        // Passing false jumps straight to the page without a smooth scroll, so after settle the
        // current page is Monday's.
        pager.setCurrentItem(mondayPage(), false);
        run.settle();
        View monday = currentPage(pager);
        assertTrue(texts(monday).contains("07:00 - 07:45"));
        assertFalse(texts(monday).contains("18:00 - 19:00"));
    }

    /**
     * A class booked in the app is, once it has taken place (the clock two days on), rated
     * from My week: the event's options, "log class" (LogClassActivity; RateClassActivity is reached
     * only by events that are no class booking), Done, an intensity on the burn-rate screen, Done.
     * The backend then holds the class's result (tracking result 4, the booking's tag) and no longer
     * the booking.
     */
    @Test
    public void rateABookedClassAfterItTookPlace() throws Exception {
        AppRun run = new AppRun().storedLogIn("rate@example.com", "secret12");
        Activity detail = openTomorrowsSpin(run);
        // On tomorrow's Spin class, class_action books it.
        detail.findViewById(R.id.class_action).performClick();
        Activity booked = run.settle();
        String booking = backendGet("users/classcommitments");
        // The greedy (?s).* takes the last "tag" value in the JSON: for [{"tag":"b7"}] the result
        // is "b7". With no match, replaceAll returns the whole body unchanged.
        String bookingTag = booking.replaceAll("(?s).*\"tag\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // Back twice, from the booking screen and then from the class details, to the top menu.
        booked.onBackPressed();
        run.settle();
        detail.onBackPressed();
        TopMenuActivity menu = (TopMenuActivity) run.settle();

        // The current offset is DateTimeUtils' time minus the system clock, so adding 172,800,000
        // ms keeps any earlier shift and moves the clock two days further.
        DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() - System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000); // two days later
        menu.findViewById(R.id.main_button_myweek).performClick();
        run.settle();
        View row = rowWith(menu.getCurrentFragment().getView().findViewById(R.id.list), "Spin");
        // The row is found by the class's name in My week's list; its title and pin are checked
        // against what lies behind them.
        ClassesJobsTest.readable((android.widget.TextView) row.findViewById(R.id.class_name)); // the past class's row reads
        View pin = row.findViewById(R.id.icon_pin);
        ClassesJobsTest.shows(ClassesJobsTest.colour(pin), ClassesJobsTest.behind(pin)); // and its pin shows
        row.findViewById(R.id.optionButton).performClick();
        run.settle();
        // The row's option button opens a dialog tagged week_options, whose planner_rate entry
        // starts the rating.
        dialog(menu, "week_options").findViewById(R.id.planner_rate).performClick();
        Activity log = run.settle();
        assertEquals(LogClassActivity_.class, log.getClass());

        log.findViewById(R.id.doneButton).performClick();
        Activity rate = run.settle();
        assertEquals(BurnRateActivity_.class, rate.getClass());
        // A touch on level 8's centre of the burn-rate bar; the helper asserts Done is then
        // enabled.
        pickLevelEight(rate);
        rate.findViewById(R.id.doneBtn).performClick();
        run.settle();

        // The backend's workout results are checked as raw JSON text, so the field order or
        // spacing of the server's output matters to these substrings.
        String results = backendGet("users/workoutresults");
        assertTrue(results, results.contains("\"trackingResult\":4"));
        assertTrue(results, results.contains("\"classCommitmentTag\":\"" + bookingTag + "\""));
        assertTrue(results, results.contains("\"userWorkoutTag\":\"spin\""));
        assertTrue(results, results.contains("\"mood\":\"" + rate.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8) + "\""));
        // Once rated, the booking is gone: the commitments list must be exactly an empty JSON
        // array.
        assertEquals("[]", backendGet("users/classcommitments"));
    }

    /** Today Thursday, the member's favourite London Central's timetable opened on Monday's page; the section's view. */
    private static View mondayTimetable(AppRun run) throws Exception {
        // Thursday is fixed first, since both favouriteLondonCentral's timetable and mondayPage
        // depend on the date.
        todayIsThursday();
        TopMenuActivity menu = favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(mondayPage(), false);
        run.settle();
        return page;
    }

    /** The timetable pager's page for Monday (the pages run from today, as TimetableDayAdapter lays them out). */
    static int mondayPage() {
        // Pages run from today through day 6, then wrap from 0, with 1 counted as Monday. For a
        // Thursday (4): days 4, 5 and 6 take pages 0 to 2, day 0 takes page 3 and day 1 page 4.
        // For a Sunday (7) the first loop is skipped and Monday is page 1.
        int today = DateTime.now().getDayOfWeek();
        int page = 0;
        for (int i = today; i < 7; i++, page++) if (i == 1) return page;
        for (int i = 0; i < today; i++, page++) if (i == 1) return page;
        throw new AssertionError("no Monday page");
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and the first
     * match wins; it returns null when nothing matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The list row (a child of the list's adapter view) that shows the text. */
    static View rowWith(View list, String text) {
        // Only rows currently laid out as children are searched, not adapter items that are
        // scrolled out of view.
        AdapterView<?> rows = adapterView(list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        // The failure message lists every text in the list, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
