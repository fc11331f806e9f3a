/*
 * Shared base for workout-complete screens. Subclasses render the content, post the result, and
 * decide how to finish. The Done button posts the result first. It then finishes directly for
 * timed or challenge workouts, or opens the burn-rate screen for the others. onActivityResult
 * sends each returning request code to re-rendering, finishing, or returning a completion result
 * to the caller.
 */
package com.valravan.droiduk.perform;

import android.app.Activity;
import android.content.Intent;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.BurnRateActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class BaseWorkoutCompleteActivity extends BaseActionBarActivity {

    protected static final int LIFESTYLE_RESULT_CODE = 10001;
    protected static final int BURN_RATE_RESULT_CODE = 11002;
    protected static final int FACEBOOK_SHARE_RESULT_CODE = 11003;
    protected static final int STAGE_COMPLETE_RESULT_CODE = 11004;
    /**
     * Set when the share screen returns, so subclasses can tell whether sharing already happened.
     */
    protected boolean isFacebookShareAlreadyTriggered = false;

    @Extra("workoutResult")
    public WorkoutResult workoutResult;

    @UiThread
    public void afterFetchingData() {
        renderContent();
    }

    // region abstract methods

    public abstract void renderContent();

    public abstract void postWorkoutResultObjectToServerAfterCreatingAllMetrices();

    protected abstract void finishActivityOnActivityResult();

    protected abstract boolean isChallenge();

    protected abstract boolean isTimed();

    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the lifestyle request needs RESULT_OK. The other request codes are handled whatever
        // the result code is.
        if (resultCode == Activity.RESULT_OK && requestCode == LIFESTYLE_RESULT_CODE) {
            renderContent();
            startCalorieCalculation();
        } else if (requestCode == BURN_RATE_RESULT_CODE) {
            finishActivityOnActivityResult();
        } else if (requestCode == FACEBOOK_SHARE_RESULT_CODE) {
            isFacebookShareAlreadyTriggered = true;
            finishActivityOnActivityResult();
        } else if (requestCode == STAGE_COMPLETE_RESULT_CODE) {
            // Passes the completion flags and the workout's completed date back to the caller,
            // then closes this screen with the slide-out animation.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("tappedDone", true);
            returnIntent.putExtra("plan_logged", true);
            returnIntent.putExtra("completed_date", workoutResult.getCompletedDate());
            setResult(RESULT_OK, returnIntent);
            this.finish();
            useSlideOutTransition();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click(R.id.header_done_button)
    public void onDoneButtonClicked() {
        postWorkoutResultObjectToServerAfterCreatingAllMetrices();
        if (isTimed() || isChallenge()) {
            finishActivityOnActivityResult();
        } else {
            // The workout's intensity level is passed as the starting burn rate, and the reply is
            // handled under BURN_RATE_RESULT_CODE.
            Intent intent = new Intent(BurnRateActivity_.intent(this).workoutResult(workoutResult)
                    .mBurnRate(workoutResult.getIntensityLevel()).get());
            startActivityForResult(intent, BURN_RATE_RESULT_CODE);
            useSlideInTransition();
        }
    }

    /**
     * Empty hook that runs after a lifestyle result re-renders the screen, for subclasses to
     * override.
     */
    public void startCalorieCalculation() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the screen here, and the overriding post
        // method decides what happens next.
        postWorkoutResultObjectToServerAfterCreatingAllMetrices();
    }
}
