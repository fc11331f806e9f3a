/*
 * Options sheet for the generated workout list that offers two actions: generate workouts again or
 * open help. Starting again launches the generation screen with the setup flag and no intro,
 * closes this sheet and finishes the current activity. Help opens a holder screen on the
 * workout-choice help page and only closes the sheet.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.Intent;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.support.OptionsFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.generated_workout_option_sheet)
public class GeneratedWorkoutListOptionsFragment extends OptionsFragment{
    /**
     * Passed unchanged to the generation screen; it is false unless the argument is given.
     */
    @FragmentArg
    boolean setup = false;

    @ViewById(R.id.start_again)
    Button start_again;

    @AfterViews
    void setup(){
        // Places the icon on the left of the button and leaves the other sides empty.
        start_again.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.start_again),null,null,null);
    }

    @Click(R.id.start_again)
    void startAgain(){
        // The slide-in transition is requested right after startActivity so it applies to this
        // launch; finishing the current activity means back navigation will not return to it.
        startActivity(GenerateCustomFitWorkoutsActivity_.intent(getActivity()).setup(setup).intro(false).get());
        ((CoreActivity)getActivity()).useSlideInTransition();
        dismissMe();
        ((CoreActivity)getActivity()).finish();
    }

    @Click(R.id.help)
    public void onHelpClicked() {

        Intent intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.CHOOSE_WORKOUT).get();

        // Tells the holder which top-level fragment to show, alongside the help screen type.
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);

        dismissMe();
    }
}
