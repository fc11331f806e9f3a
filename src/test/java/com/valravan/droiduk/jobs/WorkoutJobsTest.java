package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.view.View;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16-18, 20, 21, 31: workouts. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    @Test
    public void probe() throws Exception {
        AppRun run = new AppRun().storedLogIn("browse@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.main_button_workouts).performClick();
        screen = run.settle();
        System.out.println("SCREEN " + screen.getClass() + " " + AppRun.texts(screen));
        android.widget.ListView list = screen.findViewById(R.id.list);
        System.out.println("LIST " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h " + list.getHeight() + " frame h " + screen.findViewById(R.id.frame_container).getHeight());
    }
}
