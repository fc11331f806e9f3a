package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 25-28: metrics, profile, custom fit set-up, on-demand classes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void explore() throws Exception {
        AppRun run = new AppRun().storedLogIn("explore@example.com", "secret12");
        Activity screen = run.launch();
        System.out.println("SCREEN " + screen.getClass() + " " + AppRun.texts(screen));
        screen = tap(run, screen, R.id.main_button_account);
        System.out.println("SCREEN " + screen.getClass() + " " + AppRun.texts(screen));
        dump(screen);
        screen = tap(run, screen, R.id.menu_more_button);
        dump(screen);
        screen = tap(run, screen, R.id.editProfileBtn);
        System.out.println("SCREEN " + screen.getClass() + " " + AppRun.texts(screen));
        screen.onBackPressed();
        screen = run.settle();
        System.out.println("SCREEN " + screen.getClass() + " " + AppRun.texts(screen));
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        screen = run.settle();
        System.out.println("SCREEN " + screen.getClass() + " " + AppRun.texts(screen));
    }

    private static Activity tap(AppRun run, Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        if (v == null) v = inDialogs((FragmentActivity) screen, id);
        v.performClick();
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

    private static void dump(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f.getClass() + " " + f.isVisible());
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) System.out.println("  DIALOG");
        }
    }
}
