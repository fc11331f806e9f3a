/*
 * One page of a three-step workout guide shown inside WorkoutGuideActivity's pager, chosen by the
 * position argument. init fills the page counter, text and image for that position, and the last
 * page hides Exit and turns Next into Done. Exit, or Next on the last page, opens the workout
 * chooser with the host's setup flag, option flag and workout list, then finishes the guide; Next
 * on any other page moves the host pager forward by one.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_workout_guide)
public class WorkoutGuideFragment extends Fragment
{
    @FragmentArg
    public int position;

    @ViewById(R.id.pageNoWorkoutGuide)
    TextView pageNoWorkoutGuide;
    @ViewById(R.id.exitWorkoutGuide)
    TextView exitWorkoutGuide;
    @ViewById(R.id.nextWorkoutGuide)
    TextView nextWorkoutGuide;
    @ViewById(R.id.contentWorkoutGuide)
    TextView contentWorkoutGuide;
    @ViewById(R.id.imageViewGuide)
    ImageView imageViewGuide;




    @AfterViews
    public void init()
    {
        // Counter is one-based against a fixed total of three; for example position 1 shows "2/3".
        pageNoWorkoutGuide.setText((position + 1) + "/3");

        // Positions other than 0 to 2 match no case and keep the layout's own text and image.
        switch (position)
        {
            case 0:
                contentWorkoutGuide.setText(getResources().getString(R.string.workout_guid_content_1));
                imageViewGuide.setImageResource(R.drawable.guide1);
                break;
            case 1:
                contentWorkoutGuide.setText(getResources().getString(R.string.CF_WORKOUT_GUIDE_TEXT_2));
                imageViewGuide.setImageResource(R.drawable.guide2);

                break;
            case 2:
                exitWorkoutGuide.setVisibility(View.INVISIBLE);
                contentWorkoutGuide.setText(getResources().getString(R.string.workout_guid_content_3));
                imageViewGuide.setImageResource(R.drawable.guide3);

                nextWorkoutGuide.setText(getResources().getString(R.string.CF_DONE));
                break;
        }
    }

    @Click({R.id.exitWorkoutGuide})
    public void onExitClick()
    {
        startWorkoutActivity();
    }

    public void startWorkoutActivity()
    {
        // Casts the host to WorkoutGuideActivity and reads its extras to pass them on, so this
        // fragment only works inside that activity.
        Intent intent = WorkoutMainActivity_.intent(this).setup(((WorkoutGuideActivity) getActivity()).setup).show_workout_option(
                ((WorkoutGuideActivity) getActivity()).show_workout_option).pageTitle(
                getString(R.string.CF_CHOOSE_WORKOUT)).get();
        // The list is added directly under the "workout_list" key instead of through the builder.
        intent.putExtra("workout_list", ((WorkoutGuideActivity) getActivity()).workout_list);
        startActivity(intent);
        ((CoreActivity) getActivity()).useSlideInTransition();
        // Finishing removes the guide from the back stack, so Back from the chooser does not
        // return here.
        getActivity().finish();
    }

    @Click({R.id.nextWorkoutGuide})
    public void onNextClick()
    {
        // True only on the last page (position 2); for position 0 the pager moves to position 1.
        if(3 ==(position+1))
        {
            startWorkoutActivity();
        }
        else{
            ((WorkoutGuideActivity) getActivity()).setViewPagerPosition(position+1);
        }


    }

}
