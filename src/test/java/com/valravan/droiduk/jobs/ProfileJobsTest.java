package com.valravan.droiduk.jobs;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.challenges.ChallengeDetailsActivity_;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.logresult.activity.LogResultActivity_;
import com.valravan.droiduk.logresult.activity.UpdateResultActivity_;
import com.valravan.droiduk.metric.MetricDetailActivity_;
import com.valravan.droiduk.metric.MetricGraphActivity_;
import com.valravan.droiduk.metric.views.MetricCardView;
import com.valravan.droiduk.support.views.CustomValuePicker;
import com.valravan.droiduk.profile.UpdateUserProfileActivity_;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.virtualclasses.PerformVirtualClassActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassCompleteActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassDetailActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassSubscriptionPurchaseActivity_;
import com.valravan.droiduk.workout.WorkoutMainActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Metrics, profile, custom fit set-up, on-demand classes. */
@RunWith(RobolectricTestRunner.class)
// The player (perform/*) reads its challenge clock with System.currentTimeMillis: instrumented, it reads the
// device clock, which the looper moves on (one sandbox for the class: the backend listens once per JVM).
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = "com.valravan.droiduk.perform")
public class ProfileJobsTest {

    /**
     * The profile shows the member, Edit profile changes the name, weight and gender at the backend; the bio score
     * tab shows the score of the club assessment that the backend holds for the member's membership.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp") // a small phone: the date of birth dialog is taller than its window
    public void editingTheProfileUpdatesTheMemberAtTheBackend() throws Exception {
        AppRun run = new AppRun().storedLogIn("profile@example.com", "secret12");
        send("PUT", "users/membership", "{\"membershipNumber\":\"100001\",\"lastName\":\"Smith\",\"countryCode\":\"GB\"}", 200);
        Activity screen = tap(run, run.launch(), R.id.main_button_account);
        assertTrue(AppRun.texts(screen).contains("Test Member"));

        screen = tap(run, tap(run, screen, R.id.menu_more_button), R.id.editProfileBtn);
        assertEquals(UpdateUserProfileActivity_.class, screen.getClass());
        ((TextView) screen.findViewById(R.id.first_name)).setText("Nora");
        ((TextView) screen.findViewById(R.id.weight)).setText("72.5");
        ((TextView) screen.findViewById(R.id.height)).setText("170");
        screen = tapSeen(run, screen, R.id.dob);
        ((DatePicker) inDialogs((FragmentActivity) screen, R.id.date_picker)).updateDate(1990, 4, 12);
        screen = tapSeen(run, screen, R.id.ok_btn);
        screen = tap(run, tapSeen(run, screen, R.id.gender), R.id.ok_btn); // OK with nothing chosen: the dialog closes
        screen = tap(run, tap(run, screen, R.id.gender), R.id.female);
        screen = tap(run, screen, R.id.ok_btn);
        Activity edit = screen;
        screen = tap(run, screen, R.id.btnDone);
        assertTrue(edit.isFinishing());
        screen = run.settle();
        String user = get("users");
        assertTrue(user.contains("\"firstName\":\"Nora\""));
        assertTrue(user.contains("\"birthDate\":\"1990-05-12"));
        assertTrue(user.contains("\"totalWeightKg\":72.5"));
        assertTrue(user.contains("\"gender\":\"Female\""));
        assertEquals(TopMenuActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Nora Member"));

        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        ClassesJobsTest.tappable(((ViewGroup) tabs.getChildAt(0)).getChildAt(2)).performClick();
        screen = run.settle();
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("-3 ", "Fitness", "Cardio", "500 m row", "June 12 2024")));
    }

    /** A member with no date of birth on record gives a name and a weight only: Done saves them and the screen closes. */
    @Test
    public void aMemberWithoutADateOfBirthEditsTheName() throws Exception {
        AppRun run = new AppRun().storedLogIn("nodob@example.com", "secret12");
        Activity screen = finger(run, finger(run, ClassesJobsTest.fromDrawer(run, run.launch(), R.id.main_button_account), R.id.menu_more_button), R.id.editProfileBtn);
        assertEquals(UpdateUserProfileActivity_.class, screen.getClass());
        ((TextView) screen.findViewById(R.id.first_name)).setText("Nora");
        ((TextView) screen.findViewById(R.id.weight)).setText("72.5");
        Activity edit = screen;
        ClassesJobsTest.touch(ClassesJobsTest.tappable(screen.findViewById(R.id.btnDone))); // Done, seen, by finger
        screen = run.settle();
        assertTrue(edit.isFinishing());
        assertTrue(get("users").contains("\"firstName\":\"Nora\""));
        assertEquals(TopMenuActivity_.class, screen.getClass());
    }

