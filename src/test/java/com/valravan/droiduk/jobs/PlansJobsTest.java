/*
 * End-to-end Robolectric tests that drive the app through AppRun and check both its screens and
 * what the backend holds afterwards. Each test logs in from stored credentials, can seed the
 * backend or the subscribed preference before `launch`, then clicks or touches views and calls
 * `run.settle()` to get the activity now on top before asserting on its class and texts.
 * `backendGet` and `backendSend` call the backend's HTTP API with the member's stored token, so
 * state can be set up and checked without going through the UI. These helpers are package-private
 * so other tests in the package can import them.
 */
package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.exercise.ExerciseSetActivity_;
import com.valravan.droiduk.exercise.ExerciseStepsActivity_;
import com.valravan.droiduk.plan.BrowsePlanActivity_;
import com.valravan.droiduk.plan.GoPremiumActivity_;
import com.valravan.droiduk.plan.PlanAdvertActivity_;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.SubscribeActivity_;
import com.valravan.droiduk.challenges.ChallengeDetailsActivity_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.VideoViewActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.valravan.droiduk.jobs.ClassesJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exercises, plans, going premium, challenges. */
@RunWith(RobolectricTestRunner.class)
public class PlansJobsTest {

    /** The exercise list holds the catalogue, a search narrows it, a tap opens the exercise's details. */
    @Test
    public void exercisesListSearchAndDetails() throws Exception {
        // Each test uses its own address, so backend data it seeds or reads goes under that
        // member's token and not the other tests' members.
        AppRun run = new AppRun().storedLogIn("exercises@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.exercise_browse).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        // The unfiltered catalogue shows 10 exercises. Searching "squat" below must cut it to 2.
        assertEquals(10, list.getAdapter().getCount());
        EditText search = screen.findViewById(R.id.searchEditTextWithFilter);
        search.setText("squat");
        // Setting the text alone is not what is tested here. The search is submitted as the
        // keyboard's search key would submit it, through the editor action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screen = run.settle();
        // This is the same `ListView` fetched before the search, so the count shows that the
        // list's own adapter was narrowed.
        assertEquals(2, list.getAdapter().getCount());
        // `rowOf` finds the row by the item's name, so the tap does not depend on the order of the
        // catalogue.
        tapRow(list, rowOf(list.getAdapter(), "Goblet squat"));
        screen = run.settle();
        assertEquals(ExerciseSetActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Goblet squat"));
        // Its options' instructions: the steps, whose bar holds no empty slot.
        AppRun.touch(screen.findViewById(R.id.menu_more_button));
        run.settle();
        AppRun.touch(ClassesJobsTest.dialog(screen, "workout_options").findViewById(R.id.view_instructions));
        screen = run.settle();
        assertEquals(ExerciseStepsActivity_.class, screen.getClass());
        // The steps screen's bar is checked for working buttons before the video button is used.
        ClassesJobsTest.barButtonsWork(screen);
        // Its video button says so and opens the video screen with the exercise's video, which the backend serves there.
        assertEquals("Play video", ((android.widget.Button) screen.findViewById(R.id.menu_video_button)).getText().toString());
        ClassesJobsTest.touch(screen.findViewById(R.id.menu_video_button));
        screen = run.settle();
        assertEquals(VideoViewActivity_.class, screen.getClass());
        // The video URI comes from the intent extra that opened the video screen, so the check
        // covers what the app passed on.
        String video = screen.getIntent().getStringExtra(VideoViewActivity_.VIDEO_URI_EXTRA);
        assertTrue(video, video.endsWith("/media/videos/goblet-squat.mp4"));
        // The URI is fetched over HTTP to prove the backend really serves it: status 200 and a
        // 4120-byte body.
        HttpURLConnection c = (HttpURLConnection) new URL(video).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertEquals(4120, in.readAllBytes().length);
        }
    }

    /** The star on an exercise's details favourites it; the favourite's sync stores when it was made. */
    @Test
    public void anExerciseFavouritedFromItsDetailsKeepsItsTime() throws Exception {
        AppRun run = new AppRun().storedLogIn("favexercise@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.exercise_browse).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        tapRow(list, rowOf(list.getAdapter(), "Goblet squat"));
        screen = run.settle();
        assertEquals(ExerciseSetActivity_.class, screen.getClass());
        ClassesJobsTest.touch(screen.findViewById(R.id.menu_favourite_button));
        ValraVanPreferences_ prefs = new ValraVanPreferences_(screen);
        // The favourite's time is stored asynchronously, so the test waits. A value of 0 means
        // nothing has been stored yet.
        run.until(() -> prefs.favouriteExerciseModified().get() != 0);
        // The stored time must be in the past and under 120000 ms (two minutes) old. This rejects
        // a time in the future or a stale value.
        long age = System.currentTimeMillis() - prefs.favouriteExerciseModified().get();
        assertTrue("made " + age + " ms ago", age >= 0 && age < 120000);
    }

    /** Plans lists the catalogue plans; a plan opens its advert details; buying it ends at billing's unpaid answer and the backend holds no plan for the member. */
    @Test
    public void browsePlansAndOpenAPlan() throws Exception {
        AppRun run = new AppRun().storedLogIn("plans@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.plan_view).performClick();
        screen = run.settle();
        screen.findViewById(R.id.browse_plans).performClick();
        screen = run.settle();
        assertEquals(BrowsePlanActivity_.class, screen.getClass());
        ListView list = screen.findViewById(R.id.plan_list);
        // The catalogue holds two plans. `tapRow(list, 0)` adds the header count, so it opens the
        // first plan.
        assertEquals(2, list.getAdapter().getCount());
        tapRow(list, 0);
        screen = run.settle();
        assertEquals(PlanAdvertActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Burn fat with guided circuits."));
        screen.findViewById(R.id.go_premium).performClick();
        screen = run.settle();
        // Billing cannot be set up under the test runner, so buying ends at this toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Problem setting up in-app billing"));
        // `backendGet` returns an empty array on a 404, so size 0 holds whether the backend
        // answers "no plans" or "not found".
        assertEquals(0, backendGet("plans@example.com", "users/plan").size());
    }

    /**
     * For a member whose device holds no subscription, a plan the member holds opens the
     * subscribe screen, not the plan; Go premium's free trial ends at billing's unpaid answer (the
     * retry dialog) and the member stays unsubscribed. (The preference reads subscribed until
     * something writes false: see the notes; here it says unsubscribed.)
     */
    @Test
    public void goPremiumEndsUnpaidAndNothingPremiumOpens() throws Exception {
        AppRun run = new AppRun().storedLogIn("premium@example.com", "secret12");
        // Subscribed is forced to false before launch, so tapping the held plan leads to the
        // subscribe screen rather than the plan.
        new ValraVanPreferences_(RuntimeEnvironment.getApplication()).subscribed().put(false);
        backendSend("premium@example.com", "POST", "users/plan", "{\"tag\":\"plan-leaner\"}");
        Activity screen = run.launch();
        screen.findViewById(R.id.plan_view).performClick();
        screen = run.settle();
        ListView mine = screen.findViewById(R.id.plan_list);
        assertEquals(1, mine.getAdapter().getCount());
        tapRow(mine, 0);
        screen = run.settle();
        assertEquals(SubscribeActivity_.class, screen.getClass());
        screen.findViewById(R.id.subscribeBtn).performClick();
        screen = run.settle();
        assertEquals(GoPremiumActivity_.class, screen.getClass());
        tap(screen.findViewById(R.id.rl_free_trial));
        screen = run.settle();
        assertEquals(GoPremiumActivity_.class, screen.getClass());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Problem setting up in-app billing"));
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the number of matches. For example, " X AgreeDisagreeDialogFragment_" splits into 2
        // pieces, giving a count of 1.
        assertEquals(1, fragments(screen).split("AgreeDisagreeDialogFragment_", -1).length - 1); // one billing error dialog
        // No activity lower in the stack may also show the billing dialog, so it appears only
        // once, on the top screen.
        for (ActivityController<? extends Activity> below : run.controllers)
            if (below.get() != screen) assertFalse(fragments(below.get()).contains("AgreeDisagreeDialogFragment_"));
        assertFalse(new ValraVanPreferences_(RuntimeEnvironment.getApplication()).subscribed().get());
    }

    /**
     * A member who subscribed earlier and holds a plan at the backend sees it in my plans,
     * opens its details with the stages, restarts it (the backend makes the member's copy anew) and
     * leaves it (the backend no longer holds it).
     */
    @Test
    public void myPlanDetailsRestartAndLeave() throws Exception {
        AppRun run = new AppRun().storedLogIn("myplan@example.com", "secret12");
        // Subscribed is set to true here so the held plan opens its details instead of the
        // subscribe screen.
        new ValraVanPreferences_(RuntimeEnvironment.getApplication()).subscribed().put(true);
        backendSend("myplan@example.com", "POST", "users/plan", "{\"tag\":\"plan-leaner\"}");
        // This snapshot is taken before the reset. Jackson compares `JsonNode` values deeply, so
        // the later inequality shows the member's copy was remade.
        JsonNode before = backendGet("myplan@example.com", "users/plan");
        Activity screen = run.launch();
        screen.findViewById(R.id.plan_view).performClick();
        screen = run.settle();
        tapRow((ListView) screen.findViewById(R.id.plan_list), 0);
        screen = run.settle();
        assertEquals(PlanDetailsActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Get Leaner"));

        screen.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        // `dialog` matches names by prefix, so the generated subclass, whose name ends in an
        // underscore, is found by its base name.
        dialog(screen, "PlanDetailsOptionFragment").findViewById(R.id.resetPlan).performClick();
        run.settle();
        dialog(screen, "AgreeDisagreeDialogFragment").findViewById(R.id.ok_btn).performClick();
        // After the reset is confirmed, the screen on top holds the plan list, which is tapped
        // again below.
        Activity after = run.settle();
        assertEquals(screen.getString(R.string.CF_PLAN_PLAN_RESET_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
        JsonNode reset = backendGet("myplan@example.com", "users/plan");
        assertEquals(1, reset.size());
        assertFalse(before.equals(reset));

        tapRow((ListView) after.findViewById(R.id.plan_list), 0);
        screen = run.settle();
        assertEquals(PlanDetailsActivity_.class, screen.getClass());
        screen.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        // Leaving is followed straight away by the success toast and an empty list at the backend.
        // No confirmation is clicked in this flow.
        dialog(screen, "PlanDetailsOptionFragment").findViewById(R.id.leavePlan).performClick();
        run.settle();
        assertEquals(screen.getString(R.string.PLAN_DELETE_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backendGet("myplan@example.com", "users/plan").size());
    }

    /** The challenges list, a challenge's details with the leaderboard, and removing the member's own entry. */
    @Test
    public void challengeDetailsLeaderboardAndDeleteOwnEntry() throws Exception {
        AppRun run = new AppRun().storedLogIn("challenger@example.com", "secret12");
        // A result is seeded for this challenge so its leaderboard starts with the member's single
        // entry.
        backendSend("challenger@example.com", "POST", "users/challengeresults",
                "{\"userWorkoutTag\":\"ch-100-swings\",\"durationSeconds\":95,\"tag\":\"r-swings-1\"}");
        Activity screen = run.launch();
        screen.findViewById(R.id.Challenges).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.challenge_list);
        assertEquals(2, list.getAdapter().getCount());
        // The other challenge's details, seen and left first.
        tapRow(list, 1);
        run.settle().onBackPressed();
        run.settle();
        tapRow(list, 0);
        screen = run.settle();
        assertEquals(ChallengeDetailsActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("How fast can you do 100 kettlebell swings?"));
        assertTrue(AppRun.texts(screen).contains("Test Member"));
        // The leaderboard read from the backend must hold exactly one record before the entry is
        // deleted.
        assertEquals(1, backendGet("challenger@example.com", "users/challenges/ch-100-swings/leaderboard/1/10").path("totalRecords").asInt());
        screen.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialog(screen, "ChallengeDetailsOptionsFragment").findViewById(R.id.deleteEntry).performClick();
        // `screen` is reassigned in this method, so it cannot be used inside the lambda. The
        // effectively final copy `details` is used instead.
        Activity details = screen;
        run.until(() -> AppRun.texts(details).contains(details.getString(R.string.remove_leaderboard_entry_success_message)));
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.remove_leaderboard_entry_success_message)));
        // The success is shown as text on the screen. No toast may appear.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, backendGet("challenger@example.com", "users/challenges/ch-100-swings/leaderboard/1/10").path("totalRecords").asInt());
    }

    /** The phone turned on a challenge's details, then the member's own entry removed: the leaderboard shown reloads, empty. */
    @Test
    public void challengeDetailsTurnedRemovesOwnEntry() throws Exception {
        AppRun run = new AppRun().storedLogIn("turner@example.com", "secret12");
        backendSend("turner@example.com", "POST", "users/challengeresults",
                "{\"userWorkoutTag\":\"ch-100-swings\",\"durationSeconds\":95,\"tag\":\"r-swings-2\"}");
        Activity screen = run.launch();
        screen = ClassesJobsTest.fromDrawer(run, screen, R.id.Challenges);
        tapRow((ListView) screen.findViewById(R.id.challenge_list), 0);
        screen = run.settle();
        assertTrue(AppRun.texts(screen).contains("Test Member"));
        // A copy of the current configuration is turned to landscape, so the original
        // configuration object is left as it was.
        android.content.res.Configuration turned = new android.content.res.Configuration(screen.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The last controller drives the top activity. `visible()` makes its window shown after
        // the configuration change.
        run.controllers.get(run.controllers.size() - 1).configurationChange(turned).visible(); // the new screen's window shown, as a phone shows it
        // The activity may have been recreated by the change, so the top screen is fetched again
        // before it is used.
        screen = run.settle();
        assertEquals(ChallengeDetailsActivity_.class, screen.getClass());
        ClassesJobsTest.touch(screen.findViewById(R.id.menu_more_button));
        run.settle();
        ClassesJobsTest.touch(dialog(screen, "ChallengeDetailsOptionsFragment").findViewById(R.id.deleteEntry));
        Activity details = screen;
        run.until(() -> AppRun.texts(details).contains(details.getString(R.string.remove_leaderboard_entry_success_message)));
        assertTrue(AppRun.texts(details).contains(details.getString(R.string.remove_leaderboard_entry_success_message)));
        // Removing the entry must leave the details screen on top, and its reloaded leaderboard
        // must no longer show the member.
        assertEquals(details, run.settle());
        assertFalse(AppRun.texts(details).contains("Test Member"));
    }

    /** A search by the name of a challenge that is not visible to the member lists nothing. */
    @Test
    public void challengeSearchLeavesOutHiddenChallenges() throws Exception {
        AppRun run = new AppRun().storedLogIn("hidden@example.com", "secret12");
        Activity screen = ClassesJobsTest.fromDrawer(run, run.launch(), R.id.Challenges);
        View filters = screen.findViewById(R.id.filters);
        // The search field is opened by touching the tappable view that holds the search icon.
        ClassesJobsTest.touch(ClassesJobsTest.tappable(ClassesJobsTest.withIcon(filters.findViewById(R.id.filter_search))));
        run.settle();
        ((EditText) filters.findViewById(R.id.filter_bar_text)).setText("Row sprint");
        run.settle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.challenge_list)).getAdapter().getCount());
    }

    /** The fragments an activity holds, with their children. */
    private static String fragments(Activity screen) {
        // The result has one space-separated entry per fragment. Each child fragment's simple name
        // follows its parent after a slash. An activity that is not a `FragmentActivity` yields an
        // empty string.
        StringBuilder b = new StringBuilder();
        if (screen instanceof FragmentActivity)
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                b.append(" ").append(f.getClass().getSimpleName());
                for (Fragment c : f.getChildFragmentManager().getFragments()) b.append("/").append(c.getClass().getSimpleName());
            }
        return b.toString();
    }

    /** The view of the dialog fragment of that class that the activity shows. */
    private static View dialog(Activity activity, String simpleName) {
        // The first fragment whose simple name starts with the given name wins. A matching
        // fragment must be a `DialogFragment`, or the cast fails.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().startsWith(simpleName))
                return ((DialogFragment) f).getDialog() != null ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
        throw new AssertionError("no dialog " + simpleName);
    }

    /**
     * Returns the adapter position of the first item whose `getName()` equals the name. The call
     * goes through reflection, so any item type with that method works. Null items are skipped,
     * and an item without the method throws.
     */
    private static int rowOf(Adapter a, String name) throws Exception {
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o != null && name.equals(o.getClass().getMethod("getName").invoke(o))) return i;
        }
        throw new AssertionError("no row " + name);
    }

    /** A finger on the name of the list's row at that position of its adapter. */
    private static void tapRow(ListView list, int position) {
        // Header rows come before adapter rows in a `ListView`, so the adapter position is shifted
        // by the header count.
        ClassesJobsTest.tapRowAt(list, position + list.getHeaderViewsCount());
    }

    static String token(String email) {
        // `peekAuthToken` reads the token cached for the app's account without prompting, and
        // returns null when none is stored for the member.
        Account account = new Account(email, AccountGeneral.ACCOUNT_TYPE);
        return AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
    }

    /** What the backend holds for the member, read through its API with the member's stored token. */
    static JsonNode backendGet(String email, String path) throws Exception {
        // `path` is appended to the API base, so callers pass paths without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v1/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token(email));
        // A 404 becomes an empty array, so callers can check `size()` or use `path(0)` and get a
        // missing node instead of an exception.
        if (c.getResponseCode() == 404) return new ObjectMapper().createArrayNode();
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /** What the member did earlier on another device, sent to the backend as the app sends it. */
    static void backendSend(String email, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v1/" + path).openConnection();
        // `setDoOutput` makes the connection send the request body. `getOutputStream` then writes
        // the JSON as UTF-8.
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token(email));
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The call fails the test unless the status is below 300. The message gives the method,
        // path and status to make the failing call clear.
        assertTrue(method + " " + path + " " + c.getResponseCode(), c.getResponseCode() < 300);
    }
}
