/*
 * Drives the last lifestyle page. setUp resets the hint counter, loads the help strings, hides
 * skip and goes straight to the finished view with its title, background and step figure. The next
 * and exit buttons drive a walk through the help strings, showing each one with an "n/total"
 * counter. When the walk ends, it also falls back to the finished view. The calorie value arrives
 * later through an ActiveCalorieEvent, which replaces the progress bar with the number.
 */
package com.valravan.droiduk.setup.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.support.events.ActiveCalorieEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Last page of the lifestyle pager. It shows the step count used for the calorie figure and the
 * active calorie value once it arrives.
 */
@EFragment(R.layout.fragment_lifestyle_help)
public class LifestyleHelpFragment extends EventToolbarBaseFragment {

    @FragmentArg
    boolean workoutDetail;

    @ViewById(R.id.skip)
    TextView skip;

    @ViewById(R.id.steps)
    TextView steps;

    @ViewById
    TextView stepCalories;

    /**
     * Fixed step count shown in the steps view. LifestyleTrackingFragment passes the same 5000 to
     * calculateActiveCalorie.
     */
    private final int stepsCountCalCalories = 5000;

    @ViewById
    RelativeLayout hintLayout;

    @ViewById
    RelativeLayout mainLayout;

    @ViewById
    ScrollView parentLayout;

    @ViewById(R.id.list_item_icon)
    ImageView imageView;

    @ViewById(R.id.exit)
    TextView exit;

    @ViewById(R.id.hint_detail)
    TextView hintDetail;

    @ViewById(R.id.next)
    TextView next;

    /**
     * Index of the help string on screen, reset to 0 in setUp.
     */
    int count;

    @ViewById
    ProgressBar progressBar;

    @ViewById(R.id.counter)
    TextView counter;

    @StringRes(R.string.CF_SKIP_FOR_NOW)
    String skipNow;

    String[] lifestyleHelp;

    @Pref
    protected ValraVanPreferences_ preferences;

    @Bean
    WorkoutUtility workoutUtility;

    @AfterViews
    void setUp() {
        count = 0;
        setupStringArray();

        // setUp hides skip, so skip() only runs if something makes the view visible again.
        skip.setVisibility(View.GONE);
        hintFinishedView();
    }

    void setupStringArray() {
        lifestyleHelp = StringArray.setupLifestyleHelp(getActivity());
    }

    void hintFinishedView() {
        setTitle(R.string.active_calorie_tracking);
        parentLayout.setBackgroundResource(R.drawable.active_calorie_tracking_bg);
        mainLayout.setVisibility(View.VISIBLE);
        // Shows the step count the calorie figure is based on. The calorie figure is filled in
        // separately by onEventMainThread.
        steps.setText(String.valueOf(stepsCountCalCalories));
    }


    @Click(R.id.skip)
    void skip() {
        // Leaves setup by opening the dashboard through the core activity.
        getCoreActivity().startDashboard();
    }

    @Click(R.id.next)
    void next() {

        // Advances while a later string exists. With five strings, taps move count from 0 to 4 and
        // show counters 2/5 through 5/5. At count 4 the button reads Done and exit is hidden. On
        // the next tap 4 is not below 4, so the finished view is shown.
        if(count < (lifestyleHelp.length - 1)) {
            count++;
            hintDetail.setText(lifestyleHelp[count]);
            // count + 1 is summed before the string is joined, so a count of 2 reads "3/5" and not
            // "21/5".
            counter.setText(count + 1 + "/" + lifestyleHelp.length);
            switch(count)  {
                case 4:
                    next.setText(getActivity().getResources().getString(R.string.CF_DONE));
                    exit.setVisibility(View.INVISIBLE);
                    break;
            }
        } else
            hintFinishedView();
    }

    @Click(R.id.exit)
    void exit() {
        // Exit ends the hint walk at once, whichever string is showing.
        hintFinishedView();
    }

    public void onEventMainThread(ActiveCalorieEvent event) {
        // The progress bar stands in for the calorie value until this event arrives on the main
        // thread.
        progressBar.setVisibility(View.GONE);
        stepCalories.setText(String.valueOf(event.getActiveCalorie()));
    }


}
