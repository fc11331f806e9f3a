package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.fasterxml.jackson.databind.JsonNode;
import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.guide.PerformWorkoutGuide_;
import com.valravan.droiduk.perform.PerformActivity_;
import com.valravan.droiduk.perform.PerformWorkoutIntroActivity_;
import com.valravan.droiduk.perform.WorkoutCompleteV2Activity_;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.PlanEquipmentActivity_;
import com.valravan.droiduk.plan.PlanOrStageCompleteInfoActivity_;
import com.valravan.droiduk.plan.StageIntroActivity_;
import com.valravan.droiduk.plan.ViewStageWorkoutActivity_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valravan.droiduk.jobs.PlansJobsTest.backendGet;
import static com.valravan.droiduk.jobs.PlansJobsTest.backendSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A plan's stages: the next stage's intro, starting it, and a stage's workouts. */
@RunWith(RobolectricTestRunner.class)
public class PlanStagesJobsTest {

    /**
     * A member who holds Get Leaner (added on another device: adding here needs a purchase, which
     * stays unpaid) and finished both workouts of stage 1 opens the plan from my plans: the intro of
     * stage 2 comes up, starting it moves the plan to stage 2 at the backend, the metrics tab counts
     * the finished workouts, and the plan's info tab opens a stage's workouts.
     */
    @Test
    public void nextStageIntroStartsStageAndStageWorkoutsShow() throws Exception {
        AppRun run = new AppRun().storedLogIn("stages@example.com", "secret12");
        new ValraVanPreferences_(RuntimeEnvironment.getApplication()).subscribed().put(true); // a subscriber: set paid here, in the test alone
        backendSend("stages@example.com", "POST", "users/plan", "{\"tag\":\"plan-leaner\"}");
        for (String template : new String[] {"tpl-leaner", "tpl-run"})
            backendSend("stages@example.com", "POST", "users/planworkoutresults", "{\"planTag\":\"plan-leaner\",\"stageTag\":\"plan-leaner-s1\",\"workoutTemplateTag\":\""
                    + template + "\",\"userWorkoutResult\":{\"durationSeconds\":1500}}");
        Activity screen = run.launch();
        screen.findViewById(R.id.plan_view).performClick();
        screen = run.settle();
        ListView mine = screen.findViewById(R.id.plan_list);
        ClassesJobsTest.tapRowAt(mine, mine.getHeaderViewsCount());
        screen = run.settle();
        assertEquals(StageIntroActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Stage 2"));
        assertTrue(AppRun.texts(screen).contains("Turn it up"));

        screen.findViewById(R.id.done).performClick();
        screen = run.settle();
        assertEquals(PlanDetailsActivity_.class, screen.getClass());
        run.until(() -> backendGet("stages@example.com", "users/plan").path(0).path("currentActiveStage").asInt() == 1);
        assertEquals(1, backendGet("stages@example.com", "users/plan").path(0).path("currentActiveStage").asInt());

        assertTrue(AppRun.texts(screen).contains("Leaner: kettlebell"));

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        run.settle();
        List<String> metrics = AppRun.texts(screen);
        assertTrue(metrics.toString(), metrics.contains("Workouts completed") && metrics.contains("2/4 "));

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        run.settle();
        List<View> viewWorkouts = views(screen.getWindow().getDecorView(), R.id.stage_view_workouts);
        assertTrue(AppRun.texts(screen).contains("Build the base."));
        viewWorkouts.get(0).performClick();
        screen = run.settle();
        assertEquals(ViewStageWorkoutActivity_.class, screen.getClass());
        List<String> texts = AppRun.texts(screen);
        assertTrue(texts.toString(), texts.contains("Leaner: body weight") && texts.contains("Run intervals"));
    }

    /**
     * A member who holds Get Leaner opens stage 1's workouts from the plan's info tab: Run
     * intervals, a workout of the member's own, shows its intensity and skill levels (5 and 2).
     */
    @Test
    public void aStageWorkoutOfTheMembersOwnShowsItsLevels() throws Exception {
        String email = "stagelevels@example.com";
        AppRun run = new AppRun().storedLogIn(email, "secret12");
        Activity screen = openGetLeaner(run, email);

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        run.settle();
        views(screen.getWindow().getDecorView(), R.id.stage_view_workouts).get(0).performClick();
        screen = run.settle();
        assertEquals(ViewStageWorkoutActivity_.class, screen.getClass());
        List<String> levels = new ArrayList<>();
        for (int id : new int[] {R.id.intensity_value, R.id.skill_value})
            for (View level : views(screen.getWindow().getDecorView(), id))
                levels.add(((TextView) level).getText().toString());
        assertEquals(AppRun.texts(screen).toString(), Arrays.asList("5", "2"), levels);
    }

    /**
     * A member adds Get Leaner (on another device: adding here needs a purchase, which stays
     * unpaid). A finger on its first workout, which comes in the plan's training styles, opens the
     * equipment list; back changes nothing; Hybrid and Done make the workout at the backend, and
     * it opens. Performed by finger, it ends on the plan's complete screen and the plan moves on at
     * the backend; Run intervals, the stage's last, then ends on the stage-complete screen.
     */
    @Test
    public void aPlanWorkoutChosenAndPerformedCountsForThePlan() throws Exception {
        String email = "planperform@example.com";
        AppRun run = new AppRun().storedLogIn(email, "secret12");
        Activity plan = openGetLeaner(run, email);

        ClassesJobsTest.touch(ClassesJobsTest.textView(plan.getWindow().getDecorView(), "Leaner: body weight", true));
        Activity screen = run.settle();
        assertEquals(PlanEquipmentActivity_.class, screen.getClass());
        screen.onBackPressed();
        assertEquals(plan, run.settle());
        assertTrue(firstWorkout(email).isMissingNode()); // nothing made
        assertTrue(AppRun.texts(plan).contains("Leaner: body weight"));

        ClassesJobsTest.touch(ClassesJobsTest.textView(plan.getWindow().getDecorView(), "Leaner: body weight", true));
        screen = run.settle();
        ListView styles = screen.findViewById(R.id.list);
        ClassesJobsTest.tapRowAt(styles, styles.getHeaderViewsCount() + 1); // Hybrid: the kettlebell workout
        run.settle();
        WorkoutJobsTest.rowsRead(styles); // the chosen row's words read on its colour
        ClassesJobsTest.touch(screen.findViewById(R.id.doneBtn));
        Activity details = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, details.getClass());
        assertEquals("Leaner: kettlebell", firstWorkout(email).path("name").asText());
        assertTrue(AppRun.texts(details).contains("Leaner: kettlebell"));

        ClassesJobsTest.touch(details.findViewById(R.id.start_workout));
        assertEquals(PerformWorkoutGuide_.class, run.settle().getClass());
        ClassesJobsTest.touch(run.top().findViewById(R.id.exit)); // the first perform's guide, left at once
        screen = performToTheEnd(run);
        assertEquals(WorkoutCompleteV2Activity_.class, screen.getClass());
        assertEquals(plan, WorkoutJobsTest.rateLevelEight(run, screen));
        run.until(() -> progress(email) == 25);
        assertEquals(25, progress(email));

        ((RecyclerView) plan.findViewById(R.id.recyclerview)).scrollToPosition(2); // the plan's list swiped on to the stage's last
        run.settle();
        ClassesJobsTest.touch(ClassesJobsTest.textView(plan.getWindow().getDecorView(), "Run intervals", true));
        details = run.settle();
        assertEquals(WorkoutDetailsActivity_.class, details.getClass());
        ClassesJobsTest.touch(details.findViewById(R.id.start_workout));
        screen = performToTheEnd(run);
        assertEquals(WorkoutCompleteV2Activity_.class, screen.getClass());
        screen = WorkoutJobsTest.rateLevelEight(run, screen);
        assertEquals(PlanOrStageCompleteInfoActivity_.class, screen.getClass());
        assertTrue(AppRun.texts(screen).contains("Stage 1 complete."));
        run.until(() -> progress(email) == 50);
        assertEquals(50, progress(email));
    }

