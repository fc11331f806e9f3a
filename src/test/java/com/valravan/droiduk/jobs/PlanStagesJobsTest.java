package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.StageIntroActivity_;
import com.valravan.droiduk.plan.ViewStageWorkoutActivity_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.valravan.droiduk.jobs.PlansJobsTest.backendGet;
import static com.valravan.droiduk.jobs.PlansJobsTest.backendSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 22, a plan's stages: the next stage's intro, starting it, and a stage's workouts. */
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

    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }
}
