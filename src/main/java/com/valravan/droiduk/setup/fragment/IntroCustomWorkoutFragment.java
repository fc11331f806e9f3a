/*
 * Shows the opening screen of workout generation. While it is shown, the options button and up
 * navigation are hidden. Next replaces the container with CustomWorkoutPreferencesFragment and
 * forwards the setUp flag; Skip opens the dashboard and finishes the host.
 */
package com.valravan.droiduk.setup.fragment;

import android.view.View;
import android.widget.TextView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_intro_custom_workout)
public class IntroCustomWorkoutFragment extends ToolbarBaseFragment {

    @FragmentArg
    boolean setUp;

    @ViewById(R.id.next)
    com.selrolin.fontify.Button next;

    @ViewById(R.id.skip)
    TextView skip;

    @StringRes(R.string.CF_SKIP_FOR_NOW)
    String skipNow;

    @AfterViews
    void setUp() {
        ((GenerateCustomFitWorkoutsActivity) getActivity()).updateOptionsButton(View.GONE);
        getBaseActionBarActivity().setDisplayHomeAsUpEnabled(false);
        setTitle(R.string.CF_GENERATE_WORKOUT);
    }

    @Click(R.id.next)
    void next() {
        CustomWorkoutPreferencesFragment preferencesFragment = CustomWorkoutPreferencesFragment_
                .builder()
                .setUp(setUp)
                .build();
        // Uses replace without adding to the back stack, so Back does not return to this intro.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, preferencesFragment).commit();
    }

    @Click(R.id.skip)
    void skip() {
        // Starts the dashboard first, then finishes the host, so the user lands on the dashboard.
        getCoreActivity().startDashboard();
        getCoreActivity().finish();
    }
}
