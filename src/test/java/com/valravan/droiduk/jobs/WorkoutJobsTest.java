package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.plan.ShareToFacebookActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteActivity_;
import com.valravan.droiduk.workout.BurnRateActivity_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16, 17, 18, 20 and 31: workouts, own workouts, performing, logging a result, sharing. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    /** Job 16: the workouts section lists the member's and the catalogue workouts; a tap opens the details. */
    @Test
    public void workoutsListOpensAWorkoutsDetails() throws Exception {
        AppRun run = new AppRun().storedLogIn("browse@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        int row = rowOf(list, "Strength builder");
        tapRow(list, row);
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Strength builder"));
    }

    /**
     * Job 17: a named workout made of chosen exercises is saved and reaches the backend; renamed
     * through edit, the backend holds the new name; deleted, the backend no longer holds it.
     */
    @Test
    public void createEditAndDeleteAnOwnWorkout() throws Exception {
        AppRun run = new AppRun().storedLogIn("create@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.workout_create).performClick();
        screen = run.settle();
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
        dialogView(screen, "workout_options", R.id.edit_workout).performClick();
        screen = run.settle();
        ((EditText) screen.findViewById(R.id.workout_title)).setText("Lunch legs two");
        screen.findViewById(R.id.create_workout).performClick();
        run.settle();
        screen = run.returnResults();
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
     * Job 18: a catalogue workout is started from its details, the player goes through every set
     * (the member ticks each one off), and the completed workout's result reaches the backend.
     */
    @Test
    public void performAWorkoutToTheEndAndLogTheResult() throws Exception {
        AppRun run = new AppRun().storedLogIn("perform@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        tapRow(list, rowOf(list, "Full body starter"));
        screen = run.settle();
        screen.findViewById(R.id.start_workout).performClick();
        screen = run.settle();
        assertEquals(PerformActivity_.class, screen.getClass());
        Activity player = screen;
        for (int i = 0; i < 900 && !player.isFinishing(); i++) {
            View tick = player.findViewById(R.id.btnComplete);
            View play = player.findViewById(R.id.exercise_control);
            if (tick != null && tick.isShown()) tick.performClick();
            else if (i % 5 == 0 && play != null && play.isShown()) play.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(player.isFinishing());
        run.settle();
        screen = run.returnResults();
        assertEquals(WorkoutCompleteActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Full body starter"));
        screen.findViewById(R.id.doneButton).performClick();
        screen = run.settle();
        assertEquals(BurnRateActivity_.class, screen.getClass());
        screen.findViewById(R.id.doneBtn).performClick();
        run.settle();
        screen = run.returnResults();
        JsonNode results = backendGet("perform@example.com", "users/workoutresults");
        assertEquals(1, results.size());
        assertEquals("Full body starter", results.get(0).path("workoutName").asText());
    }

    /**
     * Job 20: a workout done away from the app is logged by hand from its options (date and time
     * picked, completed, rated), and the result reaches the backend.
     */
    @Test
    public void logAWorkoutAsDoneByHand() throws Exception {
        AppRun run = new AppRun().storedLogIn("log@example.com", "secret12");
        Activity details = openWorkout(run, "Strength builder");
        logByHand(run, details);
        JsonNode results = backendGet("log@example.com", "users/workoutresults");
        assertEquals(1, results.size());
        assertEquals("Strength builder", results.get(0).path("workoutName").asText());
    }

    /**
     * Job 31: a member with a Facebook session on the device who completes a workout is offered
     * the Facebook share screen; Done without a photo asks for one, "maybe later" carries on.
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
        share.findViewById(R.id.skipTextview).performClick();
        run.settle();
        assertTrue(share.isFinishing());
    }

    /** The workouts section, then a tap on the workout of that name: its details screen. */
    private static Activity openWorkout(AppRun run, String name) throws Exception {
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        tapRow(list, rowOf(list, name));
        screen = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, screen.getClass());
        return screen;
    }

    /** From a workout's details: options, log as done, today at this time, Done, rate, Done. */
    private static void logByHand(AppRun run, Activity details) throws Exception {
        details.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialogView(details, "workout_options", R.id.log_workout).performClick();
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity screen = run.settle();
        assertEquals(WorkoutCompleteActivity_.class, screen.getClass());
        screen.findViewById(R.id.doneButton).performClick();
        screen = run.settle();
        assertEquals(BurnRateActivity_.class, screen.getClass());
        screen.findViewById(R.id.doneBtn).performClick();
        run.settle();
        run.returnResults();
    }

    /** The member's own workout of that name as the backend holds it, or null. */
    private static JsonNode ownWorkout(String email, String name) throws Exception {
        for (JsonNode w : backendGet(email, "users/workouts"))
            if (name.equals(w.path("name").asText())) return w;
        return null;
    }

    /** A view in the dialog fragment that an activity shows under that tag. */
    private static View dialogView(Activity activity, String tag, int id) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return f.getDialog() != null ? f.getDialog().findViewById(id) : f.getView().findViewById(id);
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Workout && name.equals(((Workout) list.getAdapter().getItem(i)).getName()))
                return i;
        throw new AssertionError("no row " + name);
    }

    /** A tap on a row of the list, as the list reports it to its listener. */
    private static void tapRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    /** What the backend holds for the member, read through its API with the member's stored token. */
    private static JsonNode backendGet(String email, String path) throws Exception {
        Account account = new Account(email, AccountGeneral.ACCOUNT_TYPE);
        String token = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v1/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }
}
