/*
 * Shows a one-step quick start hint for replacing an exercise and then returns to the screen that
 * opened it. Once the views are bound, setup shows the hint text, a "1/N" counter and a single
 * done button. The done button and the back key both end the screen through finishActivity, which
 * hands the two received extras back unchanged with RESULT_OK.
 */
package com.valravan.droiduk.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.support.models.WorkoutExercise;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Quick Start Guide for Replace Exercise
 */
@EActivity(R.layout.activity_perform_guide)
public class ReplaceExerciseGuide extends CoreActivity {

    @Extra
    String suggested;

    @Extra
    WorkoutExercise targetedWorkoutExercise;

    @ViewById(R.id.next)
    TextView next;

    @ViewById(R.id.exit)
    TextView exit;

    @ViewById(R.id.hint_detail)
    TextView hintDetail;

    @ViewById(R.id.counter)
    TextView counter;

    @ViewById(R.id.list_item_icon)
    ImageView imageView;

    int count;

    String[] performWorkoutHints;

    @AfterViews
    void setup() {
        // Only the first hint is ever shown, so the hint array must hold at least one entry or the
        // index below throws.
        count = 0;
        setupStringArray();
        hintDetail.setText(performWorkoutHints[count]);
        // count + 1 is added as an int before the string is joined, so with five hints this reads
        // "1/5" rather than "01/5".
        counter.setText(count + 1 + "/" + performWorkoutHints.length);
        exit.setVisibility(View.INVISIBLE);
        next.setText(getResources().getString(R.string.CF_DONE));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    void setupStringArray() {
        performWorkoutHints = StringArray.replaceExerciseHints(this);
    }

    @Override
    public void finishActivity() {
        // Hand the extras back to the caller so it can continue the replacement
        Intent returnIntent = new Intent();
        // These are the same keys the extras arrived under; either value is null if the launch
        // intent lacked it.
        returnIntent.putExtra("suggested", suggested);
        returnIntent.putExtra("targetedWorkoutExercise", targetedWorkoutExercise);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like done, so the caller gets RESULT_OK with the extras instead of the
        // default cancelled result.
        finishActivity();
    }
}
