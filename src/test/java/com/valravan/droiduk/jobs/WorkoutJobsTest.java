package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.exercise.ExerciseHistoryActivity_;
import com.valravan.droiduk.guide.PerformWorkoutGuide_;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.exercise.ManageExerciseSetActivity_;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.plan.ShareToFacebookActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.workout.BurnRateActivity_;
import com.valravan.droiduk.workout.WorkoutDetailActivity_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;
import com.valravan.droiduk.workout.WorkoutMainActivity_;
import com.valravan.droiduk.workout.WorkoutExerciseSortActivity_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.valravan.droiduk.workout.support.WorkoutSettingsExpandableAdapter;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Workouts, own workouts, performing, logging a result, sharing. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    /** The workouts section lists the member's and the catalogue workouts; a tap opens the details. */
    @Test
    public void workoutsListOpensAWorkoutsDetails() throws Exception {
        AppRun run = new AppRun().storedLogIn("browse@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0); // the rows are drawn
        int row = rowOf(list, "Strength builder");
        tapRow(list, row);
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Strength builder"));
    }

    /**
     * A named workout made of chosen exercises is saved and reaches the backend; renamed
     * through edit, the backend holds the new name; deleted, the backend no longer holds it.
     */
    @Test
    public void createEditAndDeleteAnOwnWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("create@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.workout_create).performClick();
        screen = run.settle();
        // One bar, the screen's own, its title readable; the form's bar is its edit screen's.
        ClassesJobsTest.readable((TextView) screen.findViewById(R.id.menu_title));
        View form = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertFalse(form.findViewById(R.id.toolbar).isShown());
        // One Create button, the one the form binds.
        assertEquals(1, java.util.Collections.frequency(ClassesJobsTest.texts(form), screen.getString(R.string.create_workout)));
        ((EditText) screen.findViewById(R.id.workout_title)).setText("Lunch legs");
        screen.findViewById(R.id.create_workout).performClick();
        screen = run.settle();
        screen.findViewById(R.id.applyButton).performClick();
        screen = run.settle();
        ListView exercises = screen.findViewById(R.id.list);
        tapRow(exercises, 0);
        tapRow(exercises, 1);
        screen.findViewById(R.id.btnCreateOrReplace).performClick();
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Lunch legs"));
        JsonNode held = ownWorkout("create@example.com", "Lunch legs");
        assertEquals(2, held.path("sections").path(0).path("slots").size());

        screen.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        ClassesJobsTest.sheetPicturesRead(ClassesJobsTest.dialog(screen, "workout_options")); // its icons read on their buttons
        dialogView(screen, "workout_options", R.id.edit_workout).performClick();
        screen = run.settle();
        ((EditText) screen.findViewById(R.id.workout_title)).setText("Lunch legs two");
        screen.findViewById(R.id.create_workout).performClick();
        screen = run.settle();
        assertTrue(AppRun.texts(screen).contains("Lunch legs two"));
        assertTrue(ownWorkout("create@example.com", "Lunch legs two") != null);

        screen.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialogView(screen, "workout_options", R.id.delete_workout).performClick();
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.settle();
        assertEquals(null, ownWorkout("create@example.com", "Lunch legs two"));
    }

    /**
     * An own workout (a timed set of jumping jacks, then bent-over rows) is started from
     * its details, the player counts down and runs the set's clock by itself, goes through every
     * set (the member ticks each rep set off, the timed set ends by itself), and the completed
     * workout's result reaches the backend. In the rest after the timed set the next exercise
     * (whose video loads then) shows as next up and the rest counts down, with the set's clock
     * hidden; the rest's words read on the player, and the member pauses the rest and resumes it.
     */
    @Test
    public void performAWorkoutToTheEndAndLogTheResult() throws Exception {
        AppRun run = new AppRun().storedLogIn("perform@example.com", "secret12");
        Activity screen = createWorkoutOfTwo(run, "Jacks and rows", "Jumping jacks", "Bent-over row");
        screen.findViewById(R.id.start_workout).performClick();
        run.settle().findViewById(R.id.exit).performClick(); // the first perform's guide, left at once
        screen = run.settle();
        assertEquals(PerformActivity_.class, screen.getClass());
        Activity player = screen;
        // The get-ready countdown ran by itself; the set's clock moves on by itself.
        TextView clock = player.findViewById(R.id.exercise_perform_timer);
        String started = clock.getText().toString();
        run.settle();
        assertNotEquals(started, clock.getText().toString());
        assertTrue(seen(clock));
        TextView nextUp = player.findViewById(R.id.next_up_exercise), countdown = player.findViewById(R.id.countdown);
        List<Integer> rest = new java.util.ArrayList<>();
        for (int i = 0; i < 1200 && !player.isFinishing(); i++) {
            View tick = player.findViewById(R.id.btnComplete);
            View play = player.findViewById(R.id.exercise_control);
            if (seen(player.findViewById(R.id.rest_label)) && seen(nextUp) && "Bent-over row".equals(nextUp.getText().toString())) {
                assertTrue(seen(countdown));
                assertFalse(clock.getText().toString(), clock.isShown()); // the timed set's clock, ended at 00:01
                rest.add(Integer.valueOf(countdown.getText().toString()));
                if (rest.size() == 1) pauseAndResume(player, countdown);
            } else if (tick != null && seen(tick) && seen(player.findViewById(R.id.exercise_perform_reps))) tick.performClick();
            else if (i % 5 == 0 && play != null && play.isShown()) play.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(rest.size() > 20 && rest.get(0) > rest.get(rest.size() - 1)); // less the seconds run in pauseAndResume
        assertTrue(player.isFinishing());
        screen = run.settle();
        assertEquals(WorkoutCompleteActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Jacks and rows"));
        screen = rateLevelEight(run, screen);
        JsonNode results = backendGet("perform@example.com", "users/workoutresults");
        assertEquals(1, results.size());
        assertEquals("Jacks and rows", results.get(0).path("workoutName").asText());
        assertEquals(screen.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8), results.get(0).path("mood").asText());
    }

    /**
     * A member's first perform from a workout's details shows the perform guide; Next
     * through its pages to Done, and the perform goes on to the workout's intro, whose Done leads
     * to the player; back on the details, the second perform goes straight to the intro.
     */
    @Test
    public void theFirstPerformShowsThePerformGuideOnce() throws Exception {
        AppRun run = new AppRun().storedLogIn("guide@example.com", "secret12");
        Activity details = openWorkout(run, "Full body starter");
        ClassesJobsTest.touch(details.findViewById(R.id.start_workout));
        Activity guide = run.settle();
        assertEquals(PerformWorkoutGuide_.class, guide.getClass());
        assertTrue(((android.widget.ImageView) guide.findViewById(R.id.list_item_icon)).getDrawable() != null); // the first page's picture
        TextView next = guide.findViewById(R.id.next);
        for (int page = 1; page < 6; page++) next.performClick();
        assertEquals("Done", next.getText().toString());
        next.performClick();
        Activity intro = run.settle();
        assertEquals(com.valravan.droiduk.perform.PerformWorkoutIntroActivity_.class, intro.getClass());
        assertTrue(AppRun.texts(intro).toString(), AppRun.texts(intro).contains("Squats, push-ups and a plank, three sets of each with 30 seconds' rest. "
                + "Keep your back straight and your hips level all the way through."));
        ClassesJobsTest.touch(intro.findViewById(R.id.done));
        Activity player = run.settle();
        assertEquals(PerformActivity_.class, player.getClass());
        player.onBackPressed();
        run.settle();
        details.findViewById(R.id.start_workout).performClick();
        assertEquals(com.valravan.droiduk.perform.PerformWorkoutIntroActivity_.class, run.settle().getClass());
    }

    /**
     * A workout done away from the app is logged by hand from its options (date and time
     * picked, completed, rated) with no network, and once the network returns the result reaches
     * the backend, dated about now, with its rating.
     */
    @Test
    public void logAWorkoutAsDoneByHand() throws Exception {
        AppRun run = new AppRun().storedLogIn("log@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        logByHand(run, details);
        assertEquals(0, backendGet("log@example.com", "users/workoutresults").size());
        shadowOf(connectivity).setActiveNetworkInfo(network); // the network returns, as the system announces it
        details.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.settle();
        JsonNode results = backendGet("log@example.com", "users/workoutresults");
        assertEquals(1, results.size());
        assertEquals("Strength builder", results.get(0).path("workoutName").asText());
        assertEquals(details.getString(R.string.CF_LOG_WORKOUT_LOG_LEVEL_8), results.get(0).path("mood").asText());
        Instant completed = Instant.parse(results.get(0).path("completedDate").asText()); // the date picker opened on today
        assertTrue(completed.isAfter(Instant.now().minus(Duration.ofDays(2))));
    }

    /**
     * A perform cut off after its first exercise (the phone closed the app) leaves that
     * exercise done; logged by hand from the options as the completed exercises only, the result
     * that reaches the backend holds that exercise alone, with all of its sets.
     */
    @Test
    public void logOnlyTheCompletedExercisesOfACutOffPerform() throws Exception {
        AppRun run = new AppRun().storedLogIn("partial@example.com", "secret12");
        new com.valravan.droiduk.support.preferences.ValraVanPreferences_(RuntimeEnvironment.getApplication())
                .edit().workoutProgress().put("0").apply(); // the earlier run's first exercise, done
        Activity details = openWorkout(run, "Strength builder");
        details.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialogView(details, "workout_options", R.id.log_workout).performClick();
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // the completed ones only
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // today
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // at this time
        Activity complete = run.settle();
        assertEquals(WorkoutCompleteActivity_.class, complete.getClass());
        rateLevelEight(run, complete);
        JsonNode results = backendGet("partial@example.com", "users/workoutresults");
        assertEquals(1, results.size());
        JsonNode exercises = results.get(0).path("exercises");
        assertEquals(exercises.toString(), 1, exercises.size());
        assertEquals("goblet-squat", exercises.get(0).path("exerciseTag").asText());
        assertEquals(4, exercises.get(0).path("sets").size());
    }

    /**
     * The phone turned on a workout's screen (reached from its options' Start, the player
     * left at once), then the phone locked and unlocked: the screen comes back with the workout's
     * summary on its pager.
     */
    @Test
    public void aTurnedWorkoutScreenKeepsItsSummaryPage() throws Exception {
        AppRun run = new AppRun().storedLogIn("turnworkout@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        Activity screen = startAndLeaveThePlayer(run, details);
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        for (ActivityController<? extends Activity> c : run.controllers)
            if (c.get() == screen) { c.configurationChange(turned).visible(); break; } // the new screen's window shown, as a phone shows it
        screen = run.settle();
        if (!(screen instanceof WorkoutDetailActivity_)) { screen.onBackPressed(); screen = run.settle(); } // the player it starts again, left at once
        assertEquals(WorkoutDetailActivity_.class, screen.getClass());
        for (ActivityController<? extends Activity> c : run.controllers)
            if (c.get() == screen) { c.pause().stop().restart().start().resume().visible(); break; } // the phone locked and unlocked
        assertEquals(screen, run.settle());
        ExpandableListView exercises = screen.findViewById(R.id.workout_exercises);
        exercises.setSelection(0); // scrolled back up to the pager
        run.settle();
        View summary = ClassesJobsTest.currentPage((ViewPager) screen.findViewById(R.id.viewpagerInfo));
        assertNotNull("the pager's summary page", summary.findViewById(R.id.history_value));
    }

    /**
     * A workout logged by hand with no network, whose queued upload is then lost (as an
     * upload that fails is): once the network is back, the results download that Workouts starts
     * keeps the result on the phone, where a later upload picks it up, rather than dropping it as
     * one the backend no longer holds.
     */
    @Test
    public void aResultNotYetUploadedStaysOnThePhoneThroughTheSync() throws Exception {
        AppRun run = new AppRun().storedLogIn("unsent@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity screen = logByHand(run, details);
        com.valravan.droiduk.support.ValraVanApplication.getInstance().getJobManager().clear(); // the upload that did not get through
        shadowOf(connectivity).setActiveNetworkInfo(network);
        details.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.settle();
        assertEquals(0, backendGet("unsent@example.com", "users/workoutresults").size());
        openWorkoutFrom(run, screen, "Strength builder"); // Workouts: its sync downloads the member's results
        run.settle();
        List<com.valravan.droiduk.support.models.WorkoutResult> kept = WorkoutDatabase_.getInstance_(details).getWorkoutResults();
        assertEquals(1, kept.size());
        assertEquals("Strength builder", kept.get(0).getWorkoutName());
    }

    /**
     * From the dashboard's options, Log workout lists the workouts; a workout chosen, its
     * time dialog cancelled, then chosen again is logged (the complete screen shows). A tap
     * beside the options first dismisses them.
     */
    @Test
    public void logAWorkoutFromTheDashboardsListTwice() throws Exception {
        AppRun run = new AppRun().storedLogIn("twice@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        screen.menu_more_button.performClick();
        run.settle();
        // A tap on the sheet beside its options (its margin, over the dashboard) dismisses it.
        View sheet = dialogView(screen, "dashboard_menu_options", R.id.log_workout).getRootView();
        ClassesJobsTest.sheetPicturesRead(sheet); // its icons read on their buttons
        long t = android.os.SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, sheet.getHeight() / 2f, 0));
        sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 2, sheet.getHeight() / 2f, 0));
        run.settle();
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("dashboard_menu_options"));
        screen.menu_more_button.performClick();
        run.settle();
        dialogView(screen, "dashboard_menu_options", R.id.log_workout).performClick();
        ListView list = run.settle().findViewById(R.id.list);
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            tapRow(list, rowOf(list, "Strength builder"));
            run.settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            run.settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        }
        // The phone's database is slow this time: the complete screen's metrics (onResume) come
        // before its day event has loaded.
        BackgroundExecutor.setExecutor(task -> BackgroundExecutor.DEFAULT_EXECUTOR.execute(() -> {
            java.util.concurrent.locks.LockSupport.parkNanos(500_000_000L);
            task.run();
        }));
        Activity complete;
        try {
            complete = run.settle();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        assertEquals(WorkoutCompleteActivity_.class, complete.getClass());
        assertTrue(AppRun.texts(complete).contains("Strength builder"));
    }

    /**
     * An own workout logged by hand from its details; the app returns to the dashboard,
     * which shows the own workout's card (and the backend's summary merged in as it arrives).
     */
    @Test
    public void logAnOwnWorkoutByHandThenBackToTheDashboard() throws Exception {
        AppRun run = new AppRun().storedLogIn("ownlog@example.com", "secret12");
        logByHand(run, createWorkoutOfTwo(run, "Own legs"));
        TopMenuActivity screen = (TopMenuActivity) run.top();
        assertEquals(DashboardFragment_.class, screen.getCurrentFragment().getClass());
        assertTrue(AppRun.texts(screen).contains("Own legs"));
    }

    /**
     * A member with a Facebook session on the device who completes a workout is offered
     * the Facebook share screen; Done without a photo asks for one, Done with a photo from the
     * gallery opens Facebook's share, "maybe later" carries on.
     */
    @Test
    public void aCompletedWorkoutIsOfferedForSharingToFacebook() throws Exception {
        AppRun run = new AppRun().storedLogIn("share@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-session", FacebookSdk.getApplicationId(), "fb-member", null, null, null, null, null));
        logByHand(run, details);
        Activity share = run.top();
        assertEquals(ShareToFacebookActivity_.class, share.getClass());
        share.findViewById(R.id.doneBtn).performClick();
        run.settle();
        assertEquals(share.getString(R.string.fb_share_screen_no_image_toast), ShadowToast.getTextOfLatestToast());
        ClassesJobsTest.tappable(share.findViewById(R.id.cameraImageView)).performClick();
        run.settle();
        dialogView(share, "fb_image", R.id.choose_existing).performClick();
        run.settle();
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        File picture = new File(share.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        run.settle();
        share.findViewById(R.id.doneBtn).performClick();
        run.settle();
        // Facebook's share: its servers can't be reached here, so it answers with an error.
        assertEquals(FacebookActivity.class, run.controllers.get(run.controllers.size() - 1).get().getClass());
        run.settle();
        assertEquals(share.getString(R.string.fb_share_screen_error_toast), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.skipTextview).performClick();
        run.settle();
        assertTrue(share.isFinishing());
    }

    /**
     * A member with a profile picture picks a photo to share, then deletes it from the
     * photo options: Done, still enabled, asks for a photo and leaves no loading over the screen.
     */
    @Test
    public void doneAfterTheSharePhotoIsDeletedAsksForOneAndLeavesTheScreenFree() throws Exception {
        AppRun run = new AppRun().storedLogIn("shareagain@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-session", FacebookSdk.getApplicationId(), "fb-member", null, null, null, null, null));
        logByHand(run, details);
        Activity share = run.top();
        assertEquals(ShareToFacebookActivity_.class, share.getClass());
        new com.valravan.droiduk.support.preferences.ValraVanPreferences_(share).profileImageUrl().put("http://media.example.com/media/me.png");
        ClassesJobsTest.touch(ClassesJobsTest.tappable(share.findViewById(R.id.cameraImageView)));
        run.settle();
        ClassesJobsTest.touch(dialogView(share, "fb_image", R.id.choose_existing));
        run.settle();
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        File picture = new File(share.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        run.settle();
        ClassesJobsTest.touch(ClassesJobsTest.tappable(share.findViewById(R.id.cameraImageView)));
        run.settle();
        ClassesJobsTest.touch(dialogView(share, "fb_image", R.id.delete_picture));
        run.settle();
        ClassesJobsTest.touch(share.findViewById(R.id.doneBtn));
        run.settle();
        assertEquals(share.getString(R.string.fb_share_screen_no_image_toast), ShadowToast.getTextOfLatestToast());
        for (android.support.v4.app.Fragment f : ((FragmentActivity) share).getSupportFragmentManager().getFragments())
            assertFalse(f.toString(), f instanceof com.valravan.droiduk.support.LoadingFragment);
        AccessToken.setCurrentAccessToken(null); // the Facebook session ends with this test, not in the next one of this JVM
    }

    /**
     * From the workouts section the member generates workouts filtered by the four
     * preference pages (experience, goal, equipment, length); the list then shows only workouts
     * for the chosen goal and equipment. The favourite mark on a listed workout drops it from the
     * member's workouts and a second tap keeps it again (device database and backend).
     */
    @Test
    public void filterTheWorkoutsAndFavouriteOne() throws Exception {
        AppRun run = new AppRun().storedLogIn("filter@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        screen.findViewById(R.id.generate_workout).performClick();
        screen = run.settle();
        assertEquals(GenerateCustomFitWorkoutsActivity_.class, screen.getClass());
        int[] answers = {1, 1, 1, 2}; // intermediate, stronger, standard equipment, 30-45 min
        for (int page = 0; page < answers.length; page++) {
            ViewPager pager = screen.findViewById(R.id.viewpager);
            assertEquals(page, pager.getCurrentItem());
            ListView options = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list);
            if (page > 0) tapRow(options, answers[page]);
            else ClassesJobsTest.touch(options.getChildAt(answers[0] + options.getHeaderViewsCount() - options.getFirstVisiblePosition())
                    .findViewById(R.id.checkbox)); // the level row's box, by finger: it chooses as the row does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the pager turns 200 ms after an answer
            screen = run.settle();
            rowsRead(options);
        }
        screen.findViewById(R.id.next).performClick();
        screen = run.settle();
        assertEquals(WorkoutMainActivity_.class, screen.getClass());
        ListView list = screen.findViewById(R.id.list);
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Workout listed = (Workout) list.getAdapter().getItem(i);
            assertEquals(20, listed.getPrimaryFitnessGoal());
            assertEquals(150, listed.getTrainingStyle());
        }
        Workout chosen = (Workout) list.getAdapter().getItem(0);
        String tag = chosen.getTag();
        WorkoutDatabase_ db = WorkoutDatabase_.getInstance_(RuntimeEnvironment.getApplication());
        assertTrue(db.get(tag) != null);

        ClassesJobsTest.touch(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.favourite_option)); // by finger
        run.settle();
        assertEquals(null, db.get(tag));
        assertEquals(null, ownWorkout("filter@example.com", chosen.getName()));

        ClassesJobsTest.touch(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.favourite_option)); // by finger
        run.settle();
        assertTrue(db.get(tag) != null);
        assertTrue(ownWorkout("filter@example.com", chosen.getName()) != null);
    }

    /** Each preference row's words, chosen or not, read on its colour. */
    static void rowsRead(ListView list) {
        for (int r = 0; r < list.getChildCount(); r++)
            if (list.getChildAt(r).findViewById(R.id.list_item_title) != null)
                ClassesJobsTest.readable((TextView) list.getChildAt(r).findViewById(R.id.list_item_title));
    }

    /**
     * The member's own workout's exercises are sorted (the first one dragged below the
     * second by the centre of its handle, seen whole at a finger's size) and the order is saved:
     * the device database and the backend hold it.
     */
    @Test
    public void sortAnOwnWorkoutsExercises() throws Exception {
        AppRun run = new AppRun().storedLogIn("sort@example.com", "secret12");
        Activity details = createWorkoutOfTwo(run, "Sort me");
        Activity screen;
        List<String> before = slotTags(ownWorkout("sort@example.com", "Sort me"));
        assertEquals(2, before.size());

        details.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialogView(details, "workout_options", R.id.sort_exercises).performClick();
        screen = run.settle();
        assertEquals(WorkoutExerciseSortActivity_.class, screen.getClass());
        ListView list = screen.findViewById(R.id.list);
        View first = list.getChildAt(list.getHeaderViewsCount());
        View second = list.getChildAt(list.getHeaderViewsCount() + 1);
        View handle = ClassesJobsTest.tappable(ClassesJobsTest.seenWhole(first.findViewById(R.id.list_item_sort)));
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f; // the finger on the handle's centre
        float to = second.getBottom() + 2;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (float at = y; at < to; at += 4)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, at, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.done).performClick();
        run.settle();

        List<String> after = slotTags(ownWorkout("sort@example.com", "Sort me"));
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(0), after.get(1));
        String tag = ownWorkout("sort@example.com", "Sort me").path("tag").asText();
        Workout stored = WorkoutDatabase_.getInstance_(RuntimeEnvironment.getApplication()).get(tag);
        assertEquals(before.get(1), stored.getSections().get(0).getSlots().get(0).getSelectedExerciseTag());
        assertEquals(before.get(0), stored.getSections().get(0).getSlots().get(1).getSelectedExerciseTag());
    }

    /**
     * On an own workout's settings page the member opens an exercise's options, manages
     * its sets, removes one with the Remove on its row (the list then shows one row fewer), adds
     * two after the first and is done: the device database and the backend hold the exercise with
     * one set more. On the default screen a set is one row, on the settings page under its
     * exercise's column titles and on Manage sets with the first two sets' Remove whole without
     * scrolling (a phone's smaller text shows the third too).
     */
    @Test
    public void manageTheSetsOfAnExerciseInAnOwnWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("sets@example.com", "secret12");
        Activity details = createWorkoutOfTwo(run, "More sets");
        JsonNode held = ownWorkout("sets@example.com", "More sets");
        int sets = held.path("sections").path(0).path("slots").path(0).path("sets").size();
        ViewPager pages = details.findViewById(R.id.viewpager);
        int settings = pages.getAdapter().getCount() - 1;
        pages.setCurrentItem(settings);
        run.settle();
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(settings).getView();
        android.support.v7.widget.RecyclerView rows = page.findViewById(R.id.recyclerview);
        android.support.v7.widget.RecyclerView.Adapter adapter = rows.getAdapter();
        int first = 0;
        while (adapter.getItemViewType(first) != WorkoutSettingsExpandableAdapter.VIEW_TYPE_EXERCISE) first++;
        // A set is one row, seen whole, with each shown value beside the others under its column's title.
        View titles = rows.findViewHolderForAdapterPosition(first).itemView;
        View set = ClassesJobsTest.seenWhole(rows.findViewHolderForAdapterPosition(first + 1).itemView);
        int[] values = {R.id.exercise_set_weight, R.id.exercise_set_reps, R.id.exercise_set_duration, R.id.exercise_set_rest};
        int[] heads = {R.id.set_weight, R.id.set_reps, R.id.set_duration, R.id.set_rest};
        int[] value = new int[2], title = new int[2];
        int top = -1;
        for (int i = 0; i < values.length; i++) {
            if (!set.findViewById(values[i]).isShown()) continue;
            ClassesJobsTest.seenWhole(set.findViewById(values[i])).getLocationOnScreen(value);
            ClassesJobsTest.seenWhole(titles.findViewById(heads[i])).getLocationOnScreen(title);
            assertEquals(title[0], value[0]);
            if (top < 0) top = value[1];
            assertEquals(top, value[1]);
        }
        ClassesJobsTest.tappable(ClassesJobsTest.withIcon(titles.findViewById(R.id.optionButton))).performClick();
        run.settle();
        View manage = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) details).getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().findViewById(R.id.manage_sets) != null)
                manage = ((DialogFragment) f).getDialog().findViewById(R.id.manage_sets);
        ClassesJobsTest.sheetPicturesRead(manage.getRootView()); // its icons read on their buttons
        manage.performClick();
        Activity screen = run.settle();
        assertEquals(ManageExerciseSetActivity_.class, screen.getClass());
        ClassesJobsTest.readable((TextView) screen.findViewById(R.id.menu_title));
        ListView setRows = visibleSetList(screen);
        View remove = ClassesJobsTest.tappable(ClassesJobsTest.seenWhole(setRows.getChildAt(setRows.getHeaderViewsCount()).findViewById(R.id.remove)));
        ClassesJobsTest.seenWhole(setRows.getChildAt(setRows.getHeaderViewsCount() + 1).findViewById(R.id.remove));
        remove.performClick();
        run.settle();
        assertEquals(sets - 1, setRows.getChildCount() - setRows.getHeaderViewsCount());
        for (int added = 0; added < 2; added++) {
            setRows.getChildAt(setRows.getHeaderViewsCount()).findViewById(R.id.add).performClick();
            run.settle();
        }
        screen.findViewById(R.id.done).performClick();
        run.settle();

        held = ownWorkout("sets@example.com", "More sets");
        assertEquals(sets + 1, held.path("sections").path(0).path("slots").path(0).path("sets").size());
        Workout stored = WorkoutDatabase_.getInstance_(RuntimeEnvironment.getApplication()).get(held.path("tag").asText());
        assertEquals(sets + 1, stored.getSections().get(0).getSlots().get(0).getSets().size());
    }

    /**
     * Whether a member sees the view: shown, inside the screen and its parents' bounds, and not
     * faded to nothing by an animation on it or a parent at this moment.
     */
    private static boolean seen(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return false;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            android.view.animation.Transformation now = new android.view.animation.Transformation();
            if (((View) v).getAnimation() != null) ((View) v).getAnimation().getTransformation(android.os.SystemClock.uptimeMillis(), now);
            if (now.getAlpha() * ((View) v).getAlpha() == 0f) return false;
        }
        return true;
    }

    /**
     * In a rest: Rest, next up and the countdown read (4.5:1 or better) on the player, dimmed as
     * the code dims it (the blur view's black_50_opacity overlay); a tap on the player shows its controls, play/pause holds the rest (the
     * pause's actions seen), and its Resume (the same button, seen whole inside the window with its icon) goes on with it.
     */
    private static void pauseAndResume(Activity player, TextView countdown) {
        int dimmed = ClassesJobsTest.over(player.getResources().getColor(R.color.black_50_opacity), ClassesJobsTest.behind(player.findViewById(R.id.player)));
        for (int id : new int[] {R.id.rest_label, R.id.next_up_exercise, R.id.countdown}) ClassesJobsTest.readable((TextView) player.findViewById(id), dimmed);
        player.findViewById(R.id.click_frame).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View resume = player.findViewById(R.id.btnPlayPause);
        ClassesJobsTest.tappable(resume).performClick();
        String held = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(held, countdown.getText().toString());
        for (String action : new String[] {"Edit settings", "Swap exercise"}) { // the pause's first row of actions
            TextView shown = ClassesJobsTest.textView(player.findViewById(R.id.player), action, true);
            assertTrue(action, shown != null && seen(shown));
        }
        ClassesJobsTest.tappable(ClassesJobsTest.withIcon(ClassesJobsTest.seenWhole(resume))).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Integer.parseInt(countdown.getText().toString()) < Integer.parseInt(held));
    }

    /** The shown list of sets on the manage-sets screen. */
    private static ListView visibleSetList(Activity screen) {
        List<View> found = new java.util.ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        for (View v : found) if (v.isShown() && ((ListView) v).getAdapter() != null) return (ListView) v;
        throw new AssertionError("no set list shown");
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof ListView && v.getId() == R.id.exercise_sets) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Menu > create workout: a workout of that name with the two named exercises (else the first two), its details shown. */
    private static Activity createWorkoutOfTwo(AppRun run, String name, String... two) throws Exception {
        Activity screen = run.launch();
        screen.findViewById(R.id.workout_create).performClick();
        screen = run.settle();
        ((EditText) screen.findViewById(R.id.workout_title)).setText(name);
        screen.findViewById(R.id.create_workout).performClick();
        screen = run.settle();
        screen.findViewById(R.id.applyButton).performClick();
        screen = run.settle();
        ListView exercises = screen.findViewById(R.id.list);
        tapRow(exercises, two.length > 0 ? rowOf(exercises, two[0]) : 0);
        tapRow(exercises, two.length > 0 ? rowOf(exercises, two[1]) : 1);
        screen.findViewById(R.id.btnCreateOrReplace).performClick();
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        return screen;
    }

    /** The exercise tags of a workout's first section's slots, in order, as the backend holds them. */
    private static List<String> slotTags(JsonNode workout) {
        List<String> tags = new java.util.ArrayList<>();
        for (JsonNode slot : workout.path("sections").path(0).path("slots")) tags.add(slot.path("selectedExerciseTag").asText());
        return tags;
    }

    /**
     * After a workout with the goblet squat is logged, the goblet squat's details (from
     * the exercise list, whose rows show no premium tag) count one result on their history page,
     * and a tap there opens the exercise's history, which lists that result.
     */
    @Test
    public void anExercisesHistoryShowsALoggedWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("exhistory@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        Activity screen = logByHand(run, details);
        screen.findViewById(R.id.exercise_browse).performClick();
        screen = run.settle();
        assertFalse(AppRun.texts(screen).contains("Premium")); // no exercise of the seed is premium
        ListView list = screen.findViewById(R.id.list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Exercise && "Goblet squat".equals(((Exercise) list.getAdapter().getItem(i)).getName())) row = i;
        tapRow(list, row);
        screen = run.settle();
        assertEquals(ExerciseSetActivity_.class, screen.getClass());
        ViewPager pages = screen.findViewById(R.id.viewpagerInfo);
        int last = pages.getAdapter().getCount() - 1;
        pages.setCurrentItem(last);
        run.settle();
        View history = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(last).getView();
        assertEquals("1", ((TextView) history.findViewById(R.id.history_value)).getText().toString());
        history.findViewById(R.id.historyHubView).performClick();
        screen = run.settle();
        assertEquals(ExerciseHistoryActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Goblet squat"));
        assertTrue(((ListView) screen.findViewById(R.id.workout_cards_list)).getAdapter().getCount() > 1);
    }

    /**
     * A workout's Bodyweight squat replaced by finger (its options, Exercise replace, the guide, the picker's
     * Goblet squat, Replace): the bar's back shows the workout with Goblet squat in the squat's slot, the first.
     */
    @Test
    public void theBarsBackShowsAReplacedExerciseOnTheWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("replace@example.com", "secret12");
        Activity details = openWorkout(run, "Full body starter");
        ClassesJobsTest.touch(ClassesJobsTest.textView(details.getWindow().getDecorView(), "Bodyweight squat", true));
        Activity exercise = run.settle();
        assertEquals(ExerciseSetActivity_.class, exercise.getClass());
        ClassesJobsTest.touch(exercise.findViewById(R.id.menu_more_button));
        run.settle();
        ClassesJobsTest.touch(dialogView(exercise, "workout_options", R.id.exercise_replace));
        Activity screen = run.settle();
        ClassesJobsTest.touch(screen.findViewById(R.id.next)); // the guide's Done
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        tapRow(list, rowOf(list, "Goblet squat"));
        ClassesJobsTest.touch(screen.findViewById(R.id.btnCreateOrReplace));
        assertEquals(exercise, run.settle());
        ClassesJobsTest.touch(exercise.findViewById(R.id.menu_back_button));
        assertEquals(details, run.settle());
        View tab = ClassesJobsTest.currentPage((ViewPager) details.findViewById(R.id.viewpager)); // the exercises tab
        assertFalse(ClassesJobsTest.texts(tab).contains("Bodyweight squat"));
        View first = ((android.support.v7.widget.RecyclerView) tab.findViewById(R.id.recyclerview)).getChildAt(0);
        assertTrue(ClassesJobsTest.texts(first).contains("Goblet squat"));
    }

    /** The phone's database is slow this time: an exercise's metrics come after the member has left its screen. */
    @Test
    public void anExercisesMetricsThatComeAfterItsScreenIsLeftAreDropped() throws Exception {
        AppRun run = new AppRun().storedLogIn("latemetrics@example.com", "secret12");
        Activity details = openWorkout(run, "Full body starter");
        List<Runnable> held = new java.util.ArrayList<>();
        BackgroundExecutor.setExecutor(task -> {
            if (task.getClass().getEnclosingClass() == com.valravan.droiduk.exercise.fragments.ExerciseDetailsTab2Fragment_.class) held.add(task);
            else BackgroundExecutor.DEFAULT_EXECUTOR.execute(task);
        });
        try {
            ClassesJobsTest.touch(ClassesJobsTest.textView(details.getWindow().getDecorView(), "Bodyweight squat", true));
            ClassesJobsTest.touch(run.settle().findViewById(R.id.menu_back_button));
            assertEquals(details, run.settle());
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        assertFalse(held.isEmpty());
        held.forEach(Runnable::run);
        assertEquals(details, run.settle());
    }

    /** From a workout's options, Start, and the player it opens left at once: the workout's screen it lands on. */
    static Activity startAndLeaveThePlayer(AppRun run, Activity details) throws Exception {
        details.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialogView(details, "workout_options", R.id.start_workout).performClick();
        Activity screen = run.settle();
        screen.onBackPressed();
        screen = run.settle();
        assertEquals(WorkoutDetailActivity_.class, screen.getClass());
        return screen;
    }

    /** The workouts section, then a tap on the workout of that name: its details screen. */
    static Activity openWorkout(AppRun run, String name) throws Exception {
        return openWorkoutFrom(run, run.launch(), name);
    }

    /** From the main screen: Workouts, then the workout of that name: its details. */
    static Activity openWorkoutFrom(AppRun run, Activity screen, String name) throws Exception {
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        tapRow(list, rowOf(list, name));
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        return screen;
    }

    /** From a workout's details: options, log as done, today at this time, Done, rate, Done; the main screen it returns to. */
    static Activity logByHand(AppRun run, Activity details) throws Exception {
        return rateLevelEight(run, logAsDone(run, details));
    }

    /** From the completed workout's screen: Done, level 8 on the burn-rate screen, Done; the screen it returns to. */
    static Activity rateLevelEight(AppRun run, Activity complete) throws Exception {
        complete.findViewById(R.id.doneButton).performClick();
        Activity screen = run.settle();
        assertEquals(BurnRateActivity_.class, screen.getClass());
        pickLevelEight(screen);
        screen.findViewById(R.id.doneBtn).performClick();
        return run.settle();
    }

    /** From a workout's details: options, log as done, today at this time: the completed workout's screen. */
    static Activity logAsDone(AppRun run, Activity details) throws Exception {
        return logAsDone(run, details, 0);
    }

    /** From a workout's details: options, log as done, the day that many days ago picked, at this time: the completed workout's screen. */
    static Activity logAsDone(AppRun run, Activity details, int daysAgo) throws Exception {
        details.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialogView(details, "workout_options", R.id.log_workout).performClick();
        run.settle();
        java.time.LocalDate day = java.time.LocalDate.now().minusDays(daysAgo);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.DatePicker) shadowOf(date).getView()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity screen = run.settle();
        assertEquals(WorkoutCompleteActivity_.class, screen.getClass());
        return screen;
    }

    /** On the burn-rate screen, a tap on level 8 of the bar. */
    static void pickLevelEight(Activity rate) {
        View level = rate.findViewById(R.id.pr8);
        int[] at = new int[2];
        level.getLocationOnScreen(at);
        float x = at[0] + level.getWidth() / 2f, y = at[1] + level.getHeight() / 2f;
        View bar = rate.findViewById(R.id.burnRateProgressView);
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(rate.findViewById(R.id.doneBtn).isEnabled());
    }

    /** The member's own workout of that name as the backend holds it, or null. */
    private static JsonNode ownWorkout(String email, String name) throws Exception {
        for (JsonNode w : backendGet(email, "users/workouts"))
            if (name.equals(w.path("name").asText())) return w;
        return null;
    }

    /** A view in the dialog fragment that an activity shows under that tag. */
    static View dialogView(Activity activity, String tag, int id) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return f.getDialog() != null ? f.getDialog().findViewById(id) : f.getView().findViewById(id);
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Workout && name.equals(((Workout) list.getAdapter().getItem(i)).getName())
                    || list.getAdapter().getItem(i) instanceof Exercise && name.equals(((Exercise) list.getAdapter().getItem(i)).getName()))
                return i;
        throw new AssertionError("no row " + name);
    }

    /** A finger on the name of the list's row at that position of its adapter. */
    private static void tapRow(ListView list, int position) {
        ClassesJobsTest.tapRowAt(list, position + list.getHeaderViewsCount());
    }

    /** What the backend holds for the member, read through its API with the member's stored token. */
    static JsonNode backendGet(String email, String path) throws Exception {
        Account account = new Account(email, AccountGeneral.ACCOUNT_TYPE);
        String token = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v1/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }
}