    /**
     * A subscriber whose Get Leaner was added on another device: the plans section, then a finger
     * on the plan in my plans: its details.
     */
    private static Activity openGetLeaner(AppRun run, String email) throws Exception {
        new ValraVanPreferences_(RuntimeEnvironment.getApplication()).subscribed().put(true); // a subscriber: set paid here, in the test alone
        backendSend(email, "POST", "users/plan", "{\"tag\":\"plan-leaner\"}");
        Activity screen = run.launch();
        screen.findViewById(R.id.plan_view).performClick();
        screen = run.settle();
        ListView mine = screen.findViewById(R.id.plan_list);
        ClassesJobsTest.tapRowAt(mine, mine.getHeaderViewsCount());
        Activity plan = run.settle();
        assertEquals(PlanDetailsActivity_.class, plan.getClass());
        return plan;
    }

    /** The workout of the member's plan's first stage workout, as the backend holds it (missing until the member chooses). */
    private static JsonNode firstWorkout(String email) throws Exception {
        return backendGet(email, "users/plan").path(0).path("premiumPlanStage").path(0).path("stageDetail").path(0).path("userWorkout");
    }

    /** The member's plan's progress, in percent, as the backend holds it. */
    private static int progress(String email) throws Exception {
        return backendGet(email, "users/plan").path(0).path("planProgress").asInt();
    }

    /** From a workout's intro on: Done, then the player run to its end, each set of reps ticked off by finger; the screen after it. */
    private static Activity performToTheEnd(AppRun run) throws Exception {
        Activity intro = run.settle();
        assertEquals(PerformWorkoutIntroActivity_.class, intro.getClass());
        ClassesJobsTest.touch(intro.findViewById(R.id.done));
        Activity player = run.settle();
        assertEquals(PerformActivity_.class, player.getClass());
        for (int second = 0; second < 3600 && !player.isFinishing(); second++) {
            View tick = player.findViewById(R.id.btnComplete);
            if (tick != null && tick.isShown()) AppRun.touch(tick);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(player + " still plays", player.isFinishing());
        return run.settle();
    }

    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }
}
