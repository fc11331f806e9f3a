package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.about.AboutFragment_;
import com.valravan.droiduk.challenges.fragments.ChallengesMainFragment_;
import com.valravan.droiduk.clubs.ClubMainFragment_;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.dashboard.SettingsFragment_;
import com.valravan.droiduk.exercise.ExercisesMainFragment_;
import com.valravan.droiduk.help.HelpFragment_;
import com.valravan.droiduk.plan.fragments.PlanFragment_;
import com.valravan.droiduk.profile.UserProfileFragment_;
import com.valravan.droiduk.timetable.TimeNoClubsFragment_;
import com.valravan.droiduk.week.WeekMainFragment_;
import com.valravan.droiduk.workout.MyWorkoutFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Jobs 8, 9, 10, 29, 30: the main menu, dashboard, my week, settings and help. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensJobsTest {

    /** Job 8: each section opens from the drawer menu and fills the main screen. */
    @Test
    public void eachMenuEntryOpensItsSection() throws Exception {
        AppRun run = new AppRun().storedLogIn("menu@example.com", "secret12");
        TopMenuActivity screen = (TopMenuActivity) run.launch();
        Object[][] entries = {
                {R.id.main_button_myweek, WeekMainFragment_.class},
                {R.id.main_button_settings, SettingsFragment_.class},
                {R.id.main_button_club, ClubMainFragment_.class},
                {R.id.time_browse, TimeNoClubsFragment_.class},
                {R.id.exercise_browse, ExercisesMainFragment_.class},
                {R.id.main_button_workouts, MyWorkoutFragment_.class},
                {R.id.main_button_plan, PlanFragment_.class},
                {R.id.challenges, ChallengesMainFragment_.class},
                {R.id.main_button_account, UserProfileFragment_.class},
                {R.id.workout_create, HelpFragment_.class},
                {R.id.knowledge, AboutFragment_.class},
                {R.id.main_button_dashboard, DashboardFragment_.class},
        };
        for (Object[] entry : entries) {
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            drawer.openDrawer(Gravity.START, false);
            screen.findViewById((Integer) entry[0]).performClick();
            assertSame(screen, run.settle());
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            System.out.println("MENU " + entry[1] + " -> " + shown + " " + AppRun.texts(screen));
            assertEquals(entry[1], shown.getClass());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
    }
}
