/*
 * Robolectric tests that drive the app's main screens as a member logged in through `AppRun`: the
 * drawer menu, the dashboard, My week, settings, help and about. Each test launches
 * `TopMenuActivity`, taps controls through helpers that first assert the control is visible, and
 * waits on `run.settle()` or `run.until(...)` before checking what the screen shows. Some tests
 * also read or write backend state through `api`, which calls the backend with the stored
 * account's token. `views` and `texts` walk only the visible part of a view tree. Two tests change
 * global state, the background executor and the default locale, and put it back in `finally`
 * blocks so later tests start clean.
 */
package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.about.AboutFragment_;
import com.valravan.droiduk.about.WhyJoinFFActivity_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.backend.Backend;
import com.valravan.droiduk.challenges.fragments.ChallengesMainFragment_;
import com.valravan.droiduk.clubs.ClubMainFragment_;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.dashboard.InviteFriendActivity_;
import com.valravan.droiduk.dashboard.MembershipSettingActivity_;
import com.valravan.droiduk.dashboard.MyPurchaseActivity_;
import com.valravan.droiduk.dashboard.SettingsFragment_;
import com.valravan.droiduk.dashboard.fragments.DashboardSummary;
import com.valravan.droiduk.dashboard.fragments.DashboardSummary_;
import com.valravan.droiduk.exercise.ExercisesMainFragment_;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.MembershipConfirmationDialogFragment;
import com.valravan.droiduk.help.HelpFragment_;
import com.valravan.droiduk.support.LocaleChangeLoadingFragment;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.help.HelpTopicDetailActivity_;
import com.valravan.droiduk.plan.fragments.PlanFragment_;
import com.valravan.droiduk.profile.UserProfileFragment_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.TimeMainFragment_;
import com.valravan.droiduk.week.WeekMainFragment_;
import com.valravan.droiduk.workout.CommanWebivewActivity_;
import com.valravan.droiduk.workout.MyWorkoutFragment_;
import com.valravan.droiduk.workout.VirtualClassStartupFragment_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, dashboard, my week, settings and help. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensJobsTest {

    /** Each section opens from the drawer menu and fills the main screen. */
    @Test
    public void eachMenuEntryOpensItsSection() throws Exception {
        // Every test logs in with its own address, and that stored account is the one whose token
        // `api` uses.
        AppRun run = new AppRun().storedLogIn("menu@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        // Before any tap, the fragment in `frame_container` right after launch must be the
        // dashboard.
        assertEquals(DashboardFragment_.class, screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        // Each pair is a drawer entry id and the fragment class it must put into
        // `frame_container`. Each entry is tapped from whatever section the previous one left. The
        // dashboard comes last, so the loop also proves the starting section can be chosen again
        // after the others.
        Object[][] entries = {
                {R.id.main_button_myweek, WeekMainFragment_.class},
                {R.id.menu_settings, SettingsFragment_.class},
                {R.id.main_button_club, ClubMainFragment_.class},
                {R.id.exercise_browse, ExercisesMainFragment_.class},
                {R.id.main_button_workouts, MyWorkoutFragment_.class},
                {R.id.plan_view, PlanFragment_.class},
                {R.id.Challenges, ChallengesMainFragment_.class},
                {R.id.main_button_account, UserProfileFragment_.class},
                {R.id.help, HelpFragment_.class},
                {R.id.knowledge, AboutFragment_.class},
                {R.id.virtual_class_view, VirtualClassStartupFragment_.class},
                {R.id.main_button_dashboard, DashboardFragment_.class},
        };
        for (Object[] entry : entries) {
            // The array stores the id as an `Object`, so it is unboxed back to `Integer` for
            // `menu`.
            menu(screen, (Integer) entry[0]);
            // The foreground activity must still be the same screen, so choosing an entry swaps
            // the fragment instead of starting a new activity.
            assertEquals(screen, run.settle());
            // Choosing an entry must also close the drawer.
            assertFalse(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.START));
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertEquals(entry[1], shown.getClass());
        }
    }

    /**
     * The dashboard's training ring shows the minutes the backend counts from the member's
     * stored results, and a new weekly target set on the ring reaches the backend.
     */
    @Test
    public void dashboardShowsTheWeekAndTakesANewTarget() throws Exception {
        AppRun run = new AppRun().storedLogIn("dash@example.com", "secret12");
        // Stores a 45-minute result completed now, in UTC, before the app starts, so the first
        // dashboard load already counts it. This is the `" 45 "` the ring is expected to show.
        api("POST", "users/workoutresults", "{\"workoutName\":\"Morning run\",\"durationMinutes\":45,\"calorieBurn\":320,"
                + "\"completedDate\":\"" + utc(ZonedDateTime.now()) + "\"}");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        // `seen` fails unless the card container is shown with a nonzero width and height, so a
        // laid-out but hidden container does not pass.
        ViewGroup cards = seen(screen.findViewById(R.id.cards));
        assertFalse(texts(cards).isEmpty());
        // One rebuild's cards, each shown once.
        List<String> shown = new ArrayList<>();
        // Each card's visible texts are joined into one string, one entry per card.
        for (int i = 0; i < cards.getChildCount(); i++) shown.add(texts(cards.getChildAt(i)).toString());
        // `LinkedHashSet` drops repeats and keeps first-seen order, so the lists match only if no
        // card repeats. For example, `[A, B, A]` deduplicates to `[A, B]` and the assertion fails.
        assertEquals(new ArrayList<>(new LinkedHashSet<>(shown)), shown);
        // `setCurrentItem` needs a pager that has been laid out, which `seen` checks first.
        ViewPager pager = seen(screen.findViewById(R.id.viewpager));
        pager.setCurrentItem(DashboardSummary.TRAINING);
        run.settle();
        // The dashboard job's answer may come after the screens settle, and may rebuild the pages.
        java.util.concurrent.Callable<View> page = () -> ((DashboardSummary.GraphAdapter) pager.getAdapter()).getItem(DashboardSummary.TRAINING).getView();
        // The surrounding spaces are part of the text the view shows. The value is the 45 minutes
        // posted above.
        run.until(() -> page.call() != null && " 45 ".equals(((TextView) page.call().findViewById(R.id.graph_summary_points)).getText().toString()));
        View training = page.call();
        TextView points = training.findViewById(R.id.graph_summary_points);
        assertEquals(" 45 ", points.getText().toString());
        seen(training.findViewById(R.id.graphCircle));
        seen(points);

        // The target control sits in the page's header, so the tap needs no scrolling first.
        tap(ClassesJobsTest.tappable(training.findViewById(R.id.change_target))); // in the header, not scrolled out of it
        run.settle();
        // The newest dialog Robolectric recorded is the target picker opened by the tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(0);
        // Three hours and zero minutes is a target of 3 × 60 = 180 minutes, the value the backend
        // and the subtitle must show below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message shows for three seconds, as on a phone.
        String changed = screen.getString(R.string.DASHBOARD_ACTIVITY_TARGET_CHANGED_NEW);
        // Waits until the confirmation text appears anywhere on the screen, because the change is
        // sent in the background.
        run.until(() -> AppRun.texts(screen).contains(changed));
        assertTrue(AppRun.texts(screen).contains(changed));
        // `message` stays null if no visible `android.R.id.message` view carries the text, and the
        // readability check below then fails.
        TextView message = null;
        // If several visible message views carry the same text, the last one in tree order is
        // kept.
        for (View v : views(screen.getWindow().getDecorView(), android.R.id.message))
            if (changed.contentEquals(((TextView) v).getText())) message = (TextView) v;
        // The message must be fully on screen and readable, not just present in the view tree.
        ClassesJobsTest.seenWhole(ClassesJobsTest.readable(message));
        // Polls the backend's dashboard summary until the new weekly target of 180 has arrived
        // there.
        run.until(() -> api("GET", "users/dashboard/summary", null).path("trainingSummary").path("currentWeek").path("target").asInt() == 180);
        // Checked again once the wait ends, so the test fails here if 180 never arrives.
        assertEquals(180, api("GET", "users/dashboard/summary", null).path("trainingSummary").path("currentWeek").path("target").asInt());
        // The ring's subtitle shows the new target with the same padding spaces as the points.
        assertEquals(" 180 ", ((TextView) training.findViewById(R.id.graph_summary_subtitle)).getText().toString());

        // The latest workout's card, below the summary. The dashboard shows the workouts stored on
        // the phone, so once the first sync has stored them the member opens it again from the
        // menu; a finger on the card's name opens the workout.
        run.until(() -> {
            // Polls the phone's own workout database, which the dashboard reads, until a sync has
            // stored a workout with the name this test expects as the latest.
            com.valravan.droiduk.support.models.Workout latest = com.valravan.droiduk.workout.support.WorkoutDatabase_.getInstance_(screen).getLatestSavedWorkout();
            return latest != null && "Cardio burner".equals(latest.getName());
        });
        // Opening the dashboard again from the drawer rebuilds its cards from the workouts now
        // stored on the phone.
        ClassesJobsTest.fromDrawer(run, screen, R.id.main_button_dashboard);
        // Card text may still be loading, so the test waits for a view with that name before
        // touching it.
        run.until(() -> ClassesJobsTest.textView(screen.findViewById(R.id.cards), "Cardio burner", true) != null);
        ClassesJobsTest.touch(ClassesJobsTest.textView(screen.findViewById(R.id.cards), "Cardio burner", true));
        Activity workout = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, workout.getClass());
        // The details screen gets the workout's name through its `title` extra.
        assertEquals("Cardio burner", workout.getIntent().getStringExtra("title"));
    }

    /** On a fast network the week's answer comes while the dashboard is still being set up, before it resumes: the week shows it. */
    @Test
    public void aWeekAnsweredBeforeTheDashboardResumesIsShown() throws Exception {
        // Same seeded 45-minute result as the dashboard test, here without a calorie figure.
        AppRun run = new AppRun().storedLogIn("dashfast@example.com", "secret12");
        api("POST", "users/workoutresults", "{\"workoutName\":\"Morning run\",\"durationMinutes\":45,"
                + "\"completedDate\":\"" + utc(ZonedDateTime.now()) + "\"}");
        // Registered before launch so the dashboard's answer event cannot be missed.
        DashboardAnswer answer = new DashboardAnswer();
        EventBus.getDefault().register(answer);
        // The screen's set-up goes on only once the download that it starts is answered.
        BackgroundExecutor.setExecutor(new ScheduledThreadPoolExecutor(4) {
            @Override
            public Future<?> submit(Runnable task) {
                // The task is queued before the wait so it can run on the pool. Waiting first
                // would block forever, because the answer only comes from that task.
                Future<?> running = super.submit(task);
                // `completeOnTimeout` completes `came` itself with null after 30 seconds, so a
                // missing answer cannot hang the test. The null is caught by the check after
                // launch.
                if (task.getClass().getEnclosingClass() == DashboardSummary_.class) answer.came.completeOnTimeout(null, 30, TimeUnit.SECONDS).join();
                return running;
            }
        });
        TopMenuActivity screen;
        // The swapped executor must not outlive the launch, even when launching throws.
        try {
            screen = (TopMenuActivity) run.launch();
        } finally {
            // Puts back the library's default executor so later tests run with normal background
            // work.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // `join` returns the posted event, or null if the 30-second timeout completed the future
        // first.
        assertTrue(answer.came.join() != null);
        ViewPager pager = seen(screen.findViewById(R.id.viewpager));
        pager.setCurrentItem(DashboardSummary.TRAINING);
        run.settle();
        // Read straight away, without waiting, because the answer came before the dashboard
        // resumed and so must already be on the page.
        View training = ((DashboardSummary.GraphAdapter) pager.getAdapter()).getItem(DashboardSummary.TRAINING).getView();
        assertEquals(" 45 ", ((TextView) training.findViewById(R.id.graph_summary_points)).getText().toString());
    }

    /** Takes the dashboard's answer as the app posts it (EventBus calls only public classes' methods). */
    public static class DashboardAnswer {
        /**
         * Completed at most once. Later matching events cannot replace the first, because
         * `complete` on a finished future does nothing.
         */
        final CompletableFuture<ListUpdatedEvent> came = new CompletableFuture<>();

        /**
         * Other `ListUpdatedEvent`s from other sources are ignored. Only the source string
         * `dashboardContent` counts as the dashboard's answer.
         */
        public void onEvent(ListUpdatedEvent event) { if ("dashboardContent".equals(event.getSource())) came.complete(event); }
    }

    /** A class booked for tomorrow shows on the dashboard with its club, named once. */
    @Test
    public void dashboardShowsABookedClassAtItsClub() throws Exception {
        AppRun run = new AppRun().storedLogIn("dashclass@example.com", "secret12");
        // Opens tomorrow's class detail screen as this member, using a helper shared with the
        // classes tests.
        Activity detail = ClassesJobsTest.openTomorrowsSpin(run);
        ClassesJobsTest.touch(detail.findViewById(R.id.class_action)); // Book, by finger
        // After booking, `settle` returns whatever activity is now on top, and back closes it. The
        // detail screen is then closed too, back to the main screen.
        run.settle().onBackPressed();
        run.settle();
        detail.onBackPressed();
        TopMenuActivity screen = (TopMenuActivity) run.settle();
        ClassesJobsTest.fromDrawer(run, screen, R.id.main_button_dashboard);
        // Cards are built after the data loads, so the test waits for any visible club name view.
        run.until(() -> !views(screen.findViewById(R.id.cards), R.id.event_location).isEmpty());
        TextView location = (TextView) views(screen.findViewById(R.id.cards), R.id.event_location).get(0);
        // The exact text is two non-breaking spaces and the club's name, so any repeated club name
        // would fail the match.
        assertEquals("\u00a0\u00a0London Central", location.getText().toString());
    }

    /**
     * A workout the member booked for tomorrow is listed under tomorrow in My week, with its
     * options; the planner options lead to logging a workout.
     */
    @Test
    public void myWeekListsABookedWorkoutOnItsDay() throws Exception {
        AppRun run = new AppRun().storedLogIn("week@example.com", "secret12");
        // A commitment for tomorrow at 10:00 local time, sent in UTC. The tag is what makes the
        // week list it as "Full body starter".
        api("POST", "users/workoutcommitments", "{\"userWorkoutTag\":\"wk-full-body\",\"startTimeUtc\":\""
                + utc(ZonedDateTime.now().plusDays(1).withHour(10).withMinute(0)) + "\"}");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        screen.findViewById(R.id.main_button_myweek).performClick();
        run.settle();
        View week = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        List<String> texts = texts(week);
        // The row must sit under the localised label for tomorrow, not under a date.
        assertTrue(texts.contains(screen.getString(R.string.CLASS_LIST_WEEKDAY_TOMORROW)));
        assertTrue(texts.contains("Full body starter"));

        // Tapping the row must open the workout's details, and back must return to the week.
        ClassesJobsTest.tapRow(ClassesJobsTest.adapterView(week.findViewById(R.id.list)), "Full body starter");
        Activity workout = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, workout.getClass());
        assertTrue(AppRun.texts(workout).contains("Full body starter"));
        workout.onBackPressed();
        assertEquals(screen, run.settle());

        // Only one booking exists, so the first visible option button is that row's own.
        ClassesJobsTest.touch(views(week, R.id.optionButton).get(0)); // the row's own button, by finger
        run.settle();
        // The row's option sheet is found by its fragment tag.
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("week_options");
        assertTrue(texts(sheet.getView()).contains("Full body starter"));
        ClassesJobsTest.sheetPicturesRead(sheet.getView()); // its icons read on their buttons
        ((DialogFragment) sheet).dismiss();

        // The activity's more button opens the planner options sheet, looked up by its tag.
        screen.menu_more_button.performClick();
        run.settle();
        ClassesJobsTest.sheetPicturesRead(screen.getSupportFragmentManager().findFragmentByTag("planner_options").getView());
        screen.getSupportFragmentManager().findFragmentByTag("planner_options").getView().findViewById(R.id.log_workout).performClick();
        // `Log workout` must open a fragment holder activity with the workouts list inside.
        FragmentActivity log = (FragmentActivity) run.settle();
        assertEquals(FragmentHolderActivity_.class, log.getClass());
        ClassesJobsTest.readable((TextView) log.findViewById(R.id.menu_title));
        View back = log.findViewById(R.id.menu_back_button);
        // The back button must show against its surroundings, and the title must be readable.
        ClassesJobsTest.shows(ClassesJobsTest.colour(back), ClassesJobsTest.around(back));
        assertEquals(MyWorkoutFragment_.class, log.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    /** An empty week offers Plan workout and Plan class, which open the planning screens. */
    @Test
    public void anEmptyWeekOffersPlanning() throws Exception {
        AppRun run = new AppRun().storedLogIn("empty@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        menu(screen, R.id.main_button_myweek);
        run.settle();
        View week = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        // `toString` of the text list being `[Plan workout]` means the button shows exactly one
        // non-empty text.
        assertEquals("[Plan workout]", texts(week.findViewById(R.id.workouts_button)).toString());
        tap(week.findViewById(R.id.workouts_button));
        FragmentActivity plan = (FragmentActivity) run.settle();
        // The planning screen gets `planWorkout` set to true, and that extra's default here is
        // false.
        assertTrue(plan.getIntent().getBooleanExtra("planWorkout", false));
        assertEquals(MyWorkoutFragment_.class, plan.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        // Back must return to the same main screen, checked before the second button is tried.
        plan.onBackPressed();

        assertEquals(screen, run.settle());
        assertEquals("[Plan class]", texts(week.findViewById(R.id.find_a_class_button)).toString());
        tap(week.findViewById(R.id.find_a_class_button));
        FragmentActivity classes = (FragmentActivity) run.settle();
        // `Plan class` opens the timetable inside a fragment holder.
        assertEquals(TimeMainFragment_.class, classes.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    /**
     * Settings shows the member; a membership is linked from Settings > Membership after
     * both confirmations, and the backend then holds it on the member's profile.
     */
    @Test
    public void settingsLinksAMembership() throws Exception {
        AppRun run = new AppRun().storedLogIn("link@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        menu(screen, R.id.menu_settings);
        run.settle();
        assertTrue(AppRun.texts(screen).contains("link@example.com"));
        // Number 100001 with last name Smith is accepted. The same number with Jones is refused in
        // `aWrongMembershipIsRefused`, so the pairing decides the outcome.
        Activity membership = openMembershipAndSend(run, screen, "100001", "Smith");
        View confirm = dialog(membership, MembershipConfirmationDialogFragment.class).getView();
        // The final confirmation shows the member's first name returned for that membership.
        assertTrue(texts(confirm).contains("Sam"));
        confirm.findViewById(R.id.ok_btn).performClick();
        run.settle();
        // After the last OK the membership screen closes itself.
        assertTrue(membership.isFinishing());
        // The backend profile now holds the linked number.
        assertEquals("100001", api("GET", "users", null).path("membershipProfile").path("membershipNumber").asText());
    }

    /** Settings > Location moves the member to another country: the profile at the backend and the app follow. */
    @Test
    public void settingsChangesTheCountry() throws Exception {
        AppRun run = new AppRun().storedLogIn("country@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        menu(screen, R.id.menu_settings);
        run.settle();
        // The current country's name shows in settings before the change.
        assertTrue(AppRun.texts(screen).contains("United Kingdom"));
        tap(screen.findViewById(R.id.locationSetting));
        Activity location = run.settle();
        // Every visible row named United States is touched. There is one, and `ticked` then proves
        // only it carries the tick.
        for (View row : views(location.findViewById(R.id.myLocationList), R.id.itemNameTextView))
            if (((TextView) row).getText().toString().equals("United States")) ClassesJobsTest.touch(row);
        run.settle();
        ticked(location.findViewById(R.id.myLocationList), "United States");
        location.findViewById(R.id.doneButton).performClick();
        // Done restarts the main screen. The cast fails if `settle` returns anything other than a
        // `TopMenuActivity`.
        TopMenuActivity restarted = (TopMenuActivity) run.settle();
        // The backend stores the new country as its two-letter code.
        assertEquals("US", api("GET", "users", null).path("countryCode").asText());
        menu(restarted, R.id.menu_settings);
        run.settle();
        assertTrue(AppRun.texts(restarted).contains("United States"));
    }

    /**
     * Settings > Language: Deutsch chosen and Done stores the language, switches the app's
     * locale and downloads the data in the new language behind the loading dialog (no Retry while
     * it loads); once it is in, the main screen opens again as a new task.
     */
    @Test
    public void settingsSwitchesTheLanguage() throws Exception {
        // The language change sets the JVM's default locale, so the old one is saved and restored
        // in `finally`. Otherwise later tests would run in German.
        Locale before = Locale.getDefault();
        try {
            AppRun run = new AppRun().storedLogIn("lang@example.com", "secret12");
            TopMenuActivity screen = (TopMenuActivity) run.launch();
            menu(screen, R.id.menu_settings);
            run.settle();
            assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.CF_ENGLISH)));
            tap(screen.findViewById(R.id.languageSetting));
            Activity language = run.settle();
            ClassesJobsTest.barButtonsWork(language); // back and home show their pictures
            for (View row : views(language.findViewById(R.id.myLanguageList), R.id.itemNameTextView))
                if (((TextView) row).getText().toString().equals(screen.getString(R.string.CF_DEUTSCH))) ClassesJobsTest.touch(row);
            run.settle();
            ticked(language.findViewById(R.id.myLanguageList), screen.getString(R.string.CF_DEUTSCH));
            language.findViewById(R.id.doneButton).performClick();
            // Uses a condition that is already true, so the run moves on briefly instead of
            // settling. This catches the loading dialog while the download is still under way.
            run.until(() -> true); // the loading dialog comes up
            View loading = dialog(language, LocaleChangeLoadingFragment.class).getView();
            assertTrue(loading.isShown());
            // Retry stays hidden during a download that is still running.
            assertFalse(loading.findViewById(R.id.retry).isShown()); // Retry only once the download fails
            // Settling lets the download finish and the main screen open again.
            Activity reopened = run.settle();
            // The chosen language is stored in preferences as `DE`.
            assertEquals("DE", preferences().selectedLanguageCode().get());
            assertEquals("de", Locale.getDefault().getLanguage());
            assertTrue(reopened instanceof TopMenuActivity);
            // The old settings and main screens are both destroyed, as when the main screen is
            // opened as a new task.
            assertTrue(language.isDestroyed() && screen.isDestroyed());
            // The stored flag for the locale change service is cleared once loading ends.
            assertFalse(preferences().isLocaleChangeServiceRunning().get());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** My purchases ends at the unpaid answer (nothing bought), and Invite a friend shares the invitation text. */
    @Test
    public void settingsShowsNoPurchasesAndSharesAnInvite() throws Exception {
        AppRun run = new AppRun().storedLogIn("invite@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        menu(screen, R.id.menu_settings);
        run.settle();
        tap(screen.findViewById(R.id.myPurchageLayout));
        Activity purchases = run.settle();
        assertEquals(MyPurchaseActivity_.class, purchases.getClass());
        // With nothing bought, the purchases screen shows its no-workout message.
        assertTrue(AppRun.texts(purchases).contains(screen.getString(R.string.CF_PURCHASE_NO_WORKOUT_AVAILABLE)));
        purchases.onBackPressed();

        assertEquals(screen, run.settle());
        tap(screen.findViewById(R.id.inviteFriends));
        Activity invite = run.settle();
        assertEquals(InviteFriendActivity_.class, invite.getClass());
        ClassesJobsTest.barButtonsWork(invite); // the back, tinted white, reads on the screen behind the clear bar
        invite.findViewById(R.id.shareButton).performClick();
        // Robolectric records activities started from the application, and the next one is the
        // share chooser.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in `EXTRA_INTENT`, and that intent's text is the
        // invitation string.
        assertEquals(screen.getString(R.string.CF_INVITE_FRIENDS_SHARE_TEXT),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A membership number that does not match the last name is refused with the backend's message. */
    @Test
    public void aWrongMembershipIsRefused() throws Exception {
        AppRun run = new AppRun().storedLogIn("wrong@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        menu(screen, R.id.menu_settings);
        run.settle();
        Activity membership = openMembershipAndSend(run, screen, "100001", "Jones");
        // The refusal text comes from the backend, shown in a general dialog.
        assertTrue(texts(dialog(membership, GeneralDialogFragment.class).getView()).toString().contains("do not match"));
        // The screen stays open, so the member can correct the details.
        assertFalse(membership.isFinishing());
        // A missing node, not null, means the backend stored no membership on the profile.
        assertTrue(api("GET", "users", null).path("membershipProfile").isMissingNode());
    }

    /** Help lists the topics, a topic opens its text; About leads on to Why join and the join page. */
    @Test
    public void helpTopicsAndWhyJoin() throws Exception {
        AppRun run = new AppRun().storedLogIn("help@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        // Help is opened with a direct click on its entry id.
        screen.findViewById(R.id.help).performClick();
        run.settle();
        View help = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertTrue(texts(help).contains(screen.getString(R.string.CF_HELP_DASHBOARD)));
        // Touches every visible topic row whose text matches the dashboard topic.
        for (View row : views(help, R.id.itemNameTextView))
            if (((TextView) row).getText().toString().equals(screen.getString(R.string.CF_HELP_DASHBOARD)))
                ClassesJobsTest.touch(row);
        Activity topic = run.settle();
        assertEquals(HelpTopicDetailActivity_.class, topic.getClass());
        assertTrue(AppRun.texts(topic).contains(screen.getString(R.string.CF_HELP_DASHBOARD_DESCRIPTION)));
        topic.onBackPressed();

        assertEquals(screen, run.settle());
        // About's Why join button then opens the join page in the web view screen.
        screen.findViewById(R.id.knowledge).performClick();
        run.settle();
        screen.findViewById(R.id.why_join).performClick();
        Activity whyJoin = run.settle();
        assertEquals(WhyJoinFFActivity_.class, whyJoin.getClass());
        whyJoin.findViewById(R.id.btnJoinNow).performClick();
        Activity page = run.settle();
        assertEquals(CommanWebivewActivity_.class, page.getClass());
        // Only the end of the URL is checked, so the host can vary.
        assertTrue(page.getIntent().getStringExtra("webUrl").endsWith("/pages/join"));
    }

    /** About's terms, tapped while the backend cannot be reached, opens its page when tapped again once it can. */
    @Test
    public void aboutTermsCanBeTappedAgainAfterAFailedLookup() throws Exception {
        AppRun run = new AppRun().storedLogIn("retry@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        ClassesJobsTest.fromDrawer(run, screen, R.id.knowledge);
        // Stopping the test backend makes the first lookup fail as on a dropped network.
        run.backend.stop(); // the network drops
        ClassesJobsTest.touch(screen.findViewById(R.id.about_terms_button));
        run.settle();
        // Restarted on the same port, so the address the app already uses reaches it again.
        Backend.start(run.backend.port()); // and comes back
        ClassesJobsTest.touch(screen.findViewById(R.id.about_terms_button));
        // This second tap must open the page, which shows the failed first lookup left the button
        // usable.
        assertEquals(CommanWebivewActivity_.class, run.settle().getClass());
    }

    /** Help's intensity level topic opens its own text, not another topic's. */
    @Test
    public void helpsIntensityLevelTopicShowsItsText() throws Exception {
        AppRun run = new AppRun().storedLogIn("intensity@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        menu(screen, R.id.help);
        run.settle();
        View help = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        // The topic row is found by its localised title.
        ClassesJobsTest.touch(ClassesJobsTest.textView(help, screen.getString(R.string.CF_INTENSITY_LEVEL), true));
        Activity topic = run.settle();
        assertEquals(HelpTopicDetailActivity_.class, topic.getClass());
        assertTrue(AppRun.texts(topic).contains(screen.getString(R.string.CF_HELP_INTENSITY_LEVEL_DESCRIPTION)));
        // Checked against a different topic's text, so a list that maps rows to the wrong
        // descriptions fails here.
        assertFalse(AppRun.texts(topic).contains(screen.getString(R.string.CF_HELP_LOGGING_YOUR_ACTIVITY_DESCRIPTION)));
    }

    // ---- helpers ----

    /** Settings > Membership, the number and last name typed, Update and its confirmation tapped. */
    private static Activity openMembershipAndSend(AppRun run, TopMenuActivity screen, String number, String lastName) throws Exception {
        // Leaves the membership screen open, so callers can check its dialogs and whether it is
        // finishing.
        tap(screen.findViewById(R.id.membershipLayout));
        Activity membership = run.settle();
        assertEquals(MembershipSettingActivity_.class, membership.getClass());
        ((EditText) membership.findViewById(R.id.membershipValueEditTextView)).setText(number);
        ((EditText) membership.findViewById(R.id.lastNameTextValueEditTextView)).setText(lastName);
        membership.findViewById(R.id.updateButton).performClick();
        run.settle();
        // `Update` first shows the agree or disagree dialog, and its OK sends the request to the
        // backend.
        dialog(membership, AgreeDisagreeDialogFragment.class).getView().findViewById(R.id.ok_btn).performClick();
        run.settle();
        return membership;
    }

    /** A view that a member sees: shown and with room on the screen. */
    private static <T extends View> T seen(T view) {
        // Width and height are only nonzero once the view is laid out, so this also fails for
        // views not yet measured. The failure message names the view.
        assertTrue(view + " not seen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** A settings list shows its tick on the chosen row alone. */
    private static void ticked(View list, String chosen) {
        // `views` skips hidden views, so ticks on other rows that are not visible do not count.
        List<View> ticks = views(list, R.id.iconImageView);
        assertEquals(1, ticks.size());
        // The icon frame is a sibling of the tick's parent, and the frame's parent is the whole
        // row, which must hold the chosen name.
        View frame = ClassesJobsTest.tappable(((View) ticks.get(0).getParent()).findViewById(R.id.frameLayoutIcon)), row = (View) frame.getParent();
        assertTrue(texts(row).contains(chosen));
        // Passes only if the frame's top is above the name's bottom, so the tick sits beside the
        // name and not on a line below it.
        assertTrue("tick not beside the name", frame.getTop() < row.findViewById(R.id.itemNameTextView).getBottom());
        assertTrue("no tick drawn", ((android.widget.ImageView) seen(ticks.get(0))).getDrawable() != null);
    }

    /** Opens the drawer menu and taps that entry. */
    private static void menu(TopMenuActivity screen, int entry) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // The drawer opens without animation (the `false` argument), so the entry is already on
        // screen when `tap` asserts it is seen.
        tap(screen.findViewById(entry));
    }

    /** Taps a control that a member sees and that shows its word. */
    private static void tap(View control) {
        // Fails for a control that is hidden, has no size, or shows no text.
        assertFalse(control + " shows no word", texts(seen(control)).isEmpty());
        control.performClick();
    }

    /** The newest dialog of that type that the activity shows. */
    private static <T extends Fragment> T dialog(Activity activity, Class<T> type) {
        // The last match in the fragment manager's list is returned as the newest.
        T found = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) found = type.cast(f);
        // The failure message names the type that was not found.
        assertTrue(type.getSimpleName() + " not shown", found != null);
        return found;
    }

    /**
     * A fresh wrapper over the application context each time, so reads reflect the values stored
     * at that moment.
     */
    private static ValraVanPreferences_ preferences() {
        return new ValraVanPreferences_(RuntimeEnvironment.getApplication());
    }

    private static String utc(ZonedDateTime time) {
        // Converts to UTC before formatting. For example, 10:00 at +01:00 becomes `09:00:00Z` on
        // the same date.
        return time.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }

    /** A call to the backend with the stored member's token, as the app makes them. */
    private static JsonNode api(String method, String path, String body) throws Exception {
        // Only the first account of the app's type is used, the one `storedLogIn` stored.
        Application app = RuntimeEnvironment.getApplication();
        Account account = AccountManager.get(app).getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0];
        // `peekAuthToken` returns the cached token without asking an authenticator.
        String token = AccountManager.get(app).peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Accept", "application/json");
        // The body and its JSON content type are only sent for calls that pass one, so GET calls
        // send neither.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 300 or more fails the test, with the method, path and code in the message.
        assertTrue(method + " " + path + " " + c.getResponseCode(), c.getResponseCode() < 300);
        try (InputStream in = c.getInputStream()) {
            // Callers read fields with `path`, which gives a missing node instead of null for
            // absent fields.
            return new ObjectMapper().readTree(in);
        }
    }

    /**
     * Collects the non-empty texts of all visible text views under `root`, in tree order.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, 0))
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The visible views under root with that id (0: all), in order. */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Id 0 matches every view. The root comes before its children, giving a depth-first
        // pre-order.
        if (id == 0 || root.getId() == id) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return out;
    }
}
