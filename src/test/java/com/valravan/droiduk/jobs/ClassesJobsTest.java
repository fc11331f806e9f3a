package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.clubs.ClubDetailActivity_;
import com.valravan.droiduk.clubs.ClubMapActivity_;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.valravan.droiduk.week.BookActivity_;
import com.valravan.droiduk.week.CancelActivity_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Timetable, booking, clubs, class types, class history, geofenced check-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ClassesJobsTest {

    /**
     * Browse and search the clubs, open one (opening hours), call and e-mail it, favourite
     * it, open its map and its timetable (tomorrow's, Friday's, spin).
     */
    @Test
    public void clubsBrowseSearchDetailFavouriteAndMap() throws Exception {
        AppRun run = new AppRun().storedLogIn("clubs@example.com", "secret12");
        todayIsThursday();
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        menu.findViewById(R.id.main_button_club).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        assertTrue(texts(page).contains("London Central"));
        assertTrue(texts(page).contains("Bristol Harbourside"));

        tappable(withIcon(page.findViewById(R.id.filters).findViewById(R.id.filter_search))).performClick();
        run.settle();
        ((EditText) page.findViewById(R.id.filters).findViewById(R.id.filter_bar_text)).setText("Bristol");
        run.settle();
        assertFalse(texts(page).contains("London Central"));
        tappable(withIcon(page.findViewById(R.id.filters).findViewById(R.id.filter_clear))).performClick();
        run.settle();

        tapRow((AdapterView<?>) page.findViewById(R.id.list), "London Central");
        Activity detail = run.settle();
        assertEquals(ClubDetailActivity_.class, detail.getClass());
        assertTrue(AppRun.texts(detail).contains("London Central"));
        assertTrue(AppRun.texts(detail).contains("06:00 - 22:00"));
        tap(detail.findViewById(R.id.club_call));
        assertEquals("tel:+44 20 7946 0101", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        tap(detail.findViewById(R.id.club_email));
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getScheme());
        assertEquals("gb-london-central@clubs.example", email.getData().getSchemeSpecificPart());

        detail.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        View options = dialog(detail, "club_options");
        sheetPicturesRead(options); // its icons read on their buttons
        options.findViewById(R.id.option_button).performClick();
        run.settle();
        assertTrue(backendGet("users/clubpreferences").contains("gb-london-central"));

        detail.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialog(detail, "club_options").findViewById(R.id.view_map).performClick();
        Activity map = run.settle();
        assertEquals(ClubMapActivity_.class, map.getClass());

        tap(detail.findViewById(R.id.club_timetable));
        Activity timetable = run.settle();
        assertEquals(FragmentHolderActivity_.class, timetable.getClass());
        assertTrue(AppRun.texts(timetable).contains("Spin"));
        assertEquals(null, timetable.findViewById(R.id.filter_bar_text)); // no "Filter bar" field that nothing reads
        android.support.v4.view.ViewPager days = timetable.findViewById(R.id.viewpager);
        days.setCurrentItem(1, false); // Friday's
        run.settle();
        tapRow(adapterView(currentPage(days)), "Spin");
        Activity spin = run.settle();
        assertEquals(TimeDetailActivity_.class, spin.getClass());
        assertTrue(AppRun.texts(spin).contains("Spin"));
    }

    /** A club search with a bracket in it is taken as typed: no club is named so, and none shows. */
    @Test
    public void clubsSearchTakesABracketAsTyped() throws Exception {
        AppRun run = new AppRun().storedLogIn("clubsearch@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) fromDrawer(run, run.launch(), R.id.main_button_club);
        View page = menu.getCurrentFragment().getView();
        assertTrue(texts(page).contains("London Central"));
        touch(tappable(withIcon(page.findViewById(R.id.filters).findViewById(R.id.filter_search))));
        run.settle();
        ((EditText) page.findViewById(R.id.filters).findViewById(R.id.filter_bar_text)).setText("London (");
        run.settle();
        assertFalse(texts(page).contains("London Central"));
    }

    /** Favouriting a club from its row options is reported to analytics as a favourite, not an unfavourite. */
    @Test
    public void clubFavouritedIsReportedAsFavourite() throws Exception {
        AppRun run = new AppRun().storedLogIn("clubfav@example.com", "secret12");
        Analytics analytics = new Analytics();
        EventBus.getDefault().register(analytics);
        TopMenuActivity menu = favouriteLondonCentral(run);
        EventBus.getDefault().unregister(analytics);
        assertTrue(analytics.actions.contains(menu.getString(R.string.ga_action_club_favourite)));
        assertFalse(analytics.actions.contains(menu.getString(R.string.ga_action_club_unfavourite)));
    }

    /** Records the actions of the analytics events that the app posts (EventBus calls only public classes' methods). */
    public static class Analytics {
        final List<String> actions = new ArrayList<>();

        public void onEvent(AnalyticsEvent event) { actions.add(event.getAction()); }
    }

    /** A favourite club's classes by day (Sunday's too), a class's detail. */
    @Test
    public void timetableShowsTheFavouriteClubsClassesByDayAndAClassDetail() throws Exception {
        AppRun run = new AppRun().storedLogIn("timetable@example.com", "secret12");
        todayIsThursday();
        TopMenuActivity menu = favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        run.settle();
        assertTrue(texts(currentPage(pager)).contains("HIIT")); // Sunday's page
        pager.setCurrentItem(0, false);
        run.settle();
        tapDayTab(page.findViewById(R.id.galleryView), 1);
        run.settle();
        assertEquals(1, pager.getCurrentItem());
        View tomorrow = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertTrue(texts(tomorrow).contains("Spin"));
        assertTrue(texts(tomorrow).contains("17:30 - 18:15"));
        assertFalse(texts(tomorrow).contains("Pilates"));

        View row = TimetableJobsTest.rowWith(tomorrow, "17:30 - 18:15");
        shows(colour(row.findViewById(R.id.icon_clock)), behind(row.findViewById(R.id.icon_clock))); // its clock shows
        tapRow(adapterView(tomorrow), "17:30 - 18:15");
        Activity detail = run.settle();
        assertEquals(TimeDetailActivity_.class, detail.getClass());
        assertTrue(AppRun.texts(detail).contains("Spin"));
        assertTrue(AppRun.texts(detail).contains("Booking required")); // the seed's spin needs a booking, no fee
        TextView booking = detail.findViewById(R.id.booking_required);
        shows(((android.graphics.PorterDuffColorFilter) booking.getCompoundDrawables()[1].getColorFilter()).getColor(), behind(booking)); // its icon shows
        assertFalse(AppRun.texts(detail).contains("Fee required"));
        assertEquals("45", ((TextView) seenWhole(detail.findViewById(R.id.time_value))).getText().toString()); // its duration
        tappable(detail.findViewById(R.id.calculateCalorieBurn)).performClick(); // no lifestyle set up yet
        Activity lifestyle = run.settle();
        assertEquals(LifestyleTrackingActivity_.class, lifestyle.getClass());
        barButtonsWork(lifestyle); // its light bar's back and home read on their faces
    }

    /** A day picked on the strip, another day swiped to, then the first day picked again: the timetable shows that day. */
    @Test
    public void aDayPickedAgainAfterASwipeIsShown() throws Exception {
        AppRun run = new AppRun().storedLogIn("dayagain@example.com", "secret12");
        TopMenuActivity menu = favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.viewpager);
        tapDayTab(page.findViewById(R.id.galleryView), 1);
        run.settle();
        pager.setCurrentItem(2, false); // the member swipes to the next day
        run.settle();
        tapDayTab(page.findViewById(R.id.galleryView), 1);
        run.settle();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A member's tap on the day tab at that position of the timetable's strip (a Gallery): the tab
     * is seen at a size a finger can tap, and the strip selects it. (The tap's own scroll, the
     * Gallery's fling, posts itself without delay, so under the test's looper it never ends.)
     */
    static void tapDayTab(View strip, int position) {
        android.widget.Gallery days = (android.widget.Gallery) strip;
        tappable(days.getChildAt(position - days.getFirstVisiblePosition()));
        days.setSelection(position, true);
    }

    /** The view, shown whole within the screen (not clipped away by a parent or the window's edge). */
    static <T extends View> T seenWhole(T v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(v + " not seen whole", v.isShown() && v.getGlobalVisibleRect(seen)
                && seen.width() == v.getWidth() && seen.height() == v.getHeight() && v.getHeight() > 0);
        return v;
    }

    /** A control that a member sees on the screen, at a size a finger can tap (48 dp), showing its word if it is a text. */
    static <T extends View> T tappable(T v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        float dp = v.getResources().getDisplayMetrics().density;
        assertTrue(v + " not seen", v.isShown() && v.getGlobalVisibleRect(seen));
        assertTrue(v + " too small to tap", seen.width() >= 48 * dp && seen.height() >= 48 * dp);
        TextView text = v instanceof TextView ? (TextView) v : v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof TextView ? (TextView) ((ViewGroup) v).getChildAt(0) : null;
        if (text != null)
            assertTrue(v + " shows no word", text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0);
        return v;
    }

    /** An image button that shows its icon. */
    static android.widget.ImageView withIcon(View v) {
        assertTrue(v + " shows no icon", ((android.widget.ImageView) v).getDrawable() != null);
        return (android.widget.ImageView) v;
    }

    /** A text that reads on what lies behind it (the nearest solid background, as tinted): 4.5:1 or better. */
    static <T extends TextView> T readable(T text) {
        return readable(text, behind(text));
    }

    /** A text that reads on the given opaque colour: 4.5:1 or better. */
    static <T extends TextView> T readable(T text, int back) {
        double ratio = ratio(text.getCurrentTextColor(), back);
        assertTrue(String.format("'%s' %08X on %08X: %.1f:1", text.getText(), text.getCurrentTextColor(), back, ratio), ratio >= 4.5);
        return text;
    }

    /** A picture's colour (a plain placeholder's, or the drawer toggle's) that shows on the given opaque colour: 3:1 or better. */
    static void shows(int color, int back) {
        double ratio = ratio(color, back);
        assertTrue(String.format("%08X on %08X: %.1f:1", color, back, ratio), ratio >= 3);
    }

    /** The colour of an image button's placeholder (one solid shape) or a button's icon beside its word, or the colour the code tints it with. */
    static int colour(View button) {
        android.graphics.drawable.Drawable picture = button instanceof TextView ? ((TextView) button).getCompoundDrawables()[0] : withIcon(button).getDrawable();
        android.graphics.ColorFilter tint = button instanceof android.widget.ImageView && ((android.widget.ImageView) button).getColorFilter() != null
                ? ((android.widget.ImageView) button).getColorFilter() : picture.getColorFilter();
        if (tint != null) return ((android.graphics.PorterDuffColorFilter) tint).getColor();
        if (picture instanceof android.support.v7.graphics.drawable.DrawerArrowDrawable)
            return ((android.support.v7.graphics.drawable.DrawerArrowDrawable) picture).getColor();
        return ((android.graphics.drawable.GradientDrawable) picture.getCurrent()).getColor().getDefaultColor();
    }

    /** What is drawn right around a button's picture: its face, or what it lies on where it has none (a colour or a bare ripple). */
    static int around(View button) {
        android.graphics.drawable.Drawable back = button.getBackground();
        boolean none = back == null || back instanceof android.graphics.drawable.ColorDrawable
                || back instanceof android.graphics.drawable.RippleDrawable && ((android.graphics.drawable.RippleDrawable) back).getNumberOfLayers() == 0;
        return none ? behind(button) : face(button);
    }

    /** The face of a plain image button (the theme's colorButtonNormal), on which its picture lies. */
    static int face(View button) {
        android.content.res.TypedArray a = button.getContext().obtainStyledAttributes(new int[] {R.attr.colorButtonNormal});
        try { return a.getColor(0, 0); } finally { a.recycle(); }
    }

    /**
     * Every button that a screen's bar shows has its picture, which shows on what is drawn around it and tells apart
     * from the others', and does something when tapped.
     */
    static void barButtonsWork(Activity screen) {
        ViewGroup bar = screen.findViewById(R.id.toolbar);
        java.util.Set<Integer> pictures = new java.util.HashSet<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View b = bar.getChildAt(i);
            if (b instanceof android.widget.ImageView && b.isShown()) {
                assertTrue(b + " shows nothing or does nothing", ((android.widget.ImageView) b).getDrawable() != null && b.hasOnClickListeners());
                int picture = colour(b);
                shows(picture, around(b));
                assertTrue(b + " looks like another button of the bar", pictures.add(picture));
            }
        }
    }

    /** A finger on the drawer toggle of the screen's bar, then, once the drawer menu is open, on that entry of it; the screen it leads to. */
    static Activity fromDrawer(AppRun run, Activity screen, int entry) throws Exception {
        android.support.v7.widget.Toolbar bar = screen.findViewById(R.id.toolbar);
        View toggle = null;
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof android.widget.ImageButton && ((android.widget.ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) toggle = bar.getChildAt(i);
        assertTrue("no drawer toggle on the bar", toggle != null);
        touch(toggle);
        android.support.v4.widget.DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        run.until(() -> drawer.isDrawerOpen(android.view.Gravity.START));
        touch(screen.findViewById(entry));
        return run.settle();
    }

    /** Every picture that an option sheet shows (a button's icon beside its word, an image button's) shows on its face and tells apart from the others'. */
    static void sheetPicturesRead(View sheet) {
        sheetPictures(sheet, new java.util.HashSet<>());
    }

    private static void sheetPictures(View v, java.util.Set<Integer> pictures) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getCompoundDrawables()[0] != null || v instanceof android.widget.ImageButton) {
            int picture = colour(v);
            shows(picture, around(v));
            assertTrue(v + " looks like another button of the sheet", pictures.add(picture));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sheetPictures(((ViewGroup) v).getChildAt(i), pictures);
    }

    static double ratio(int color, int back) {
        double a = luminance(over(color, back)), b = luminance(back);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    /** The colour a view lies on: the nearest colour background (as tinted), a translucent one laid over what lies under it. */
    static int behind(View view) {
        View v = view;
        while (!(v.getBackground() instanceof android.graphics.drawable.ColorDrawable) && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(view + " on no solid colour", v.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        int back = v.getBackgroundTintList() != null ? v.getBackgroundTintList().getDefaultColor()
                : ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
        if (back >>> 24 == 255) return back;
        assertTrue(view + " on no solid colour", v.getParent() instanceof View);
        return over(back, behind((View) v.getParent()));
    }

    /** A colour laid over an opaque one. */
    static int over(int top, int under) {
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8)
            out |= (int) Math.round(((top >>> 24) * (top >> shift & 255) + (255 - (top >>> 24)) * (under >> shift & 255)) / 255.0) << shift;
        return out;
    }

    /** The relative luminance of an opaque colour (WCAG). */
    private static double luminance(int color) {
        double sum = 0, weights[] = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = (color >> 16 - 8 * i & 255) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /**
     * Book a class from its detail (the backend holds it, the phone's calendar
     * holds its event, the app keeps its geofence), then cancel it (the event goes).
     */
    @Test
    public void bookAClassWithItsGeofenceThenCancelIt() throws Exception {
        AppRun run = new AppRun().storedLogIn("book@example.com", "secret12");
        Activity detail = openTomorrowsSpin(run);
        ShadowLog.clear();
        detail.findViewById(R.id.class_action).performClick();
        Activity booked = run.settle();
        assertEquals(BookActivity_.class, booked.getClass());
        sheetPicturesRead((View) booked.findViewById(R.id.view_my_week).getParent()); // My week's and Share's icons read on their buttons
        String held = backendGet("users/classcommitments");
        assertTrue(held.contains("gb-london-central-spin-5-1050"));
        assertEquals("[Spin]", calendarEvents().toString());

        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        List<GeofencedLocation> fences = db.getDao(GeofencedLocation.class).queryForAll();
        assertEquals(1, fences.size());
        assertEquals(51.5145, latitudeOf(fences.get(0)), 0.0001);
        assertFalse(ShadowLog.getLogsForTag("TAO").isEmpty());

        booked.onBackPressed();
        run.settle();
        detail.onBackPressed();
        TopMenuActivity menu = (TopMenuActivity) run.settle();
        android.support.v4.view.ViewPager pager = menu.getCurrentFragment().getView().findViewById(R.id.viewpager);
        tapRow(adapterView(currentPage(pager)), "17:30 - 18:15");
        detail = run.settle();
        detail.findViewById(R.id.class_action).performClick();
        Activity cancel = run.settle();
        assertEquals(CancelActivity_.class, cancel.getClass());
        assertEquals("[]", backendGet("users/classcommitments"));
        assertEquals("[]", calendarEvents().toString());
    }

    /** Share and Cancel, touched while the booking is still being made, do nothing; once it is made, Share offers the chooser. */
    @Test
    public void shareAndCancelWaitForTheBooking() throws Exception {
        AppRun run = new AppRun().storedLogIn("bookwait@example.com", "secret12");
        Activity detail = openTomorrowsSpin(run);
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(task -> {
            if (task.getClass().getEnclosingClass() == BookActivity_.class) held.add(task);
            else BackgroundExecutor.DEFAULT_EXECUTOR.execute(task);
        });
        Activity booked;
        try {
            detail.findViewById(R.id.class_action).performClick();
            booked = run.settle();
            assertEquals(BookActivity_.class, booked.getClass());
            touch(booked.findViewById(R.id.share_with_friends));
            touch(booked.findViewById(R.id.cancel_class));
            assertEquals(null, shadowOf(booked).getNextStartedActivity());
            assertEquals(booked, run.settle());
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        assertFalse(held.isEmpty());
        held.forEach(Runnable::run);
        run.settle();
        touch(booked.findViewById(R.id.share_with_friends));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(booked).getNextStartedActivity().getAction());
    }

    /**
     * An on-demand class booked on another phone comes with My week's sync of the bookings,
     * its event in the phone's calendar as one booked here has.
     */
    @Test
    public void anOnDemandClassBookedElsewhereGetsItsCalendarEvent() throws Exception {
        AppRun run = new AppRun().storedLogIn("odbook@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        String start = DateTime.now(org.joda.time.DateTimeZone.UTC).plusDays(1).withTime(18, 0, 0, 0).toString();
        assertEquals(202, bookedElsewhere("odbook@example.com", "virtualclasscommitments",
                "{\"virtualClassTypeTag\":\"od-spin-30\",\"classStartTimeUtc\":\"" + start + "\"}"));
        assertEquals("[]", calendarEvents().toString());
        fromDrawer(run, menu, R.id.main_button_myweek);
        assertEquals("[Spin 30]", calendarEvents().toString());
    }

    /**
     * A workout removed from My week offers Rebook; a member who cancels the date picker
     * can tap Rebook again.
     */
    @Test
    public void aRemovedWorkoutCanBeRebookedAfterTheDatePickerIsCancelled() throws Exception {
        AppRun run = new AppRun().storedLogIn("rebook@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        String start = DateTime.now(org.joda.time.DateTimeZone.UTC).plusDays(1).withTime(10, 0, 0, 0).toString();
        assertTrue(bookedElsewhere("rebook@example.com", "workoutcommitments",
                "{\"userWorkoutTag\":\"wk-full-body\",\"startTimeUtc\":\"" + start + "\"}") < 300);
        fromDrawer(run, menu, R.id.main_button_myweek);
        View week = menu.getCurrentFragment().getView();
        assertTrue(texts(week).contains("Full body starter"));
        touch(week.findViewById(R.id.optionButton));
        run.settle();
        dialog(menu, "week_options").findViewById(R.id.planner_remove).performClick();
        Activity cancel = run.settle();
        assertEquals(CancelActivity_.class, cancel.getClass());

        View rebook = cancel.findViewById(R.id.book_class);
        touch(rebook);
        run.settle();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        dates.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run.settle();
        assertFalse(dates.isShowing());
        touch(rebook); // a finger, as a member taps Rebook again
        run.settle();
        assertNotEquals(dates, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** A booking the member made on another phone, sent to the backend as the app sends it; the answer's status code. */
    private static int bookedElsewhere(String email, String commitments, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/users/" + commitments).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + PlansJobsTest.token(email));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return c.getResponseCode();
    }

    /** The titles of the events in the phone's calendar. */
    static List<String> calendarEvents() {
        List<String> titles = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    /**
     * Browse the class types, open one's detail (no class chosen: no fee or booking shown),
     * favourite one; marked as attended on a day that no club holds it, the no-classes message shows.
     */
    @Test
    public void classTypesBrowseDetailAndFavourite() throws Exception {
        AppRun run = new AppRun().storedLogIn("classtypes@example.com", "secret12");
        TopMenuActivity menu = favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        menu.menu_more_button.performClick();
        run.settle();
        dialog(menu, "timetable_menu_options").findViewById(R.id.class_browse).performClick();
        Activity types = run.settle();
        assertTrue(AppRun.texts(types).contains("Yoga"));
        assertTrue(AppRun.texts(types).contains("Pilates"));

        AdapterView<?> list = types.findViewById(R.id.list);
        tapRow(list, "Yoga");
        Activity detail = run.settle();
        assertEquals(TimeDetailActivity_.class, detail.getClass());
        assertTrue(AppRun.texts(detail).contains("Yoga"));
        assertFalse(AppRun.texts(detail).contains("Fee required"));
        assertFalse(AppRun.texts(detail).contains("Booking required"));
        detail.onBackPressed();
        run.settle();

        com.github.johnkil.print.PrintButton options = TimetableJobsTest.rowWith(list, "Yoga").findViewById(R.id.optionButton);
        assertEquals("Option", String.valueOf(tappable(options).getIconText())); // its word, as the other lists' Option buttons
        assertTrue(ratio(options.getIconColor().getDefaultColor(), around(options)) >= 4.5); // which reads on its face
        touch(options);
        run.settle();
        dialog(types, "class_options").findViewById(R.id.option_button).performClick();
        run.settle();
        assertTrue(backendGet("users/classpreferences").contains("yoga"));

        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains("Yoga")) touch(list.getChildAt(i).findViewById(R.id.optionButton));
        run.settle();
        dialog(types, "class_options").findViewById(R.id.class_mark_done).performClick();
        Activity select = run.settle();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        DateTime tuesday = DateTime.now().minusDays((DateTime.now().getDayOfWeek() - DateTimeConstants.TUESDAY + 7) % 7); // no club holds yoga on a Tuesday
        datePicker(pick.getWindow().getDecorView()).updateDate(tuesday.getYear(), tuesday.getMonthOfYear() - 1, tuesday.getDayOfMonth());
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.settle();
        assertTrue(AppRun.texts(select).contains(select.getString(R.string.CLASS_TIME_TABLE_ZERO_CONTENT_DESCRIPTION)));
        select.onBackPressed();
        run.settle();

        // Options: the selected clubs' classes, then Edit fav and filter: Bristol ticked in Find more, Done keeps it with
        // London Central (the phone's favourites and the backend's) and the list shows the two clubs' classes.
        for (int option : new int[] {R.id.viewAllClasses, R.id.editClubs}) {
            AppRun.touch(types.findViewById(R.id.menu_more_button));
            run.settle();
            View sheet = dialog(types, "timetable_menu_options");
            for (int picture : new int[] {R.id.showClassesClubc, R.id.editFavClubIcon}) // each option's picture shows where it lies
                shows(colour(sheet.findViewById(picture)), behind(sheet.findViewById(picture)));
            assertNotEquals(colour(sheet.findViewById(R.id.showClassesClubc)), colour(sheet.findViewById(R.id.editFavClubIcon)));
            AppRun.touch(sheet.findViewById(option));
        }
        Activity clubs = run.settle();
        AppRun.touch(TimetableJobsTest.rowWith(clubs.findViewById(R.id.list), "Bristol Harbourside").findViewById(R.id.list_item_title));
        run.settle();
        AppRun.touch(clubs.findViewById(R.id.menu_done_tick_button));
        assertEquals(types, run.settle());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("gb-london-central", "gb-bristol")), org.springframework.util.StringUtils
                .commaDelimitedListToSet(new com.valravan.droiduk.support.preferences.ValraVanPreferences_(types).favouriteClubs().get()));
        assertTrue(backendGet("users/clubpreferences").matches("(?s)(?=.*gb-bristol)(?=.*gb-london-central).*"));
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("Body Pump", "HIIT", "Pilates", "Yoga", "Spin")));

        types.findViewById(R.id.filter_more).performClick(); // the list hides it (ClassMainFragment.setup); the start's tap:filter_more
        Activity filters = run.settle();
        assertTrue(AppRun.texts(filters).contains(filters.getString(R.string.FILTERS_TITLE)));
        for (String goal : new String[] {"General fitness", "Weight loss", "Hypertrophy", "Athletic", "Focused"})
            tapRow(filters.findViewById(R.id.preferencesList), goal);
        tap(filters.findViewById(R.id.doneButton));
        assertEquals(types, run.settle());
        List<String> strength = texts(list);
        assertTrue(strength.toString(), strength.containsAll(java.util.Arrays.asList("Body Pump", "HIIT", "Pilates")));
        assertFalse(strength.toString(), strength.contains("Yoga") || strength.contains("Spin"));
    }

    static android.widget.DatePicker datePicker(View v) {
        if (v instanceof android.widget.DatePicker) return (android.widget.DatePicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.DatePicker d = datePicker(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        return null;
    }

    static double latitudeOf(GeofencedLocation fence) throws Exception {
        java.lang.reflect.Field f = GeofencedLocation.class.getDeclaredField("latitude");
        f.setAccessible(true);
        return f.getDouble(fence);
    }

    /**
     * Moves the app's clock (Joda's) on by whole days to a Thursday, so that the timetable's second
     * page is Friday, the seed's day for the 17:30 spin class, whatever day the tests run.
     */
    static void todayIsThursday() {
        int days = (DateTimeConstants.THURSDAY - DateTime.now().getDayOfWeek() + 7) % 7;
        DateTimeUtils.setCurrentMillisOffset(days * 86400000L);
    }

    /** Favourites London Central, opens the timetable and tomorrow's (Friday's) 17:30 spin class. */
    static Activity openTomorrowsSpin(AppRun run) throws Exception {
        todayIsThursday();
        TopMenuActivity menu = favouriteLondonCentral(run);
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        android.support.v4.view.ViewPager pager = menu.getCurrentFragment().getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        run.settle();
        tapRow(adapterView(currentPage(pager)), "17:30 - 18:15");
        return run.settle();
    }

    /** The page the pager shows. */
    static View currentPage(android.support.v4.view.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no current page");
    }

    static AdapterView<?> adapterView(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = adapterView(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }

    /** Favourites London Central from the club list's row options; returns the main screen. */
    static TopMenuActivity favouriteLondonCentral(AppRun run) throws Exception {
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        menu.findViewById(R.id.main_button_club).performClick();
        run.settle();
        AdapterView<?> list = menu.getCurrentFragment().getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("London Central")) {
                touch(list.getChildAt(i).findViewById(R.id.optionButton)); // the row's own button, by finger
            }
        }
        run.settle();
        dialog(menu, "club_options").findViewById(R.id.option_button).performClick();
        run.settle();
        return menu;
    }

    /** Taps a control that a member sees and that shows its word. */
    static void tap(View control) {
        assertTrue(control + " not seen", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0 && !texts(control).isEmpty());
        control.performClick();
    }

    static View dialog(Activity activity, String tag) {
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    /** A finger on the row that shows that text, on the text: the list's own item click takes it. */
    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text) || texts(row).toString().contains(text)) {
                View shown = textView(row, text, true);
                touch(shown != null ? shown : textView(row, text, false));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** A finger on the name (first text) of the list's row at that position (headers counted), scrolled to it first. */
    static void tapRowAt(android.widget.ListView list, int at) {
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        touch(textView(list.getChildAt(at - list.getFirstVisiblePosition()), "", false));
    }

    /**
     * A finger's tap on a view, scrolled onto the screen first as a member swipes to it; what the
     * touch starts (a list's item click comes once the row has shown pressed) has run on return.
     */
    static void touch(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppRun.touch(v);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /** The first shown text under v that is that text (exact) or holds it. */
    static TextView textView(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && (exact ? text.contentEquals(((TextView) v).getText()) : ((TextView) v).getText().length() > 0 && ((TextView) v).getText().toString().contains(text)))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) v).getChildAt(i), text, exact);
                if (t != null) return t;
            }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** What the backend holds for the logged-in member at this path. */
    static String backendGet(String path) throws Exception {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = am.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0];
        String token = am.peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (c.getResponseCode() >= 300) return "HTTP " + c.getResponseCode();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