    /** A member with no bio score yet (the backend answers 404) is offered a test on the tab's card; a tap looks for the nearest club (this device has no location fix: the member is told). */
    @Test
    public void aMemberWithoutABioScoreIsOfferedATest() throws Exception {
        AppRun run = new AppRun().storedLogIn("nobioscore@example.com", "secret12");
        Activity dashboard = run.launch();
        // The backend answers at once this time: the profile's requests are done as they are made.
        BackgroundExecutor.setExecutor(Runnable::run);
        Activity profile;
        try {
            profile = tap(run, dashboard, R.id.main_button_account);
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        TabLayout tabs = profile.findViewById(R.id.tabs);
        ClassesJobsTest.tappable(((ViewGroup) tabs.getChildAt(0)).getChildAt(2)).performClick();
        run.until(() -> profile.findViewById(R.id.bioscore_test_bg) != null);
        tapSeen(run, profile, R.id.bioscore_test_bg);
        assertEquals(profile.getString(R.string.location_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The custom fit questions answered, Next generates own workouts at the backend and lists them. */
    @Test
    public void customFitSetUpGeneratesOwnWorkouts() throws Exception {
        AppRun run = new AppRun().storedLogIn("customfit@example.com", "secret12");
        // Lifestyle tracking set up on an earlier day, so the workouts' calories are worked out.
        send("PUT", "users", "{\"birthDate\":\"1985-03-03T00:00:00\",\"gender\":\"Male\",\"latestMeasurement\":{\"totalWeightKg\":80.0,\"heightCm\":180.0}}", 200);
        Activity screen = run.launch();
        assertFalse(get("users/workouts").contains("\"myWorkout\":true"));
        screen = tap(run, screen, R.id.training_review);
        assertEquals(GenerateCustomFitWorkoutsActivity_.class, screen.getClass());
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Beginner, leaner, standard equipment (a Stronger template's style), the shortest sessions.
        int[] answers = {R.string.CF_FITNESSLEVEL_LIST_BEGINNER, R.string.CF_WORKOUT_TYPE_LEANER, R.string.CF_TRAINING_STYLE_STANDARD, R.string.workout_options_4_1};
        for (int question = 0; question < 4; question++) {
            assertEquals(question, pager.getCurrentItem());
            ListView options = ((FragmentPagerAdapter) pager.getAdapter()).getItem(question).getView().findViewById(R.id.list);
            ClassesJobsTest.tapRow(options, screen.getString(answers[question]));
            screen = later(run, 300);
        }
        screen = tap(run, screen, R.id.next);
        assertEquals(WorkoutMainActivity_.class, screen.getClass());
        assertTrue(get("users/workouts").contains("\"myWorkout\":true"));
        ListView chosen = screen.findViewById(R.id.list);
        assertTrue(chosen.getChildCount() > 0 && chosen.getChildAt(0).getHeight() > 0); // the Choose workout rows are drawn
        String first = ClassesJobsTest.texts(chosen.getChildAt(0)).toString();
        assertTrue(first, first.contains("Leaner: ")); // leaner's own workouts come first
        String kcal = ((TextView) chosen.getChildAt(0).findViewById(R.id.calorie_value)).getText().toString();
        assertTrue(kcal, Integer.parseInt(kcal) > 0); // the generated workout's calories, from the member's profile
        AppRun.touch(screen.findViewById(R.id.menu_more_button)); // its options: start again, whose icon reads on its button
        ClassesJobsTest.sheetPicturesRead(inDialogs((FragmentActivity) run.settle(), R.id.start_again).getRootView());
    }

    /**
     * Lifestyle tracking set up from a workout logged as done (its calorie button): gender,
     * birth date, height and weight entered, Next saves them at the backend.
     */
    @Test
    public void lifestyleTrackingIsSetUpFromALoggedWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("lifestyle@example.com", "secret12");
        Activity screen = tap(run, WorkoutJobsTest.logAsDone(run, WorkoutJobsTest.openWorkout(run, "Strength builder")), R.id.calculateCalorieBurn);
        assertEquals(LifestyleTrackingActivity_.class, screen.getClass());
        setUpLifestyle(run, screen);
        String user = get("users");
        assertTrue(user, user.contains("\"gender\":\"Male\""));
        assertTrue(user, user.contains("\"birthDate\":\"1985-03-03"));
    }

    /** On the lifestyle set-up: past the fitness store, male, born 3 March 1985, 180 cm, 80 kg, Next; the screen it returns to. */
    private static Activity setUpLifestyle(AppRun run, Activity screen) throws Exception {
        flowNext(screen).performClick(); // no fitness store on this phone: on to the set-up page
        screen = run.settle();
        screen = tap(run, tapSeen(run, screen, R.id.gender), R.id.ok_btn); // OK with nothing chosen: the dialog closes
        screen = tap(run, tap(run, screen, R.id.gender), R.id.male);
        screen = tap(run, screen, R.id.ok_btn);
        screen = tapSeen(run, screen, R.id.dob);
        ((DatePicker) inDialogs((FragmentActivity) screen, R.id.date_picker)).updateDate(1985, 2, 3);
        screen = tapSeen(run, screen, R.id.ok_btn);
        ((TextView) screen.findViewById(R.id.height)).setText("180");
        ((TextView) screen.findViewById(R.id.weight)).setText("80");
        View next = flowNext(screen);
        assertTrue(next.isEnabled());
        next.performClick();
        return run.settle();
    }

    /** The set-up flow's own Next, beside its pager (a page holds a Next of its own). */
    private static View flowNext(Activity screen) {
        View pager = screen.findViewById(R.id.viewpager);
        ViewGroup flow = (ViewGroup) pager.getParent();
        return flow.getChildAt(flow.indexOfChild(pager) + 1);
    }

    /**
     * A workout logged by hand is listed among the profile's recent activities; swiped open,
     * its trash deletes the result at the backend.
     */
    @Test
    public void aRecentActivityIsListedOnTheProfileAndASwipeDeletesIt() throws Exception {
        AppRun run = new AppRun().storedLogIn("recent@example.com", "secret12");
        Activity details = WorkoutJobsTest.openWorkout(run, "Strength builder");
        Activity screen = tap(run, WorkoutJobsTest.logByHand(run, details), R.id.main_button_account);
        View row = ClassesJobsTest.textView(screen.getWindow().getDecorView(), "Strength builder", true);
        while (!(row instanceof SwipeLayout)) row = (View) row.getParent();
        SwipeLayout swipe = (SwipeLayout) row;
        float y = swipe.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, swipe.getWidth() - 10, y, 0));
        for (float x = swipe.getWidth() - 10; x > 10; x -= 10)
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        screen = later(run, 1000);
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        assertEquals(1, WorkoutJobsTest.backendGet("recent@example.com", "users/workoutresults").size());
        tap(run, screen, R.id.trash);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        run.settle();
        assertEquals(0, WorkoutJobsTest.backendGet("recent@example.com", "users/workoutresults").size());
    }

    /** On-demand classes browsed by collection, a class's detail; unpaid, play stays hidden and the purchase can't start. */
    @Test
    public void onDemandClassesBrowseAndDetailButNoPlayWithoutSubscription() throws Exception {
        AppRun run = new AppRun().storedLogIn("virtual@example.com", "secret12");
        Activity screen = tap(run, tap(run, run.launch(), R.id.virtual_class_view), R.id.doneButton);
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("Featured", "Spin 30", "Yoga flow")));

        ClassesJobsTest.touch(ClassesJobsTest.textView(screen.getWindow().getDecorView(), "Spin 30", true)); // a collection's row, by finger
        screen = run.settle();
        assertEquals(VirtualClassDetailActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Spin 30"));
        assertFalse(screen.findViewById(R.id.start_workout).isShown());

        screen = tap(run, screen, R.id.purchaseSubscription);
        assertEquals(VirtualClassSubscriptionPurchaseActivity_.class, screen.getClass());
        assertFalse(screen.findViewById(R.id.purchaseSubscription).isEnabled());
        assertFalse(new ValraVanPreferences_(screen).isOnDemandSubscriptionPurchased().get());
    }

    /** A class favourited from its detail, then back: the on-demand classes are rebuilt with one fragment a collection, none left from before. */
    @Test
    public void onDemandCollectionsRebuiltAfterAFavouriteKeepNoEarlierOnes() throws Exception {
        AppRun run = new AppRun().storedLogIn("vcfavourite@example.com", "secret12");
        TopMenuActivity_ screen = (TopMenuActivity_) tap(run, tap(run, run.launch(), R.id.virtual_class_view), R.id.doneButton);
        Fragment dashboard = screen.getCurrentFragment();
        ClassesJobsTest.touch(ClassesJobsTest.textView(screen.getWindow().getDecorView(), "Spin 30", true));
        Activity detail = run.settle();
        ClassesJobsTest.touch(detail.findViewById(R.id.menu_favourite_button));
        run.settle();
        assertEquals(screen, tap(run, detail, R.id.menu_back_button));
        ViewGroup collections = dashboard.getView().findViewById(R.id.collectionsLinearLayoutContainer);
        assertEquals(collections.getChildCount(), dashboard.getChildFragmentManager().getFragments().size());
    }

    /**
     * A subscriber (the phone's flag set here, in the test alone) plays Spin 30 by finger; the player shows its
     * own controls and none of the workout player's; with the phone's sound off its Unmute unmutes at the first finger;
     * logged from back's confirmation, the complete screen shows the time played and the result reaches the backend.
     */
    @Test
    public void aSubscriberPlaysAnOnDemandClassAndLogsIt() throws Exception {
        AppRun run = new AppRun().storedLogIn("ondemand@example.com", "secret12");
        Activity screen = tap(run, tap(run, run.launch(), R.id.virtual_class_view), R.id.doneButton);
        new ValraVanPreferences_(screen).isOnDemandSubscriptionPurchased().put(true);
        ClassesJobsTest.touch(ClassesJobsTest.textView(screen.getWindow().getDecorView(), "Spin 30", true));
        ((android.media.AudioManager) screen.getSystemService(android.content.Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);
        ClassesJobsTest.touch(run.settle().findViewById(R.id.start_workout));
        Activity player = run.settle();
        assertEquals(PerformVirtualClassActivity_.class, player.getClass());
        ClassesJobsTest.touch(player.findViewById(R.id.click_frame)); // the player's controls, over the class that plays
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        java.util.List<String> shown = AppRun.texts(player);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Spin 30", "Exit")));
        for (String word : new String[] {"Edit settings", "Swap exercise", "Jump workout", "Instructions", "Unilateral", "Rest"})
            assertFalse(word, shown.contains(word));
        TextView mute = player.findViewById(R.id.btnMuteUnMute); // the phone's sound is off: Unmute
        assertEquals("Unmute", mute.getText().toString());
        ClassesJobsTest.touch(mute);
        assertEquals("Mute", mute.getText().toString());
        for (int s = 0; s < 95; s++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String played = ((TextView) player.findViewById(R.id.training_time_label)).getText().toString();
        player.onBackPressed(); // the phone's back: log, discard or cancel
        run.settle();
        ClassesJobsTest.touch(inDialogs((FragmentActivity) player, R.id.ok_btn));
        screen = run.settle();
        assertEquals(VirtualClassCompleteActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains(played));
        WorkoutJobsTest.rateLevelEight(run, screen);
        com.fasterxml.jackson.databind.JsonNode results = WorkoutJobsTest.backendGet("ondemand@example.com", "users/workoutresults");
        assertEquals(1, results.size());
        assertEquals("Spin 30", results.get(0).path("workoutName").asText());
        int seconds = results.get(0).path("durationSeconds").asInt();
        assertEquals(played, String.format("%02d:%02d", seconds / 60, seconds % 60)); // the time played, not the class's 30 minutes
    }

    /** A picture chosen from the gallery becomes the member's profile image at the backend; Delete picture removes it. */
    @Test
    public void aProfileImageIsUploadedAndDeleted() throws Exception {
        AppRun run = new AppRun().storedLogIn("picture@example.com", "secret12");
        Activity screen = tapSeen(run, tap(run, run.launch(), R.id.main_button_account), R.id.imageProfile);
        assertFalse(inDialogs((FragmentActivity) screen, R.id.delete_picture).isShown());
        screen = tap(run, screen, R.id.choose_existing);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(screen.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen = run.settle();
        String url = new ObjectMapper().readTree(get("users")).path("profileImageUrl").asText();
        assertTrue(url.contains("/images/"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), readAll(in)));
        }

        screen = tap(run, tap(run, screen, R.id.imageProfile), R.id.delete_picture);
        screen = tap(run, screen, R.id.ok_btn);
        run.until(() -> !get("users").contains("profileImageUrl")); // the delete job runs in the background
        assertFalse(get("users").contains("profileImageUrl"));
        assertEquals("", new ValraVanPreferences_(screen).profileImageUrl().get());
    }

    /**
     * A member joins a challenge from its details: starts it, swings for over 10 minutes (the
     * challenge's threshold), ticks the set off and submits the time; the backend's leaderboard
     * then holds the member's entry with the time that the challenge's clock ran.
     */
    @Test
    public void joiningAChallengePutsTheMemberOnItsLeaderboard() throws Exception {
        AppRun run = new AppRun().storedLogIn("joiner@example.com", "secret12");
        Activity screen = tap(run, run.launch(), R.id.Challenges);
        ListView list = screen.findViewById(R.id.challenge_list);
        ClassesJobsTest.tapRowAt(list, list.getHeaderViewsCount());
        screen = run.settle();
        assertEquals(ChallengeDetailsActivity_.class, screen.getClass());
        assertTrue(get("users/challenges/ch-100-swings/leaderboard/1/10").contains("\"totalRecords\":0"));

        tap(run, tap(run, screen, R.id.start_challenge), R.id.exit); // the first perform's guide, left at once
        Activity player = run.settle();
        assertEquals(PerformActivity_.class, player.getClass());
        // The player took its start from the time of day (Joda) and counts on the device clock: once that is
        // 610 s ahead, the time is over the challenge's 600 s threshold and the member ticks the set off.
        for (int second = 0; second < 1200 && !player.isFinishing(); second++) {
            View tick = player.findViewById(R.id.btnComplete);
            boolean over = org.robolectric.shadows.ShadowSystem.currentTimeMillis() - System.currentTimeMillis() > 610_000;
            if (over && tick != null && tick.isShown()) tick.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(player.isFinishing());
        screen = run.settle();
        assertEquals(WorkoutCompleteActivity_.class, screen.getClass());
        screen = tap(run, screen, R.id.doneButton);
        String board = get("users/challenges/ch-100-swings/leaderboard/1/10");
        assertTrue(board, board.contains("\"totalRecords\":1"));
        assertTrue(board, board.contains("\"firstName\":\"Test\""));
        assertTrue(board, board.matches("(?s).*\"performedTime\":\"6[1-3][0-9]\".*")); // the time the clock ran
    }

    /**
     * A challenge with a timed set ("Plank and push"): once the push-ups are ticked off, the rest
     * counts down to the plank, the 2 minute plank counts down, then its rest, and the challenge completes
     * by itself with the time that its clock ran.
     */
    @Test
    public void aChallengesTimedSetEndsByItself() throws Exception {
        AppRun run = new AppRun().storedLogIn("planker@example.com", "secret12");
        // On a phone Joda reads the device clock, which this test moves on second by second.
        org.joda.time.DateTimeUtils.setCurrentMillisProvider(org.robolectric.shadows.ShadowSystem::currentTimeMillis);
        Activity screen = tap(run, run.launch(), R.id.Challenges);
        ListView list = screen.findViewById(R.id.challenge_list);
        ClassesJobsTest.tapRowAt(list, list.getHeaderViewsCount() + 1);
        tap(run, tap(run, run.settle(), R.id.start_challenge), R.id.exit);
        Activity player = run.settle();
        String seen = "";
        for (int second = 0; second < 600 && !player.isFinishing(); second++) {
            View tick = player.findViewById(R.id.btnComplete);
            if (second == 20) tick.performClick(); // the push-ups done
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            if (!player.isFinishing()) seen += AppRun.texts(player) + "\n";
        }
        assertTrue(seen, seen.contains("Plank, 1, 50, Reps")); // the rest before the plank ran down
        assertTrue(seen, seen.matches("(?s).*\\[Plank, [0-9:]+, 01:59[],].*")); // the plank counts down its 2 minutes
        assertTrue(seen, seen.matches("(?s).*\\[Plank, [0-9:]+, 00:01[],][^\n]*\n\\[Plank, [0-9:]+, [0-9]+, Rest[],].*")); // and ran them out; its rest counts down, the plank's clock hidden
        assertTrue(player.isFinishing());
        screen = run.settle();
        assertEquals(WorkoutCompleteActivity_.class, screen.getClass());
        // the time that the challenge's clock ran: 20 s of push-ups, the rest, the plank and its rest
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).toString().matches(".*, 03:[12][0-9], Done, Challenge complete,.*"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** Taps the nearest tappable view around the visible text. */
    private static Activity tapText(AppRun run, Activity screen, String text) throws Exception {
        return tapText(run, screen.getWindow().getDecorView(), text);
    }

    /** Taps the nearest tappable view around the text shown in that part of the screen. */
    private static Activity tapText(AppRun run, View within, String text) throws Exception {
        View v = ClassesJobsTest.textView(within, text, true);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return run.settle();
    }

    /**
     * A new member's weight entered at the dashboard's Setup active calorie is the body weight on the profile; its
     * graph opens, a new weight logged there on the set-up's day replaces its entry at the backend and on the graph;
     * yesterday's entry deleted from its screen is gone at the backend. Workouts logged by hand 8 days ago and today make
     * the member's active calories at the backend: the profile shows them, and they open their two charts.
     */
    @Test
    public void aBodyWeightLoggedFromItsGraphReachesTheBackendAndShows() throws Exception {
        AppRun run = new AppRun().storedLogIn("metric@example.com", "secret12");
        Activity screen = tapText(run, run.launch(), "Setup active calorie");
        assertEquals(LifestyleTrackingActivity_.class, screen.getClass());
        flowNext(setUpLifestyle(run, screen)).performClick(); // its Done
        send("POST", "users/metric/log", "[{\"metricTag\":\"Bodyweight\",\"metricName\":\"Body Weight\",\"metricType\":\"BodyWeight\",\"metricCategory\":\"Performance\","
                + "\"metricLabel\":\"Body weight\",\"unit\":\"kg\",\"value\":\"79.0\",\"recordingDate\":\"" + java.time.LocalDate.now().minusDays(1) + "T08:00:00Z\"}]", 201); // yesterday's
        screen = tap(run, run.settle(), R.id.main_button_account);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        screen = tapText(run, run.settle(), "Body Weight");
        assertEquals(MetricGraphActivity_.class, screen.getClass());
        String kg = " " + screen.getString(R.string.CF_KG_LABEL);
        assertTrue(AppRun.texts(screen).contains("80.0" + kg));
        ClassesJobsTest.seenWhole(screen.findViewById(R.id.lineChart)); // the graph is drawn
        assertEquals(1, ((TextView) ClassesJobsTest.seenWhole(screen.findViewById(R.id.axis_label))).getLineCount());

        Activity graph = screen;
        screen = tap(run, tap(run, screen, R.id.menu_more_button), R.id.log_result);
        assertEquals(LogResultActivity_.class, screen.getClass());
        onlyFields(screen, R.id.select_body_weight, R.id.select_date);
        picker(run, screen, R.id.select_date);
        ((CustomValuePicker) picker(run, screen, R.id.select_body_weight)).setValue(154); // 1 kg + 154 half-kilos
        screen = tap(run, screen, R.id.btn_dialog_ok);
        assertTrue(AppRun.texts(screen).contains("78.0"));
        Activity log = screen;
        tap(run, screen, R.id.log_option); // within 10% of the set-up's weight: logged without a question
        assertTrue(log.isFinishing());
        assertEquals(graph, run.settle());
        assertTrue(get("users/metrics/master").contains("\"latestValue\":\"78.0\""));
        assertFalse(get("users/daily/metric/BodyWeight?days=7&offset=0").contains("\"80.0\"")); // 78.0 replaced the day's 80.0
        // Yesterday's entry opened and deleted: gone at the backend, its screen closes, today shows 78.0 alone.
        RecyclerView entries = graph.findViewById(R.id.daily_metric_view);
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1); // scrolled down to it
        Activity update = tapText(run, run.settle(), "79.0" + kg);
        assertEquals(UpdateResultActivity_.class, update.getClass());
        assertEquals("79.0", ((TextView) onlyFields(update, R.id.select_body_weight, R.id.select_date)).getText().toString());
        tap(run, tap(run, update, R.id.menu_more_button), R.id.delete_record);
        assertFalse(get("users/daily/metric/BodyWeight?days=7&offset=0").contains("\"79.0\""));
        assertTrue(update.isFinishing());
        assertEquals(graph, run.settle());
        assertTrue(AppRun.texts(graph).contains("78.0" + kg));
        assertFalse(AppRun.texts(graph).toString(), AppRun.texts(graph).toString().matches(".*(79|80)\\.0" + kg + ".*"));
        graph.onBackPressed();
        screen = run.settle();
        assertEquals(TopMenuActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("78.0" + kg)); // the profile's progress row, latest value

        for (int daysAgo : new int[] {8, 0})
            screen = WorkoutJobsTest.rateLevelEight(run, WorkoutJobsTest.logAsDone(run, WorkoutJobsTest.openWorkoutFrom(run, screen, "Strength builder"), daysAgo));
        java.util.List<Float> burnt = new java.util.ArrayList<>(); // each workout's calories, as the app logged them
        for (com.fasterxml.jackson.databind.JsonNode r : WorkoutJobsTest.backendGet("metric@example.com", "users/workoutresults"))
            burnt.add((float) r.path("calorieBurn").asInt());
        screen = tap(run, screen, R.id.main_button_account);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView progress = run.settle().findViewById(R.id.user_progress_view);
        progress.scrollToPosition(progress.getAdapter().getItemCount() - 1); // down past Training time, Intensity and Skill
        screen = run.settle();
        // Active calories: today's workout over the latest weight
        assertTrue(AppRun.texts(screen).contains(Math.round(burnt.get(1)) + screen.getString(R.string.CF_CALORIES_UNIT) + " /78.0" + kg));

        screen = tap(run, tapText(run, screen, "Active calories"), R.id.exit); // past its guide
        assertEquals(MetricGraphActivity_.class, screen.getClass());
        float dp = screen.getResources().getDisplayMetrics().density;
        for (int chart : new int[] {R.id.calorie_bargraph, R.id.calorie_linegraph}) {
            View v = ClassesJobsTest.seenWhole(screen.findViewById(chart));
            assertTrue(v.getWidth() + "x" + v.getHeight(), v.getWidth() > 300 * dp && v.getHeight() > 150 * dp);
        }
        assertEquals(1, ((TextView) screen.findViewById(R.id.legend_label_first)).getLineCount());
        // The weight line holds the member's weights of these days (80.0 replaced, 79.0 deleted); each calories' bar, tapped where it is
        // drawn, opens its week's detail.
        java.util.List<Float> line = new java.util.ArrayList<>();
        for (Entry e : ((LineChart) screen.findViewById(R.id.calorie_linegraph)).getData().getDataSets().get(0).getEntries()) line.add(e.getVal());
        assertEquals(Arrays.asList(78.0f), line);
        // The workouts' calories stand in the bars of their weeks: the third (8 days ago) and the last.
        java.util.List<String> weeks = new java.util.ArrayList<>();
        com.github.mikephil.charting.charts.BarChart bars = screen.findViewById(R.id.calorie_bargraph);
        for (com.github.mikephil.charting.data.BarEntry e : bars.getData().getDataSets().get(0).getEntries()) weeks.add(e.getXIndex() + ":" + e.getVals()[1]);
        assertEquals(Arrays.asList("14:" + burnt.get(0), "21:" + burnt.get(1)), weeks);
        final java.util.Map<Float, Float> bar = new java.util.LinkedHashMap<>(); // where the chart draws each bar
        bars.draw(new android.graphics.Canvas(Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                bar.put((left + right) / 2, (top + bottom) / 2);
            }
        });
        assertEquals(2, bar.size());
        for (java.util.Map.Entry<Float, Float> at : bar.entrySet()) {
            bars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.getKey(), at.getValue(), 0));
            bars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.getKey(), at.getValue(), 0));
            Activity detail = run.settle();
            assertEquals(MetricDetailActivity_.class, detail.getClass());
            ClassesJobsTest.seenWhole(detail.findViewById(R.id.medium_level_value));
            detail.onBackPressed();
            assertEquals(screen, run.settle());
        }
    }

    /**
     * A new member performs Full body starter and Cardio burner, whose details show the intensity that their sets'
     * work, rests and skill give (the starter low, Cardio burner's long run medium), and logs this week's spin class
     * (Intermediate), all by finger: the profile's progress list shows Training time, Intensity (the backend's latest) and
     * Skill, which the backend works out from them. Intensity opens its guide once, then its graph, whose bar for this week
     * stacks the minutes at the levels of the results' intensity (the class's medium); its year view holds them in their
     * months. Training time's bar holds the minutes; Skill opens its guide, then its graph (low: the starter; medium: the
     * class; high: Cardio burner).
     */
    @Test
    public void trainingTimeIntensityAndSkillShowWhatTheMemberDid() throws Exception {
        AppRun run = new AppRun().storedLogIn("training@example.com", "secret12");
        Activity screen = ClassesJobsTest.favouriteLondonCentral(run); // a club to log its class
        java.util.Map<String, String> rated = new java.util.HashMap<>(); // each workout's intensity on its details
        for (String workout : new String[] {"Full body starter", "Cardio burner"}) {
            Activity details = WorkoutJobsTest.openWorkoutFrom(run, screen, workout);
            rated.put(workout, ((TextView) details.findViewById(R.id.intensity_value)).getText().toString());
            screen = perform(run, details);
            while (!(screen instanceof TopMenuActivity_)) screen = finger(run, screen, R.id.menu_back_button);
        }
        assertEquals("{Cardio burner=5, Full body starter=3}", new java.util.TreeMap<>(rated).toString());
        // The week's spin class at London Central: Monday 07:00 or Friday 17:30, whichever came last (1 to 4 days ago).
        java.time.LocalDate day = java.time.LocalDate.now().minusDays(1);
        while (day.getDayOfWeek() != java.time.DayOfWeek.MONDAY && day.getDayOfWeek() != java.time.DayOfWeek.FRIDAY) day = day.minusDays(1);
        screen = finger(run, finger(run, tap(run, screen, R.id.main_button_account), R.id.menu_more_button), R.id.log_class);
        ClassesJobsTest.tapRow(screen.findViewById(R.id.list), "Spin");
        screen = run.settle();
        android.app.AlertDialog date = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) TimetableJobsTest.find(date.getWindow().getDecorView(), DatePicker.class)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ClassesJobsTest.touch(date.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        run.settle();
        ClassesJobsTest.tapRow(screen.findViewById(R.id.list), "London Central");
        run.settle();
        ClassesJobsTest.tapRow(screen.findViewById(R.id.list), day.getDayOfWeek() == java.time.DayOfWeek.MONDAY ? "07:00" : "17:30");
        screen = WorkoutJobsTest.rateLevelEight(run, run.settle());

        float[][] week = new float[2][3]; // the minutes at low, medium and high: intensity, skill
        java.util.Map<String, float[]> months = new java.util.TreeMap<>(); // intensity's, by month
        int minutes = 0;
        for (com.fasterxml.jackson.databind.JsonNode r : WorkoutJobsTest.backendGet("training@example.com", "users/workoutresults")) {
            String name = r.path("workoutName").asText();
            float m = r.path("durationSeconds").asInt() / 60f;
            int intensity = name.equals("Spin") ? 1 : Math.min((r.path("intensityLevel").asInt() - 1) / 3, 2);
            int skill = name.equals("Spin") ? 1 : name.equals("Cardio burner") ? 2 : 0;
            if (!name.equals("Spin")) assertEquals(name, rated.get(name), r.path("intensityLevel").asText()); // as its details rated it
            week[0][intensity] += m;
            months.computeIfAbsent(r.path("completedDate").asText().substring(0, 7), k -> new float[3])[intensity] += m;
            week[1][skill] += m;
            minutes += r.path("durationMinutes").asInt();
        }
        while (!(screen instanceof TopMenuActivity_)) screen = finger(run, screen, R.id.menu_back_button);
        screen = tap(run, screen, R.id.main_button_account);
        AppRun.touch(((ViewGroup) ((TabLayout) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1)); // Progress
        Activity profile = run.settle();
        assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).containsAll(Arrays.asList("Training time", "Intensity", "Skill")));
        String master = get("users/metrics/master"); // Intensity's latest: Cardio burner's, medium
        assertTrue(master, master.matches("(?s).*\"metricTag\":\"Intensity\"[^}]*\"latestValue\":\"Medium\".*"));
        assertTrue(java.util.Collections.indexOfSubList(AppRun.texts(profile), Arrays.asList("Intensity", "Medium")) >= 0);

        screen = fingerOn(run, profile, "Intensity");
        assertEquals(com.valravan.droiduk.guide.SkillGraphGuide_.class, screen.getClass());
        screen = finger(run, screen, R.id.next); // its Done
        assertEquals(MetricGraphActivity_.class, screen.getClass());
        assertEquals(Arrays.asList("3:" + rounded(week[0])), bars(screen)); // this week's, the page's fourth
        finger(run, screen, R.id.menu_back_button);
        screen = fingerOn(run, profile, "Intensity"); // the guide seen: straight to the graph
        assertEquals(MetricGraphActivity_.class, screen.getClass());
        screen = finger(run, finger(run, screen, R.id.menu_more_button), R.id.show_year_month);
        java.util.List<String> byMonth = new java.util.ArrayList<>();
        for (float[] v : months.values()) byMonth.add(rounded(v));
        assertEquals(byMonth, bars(screen).stream().map(b -> b.substring(b.indexOf(':') + 1)).collect(java.util.stream.Collectors.toList()));
        finger(run, screen, R.id.menu_back_button);

        screen = fingerOn(run, profile, "Training time");
        assertEquals(MetricGraphActivity_.class, screen.getClass());
        assertEquals(Arrays.asList("3:" + rounded(minutes)), bars(screen));
        finger(run, screen, R.id.menu_back_button);
        screen = finger(run, fingerOn(run, profile, "Skill"), R.id.next); // past its guide
        assertEquals(Arrays.asList("3:" + rounded(week[1])), bars(screen));
        stacksTellApart(screen);
    }

    /**
     * A stacked graph's low, medium and high, in its bars and legend squares alike: 3:1 or more apart from one another,
     * and told apart from the graph behind them (1.5:1 or more: with white axis words on it, no background sets three
     * colours, two of them dark enough for words on a light screen, 3:1 from it).
     */
    private static void stacksTellApart(Activity graph) {
        int[] squares = {R.id.legend_rect, R.id.legend_rect_second, R.id.legend_rect_third};
        com.github.mikephil.charting.charts.BarChart chart = graph.findViewById(R.id.bargraph);
        int back = ClassesJobsTest.behind(chart);
        for (int i = 0; i < 3; i++) {
            int stack = chart.getData().getDataSets().get(0).getColor(i);
            assertEquals(stack, ((android.graphics.drawable.GradientDrawable) graph.findViewById(squares[i]).getBackground()).getColor().getDefaultColor());
            assertTrue(String.format("%08X on %08X", stack, back), ClassesJobsTest.ratio(stack, back) >= 1.5);
            for (int j = 0; j < i; j++) ClassesJobsTest.shows(stack, chart.getData().getDataSets().get(0).getColor(j));
        }
    }

    /** A finger on the control of that id on the screen (or its sheet); the screen it leads to. */
    private static Activity finger(AppRun run, Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        ClassesJobsTest.touch(v != null ? v : inDialogs((FragmentActivity) screen, id));
        return run.settle();
    }

    /** A finger on the shown text; the screen it opens. */
    private static Activity fingerOn(AppRun run, Activity screen, String text) throws Exception {
        ClassesJobsTest.touch(ClassesJobsTest.textView(screen.getWindow().getDecorView(), text, true));
        return run.settle();
    }

    /** The graph's bars: each one's place and its values. */
    private static java.util.List<String> bars(Activity graph) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (com.github.mikephil.charting.data.BarEntry e : ((com.github.mikephil.charting.charts.BarChart) graph.findViewById(R.id.bargraph)).getData().getDataSets().get(0).getEntries())
            out.add(e.getXIndex() + ":" + rounded(e.getVals() != null ? e.getVals() : new float[] {e.getVal()}));
        return out;
    }

    /** Minutes to two places, as a graph's stack holds them. */
    private static String rounded(float... minutes) {
        double[] v = new double[minutes.length];
        for (int i = 0; i < v.length; i++) v[i] = Math.round(minutes[i] * 100) / 100.0;
        return Arrays.toString(v);
    }

    /**
     * From a workout's details: a finger on Start, past the first perform's guide or the workout's intro, the player run
     * to its end (each rep set ticked off as it shows), the completed workout rated: the screen it returns to.
     */
    private static Activity perform(AppRun run, Activity details) throws Exception {
        Activity player = finger(run, details, R.id.start_workout);
        while (!(player instanceof PerformActivity_))
            player = finger(run, player, player instanceof com.valravan.droiduk.guide.PerformWorkoutGuide_ ? R.id.exit : R.id.done);
        for (int second = 0; second < 1800 && !player.isFinishing(); second++) {
            View tick = player.findViewById(R.id.btnComplete);
            if (tick != null && tick.isShown() && player.findViewById(R.id.exercise_perform_reps).isShown()) AppRun.touch(tick);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(player.isFinishing());
        return WorkoutJobsTest.rateLevelEight(run, run.settle());
    }

    /**
     * A goblet squat weight logged earlier shows on a workout's progress page; its row opens
     * the exercise's progress (graph and entries), an entry opens the update screen, where a new weight
     * updated at 00:20 reaches the backend, and the options the log screen. The update screen's more opens its options;
     * the log screen shows none. Both show the weight and date fields alone, each opening its picker at a tap.
     */
    @Test
    public void anExercisesProgressOpensTheUpdateAndLogScreens() throws Exception {
        AppRun run = new AppRun().storedLogIn("progress@example.com", "secret12");
        send("POST", "users/metric/log", "[{\"metricTag\":\"goblet-squat_weight\",\"metricName\":\"Goblet squat\",\"metricType\":\"ExerciseWeight\","
                + "\"metricCategory\":\"Performance\",\"metricLabel\":\"Goblet squat\",\"metricRefTag\":\"goblet-squat\",\"unit\":\"kg\","
                + "\"value\":\"20.0\",\"recordingDate\":\"" + java.time.LocalDate.now().minusDays(3) + "T08:00:00Z\"}]", 201);
        Activity details = WorkoutJobsTest.openWorkout(run, "Strength builder");
        ViewPager pages = details.findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        run.settle();
        RecyclerView rows = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerview);
        Activity screen = tapText(run, rows.getChildAt(0), "Goblet squat");
        assertEquals(MetricGraphActivity_.class, screen.getClass());
        RecyclerView entries = screen.findViewById(R.id.daily_metric_view);
        View entry = null;
        for (int i = 0; i < entries.getChildCount(); i++)
            if (entries.getChildAt(i) instanceof MetricCardView && entries.getChildAt(i).getTop() < entries.getHeight()) entry = entries.getChildAt(i);
        Activity graph = screen;
        screen = tapText(run, entry, "Goblet squat");
        assertEquals(UpdateResultActivity_.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.menu_more_button).isShown());
        screen = tap(run, screen, R.id.menu_more_button); // Update result's more opens its options
        assertTrue(inDialogs((FragmentActivity) screen, R.id.delete_record).isShown());
        ClassesJobsTest.sheetPicturesRead(inDialogs((FragmentActivity) screen, R.id.delete_record).getRootView()); // its icons read on their buttons
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        // Twenty past midnight on the phone: a new weight updated there keeps the entry's day at 00:20.
        org.joda.time.DateTimeUtils.setCurrentMillisOffset(new org.joda.time.DateTime().withTime(0, 20, 0, 0).getMillis() - System.currentTimeMillis());
        assertEquals("20.0", ((TextView) onlyFields(screen, R.id.select_weight, R.id.select_date)).getText().toString());
        picker(run, screen, R.id.select_date);
        ((CustomValuePicker) picker(run, screen, R.id.select_weight)).setValue(42); // 1 kg + 42 half-kilos
        Activity update = tap(run, screen, R.id.btn_dialog_ok);
        tapSeen(run, update, R.id.log_option);
        assertTrue(update.isFinishing());
        String stored = get("users/daily/metric/ExerciseWeight?days=7&offset=0");
        assertTrue(stored, stored.matches( // the day's one entry, 22.0
                "(?s).*\"userDailyMetric\":\\[\\{[^{}]*\"value\":\"22.0\",\"recordingDate\":\"" + java.time.LocalDate.now().minusDays(3) + "T00:2[^{}]*}].*"));
        assertEquals(graph, run.settle());
        assertTrue(AppRun.texts(graph).toString(), AppRun.texts(graph).contains("22.0 kg") && !AppRun.texts(graph).contains("20.0 kg")); // its list
        screen = tap(run, tap(run, graph, R.id.menu_more_button), R.id.log_result);
        assertEquals(LogResultActivity_.class, screen.getClass());
        assertFalse(screen.findViewById(R.id.menu_more_button).isShown()); // Log result has no more
        onlyFields(screen, R.id.select_weight, R.id.select_date);
        picker(run, screen, R.id.select_date);
        picker(run, screen, R.id.select_weight);
    }

    /** Of Log (Update) result's fields, these alone are shown, each with its word, at a size a finger can tap; the first. */
    private static View onlyFields(Activity screen, int... shown) {
        for (int id : new int[] {R.id.select_body_weight, R.id.select_weight, R.id.select_duration, R.id.select_reps, R.id.select_date, R.id.select_distance})
            assertEquals(screen.getResources().getResourceEntryName(id), Arrays.stream(shown).anyMatch(s -> s == id), screen.findViewById(id).isShown());
        for (int id : shown) ClassesJobsTest.tappable(screen.findViewById(id));
        return screen.findViewById(shown[0]);
    }

    /** A finger's tap on a Log (Update) result field opens its picker: the date's, seen, is cancelled; a value's stays open. */
    private static View picker(AppRun run, Activity screen, int field) throws Exception {
        AppRun.touch(screen.findViewById(field));
        run.settle();
        if (field != R.id.select_date) return ClassesJobsTest.seenWhole(inDialogs((FragmentActivity) screen, R.id.valuePicker));
        android.app.AlertDialog date = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(date.isShowing() && shadowOf(date).getView() instanceof DatePicker);
        date.cancel();
        run.settle();
        return shadowOf(date).getView();
    }

    private static Activity tap(AppRun run, Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        if (v == null) v = inDialogs((FragmentActivity) screen, id);
        v.performClick();
        return run.settle();
    }

    /** Taps a control of the screen that a member sees, at a size a finger can tap, with its word. */
    private static Activity tapSeen(AppRun run, Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        ClassesJobsTest.tappable(v != null ? v : inDialogs((FragmentActivity) screen, id)).performClick();
        return run.settle();
    }

    /** The user waits: the main looper's clock moves on by ms (work the app posted with a delay runs). */
    private static Activity later(AppRun run, long ms) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        return run.settle();
    }

    private static View inDialogs(FragmentActivity screen, int id) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View v = ((DialogFragment) f).getDialog().findViewById(id);
                if (v != null) return v;
            }
        return null;
    }

    /** The member's own earlier record, sent with the stored token as the app sends it. */
    private static void send(String method, String path, String json, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/" + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token());
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        assertEquals(status, c.getResponseCode());
    }

    private static String token() {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        return am.peekAuthToken(am.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
    }

    /** What the backend holds for the member logged in on the device (GET with the stored token). */
    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
