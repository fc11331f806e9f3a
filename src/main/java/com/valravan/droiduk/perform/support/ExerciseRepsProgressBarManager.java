/*
 * Animates an exercise rep bar so that a set number of reps fills a set number of seconds.
 * performRepsInSeconds splits the period into equal rep durations, and oneRep runs the bar's
 * progress from 0 to 1 and back, each half lasting half a rep. The end of the return animation
 * calls oneRepEnded, which reports the count left to the delegate and chains the next rep.
 * inProgress and startTime are shared by these steps: pause clears both and cancels the animators,
 * and performRemainingRepsInSeconds restarts from repsRemaining.
 */
package com.valravan.droiduk.perform.support;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.valravan.droiduk.exercise.views.ExerciseRepsProgressBar;

public class ExerciseRepsProgressBarManager {
    ExerciseRepsProgressBar progressBar;
    int totalReps, totalPeriod, repsRemaining, oneRepDurationInMilliseconds;
    ExerciseRepsProgressBarManagerDelegate delegate;
    boolean inProgress = false;

    ObjectAnimator goAhead, goBack;
    long startTime = 0;
    public ExerciseRepsProgressBarManager(ExerciseRepsProgressBar b) {
        progressBar = b;
    }

    public void setProgressBar(ExerciseRepsProgressBar b) {
        progressBar = b;
    }

    public void showBar() {
        progressBar.setVisibility(View.VISIBLE);
    }
    public void hideBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing when either argument is zero, so earlier state stays as it was. The rep length
     * is truncated to whole milliseconds: 10 reps in 25 seconds give 2500 ms, and 3 reps in 10
     * seconds give 3333 ms.
     */
    public void performRepsInSeconds(int reps, int period) {
        if (period != 0 && reps != 0) {
            totalReps = reps;
            totalPeriod = period;
            repsRemaining = totalReps;
            inProgress = true;
            oneRepDurationInMilliseconds = (int) ((period / (reps + 0.0)) * 1000);
            startTime = System.currentTimeMillis();
            oneRep(oneRepDurationInMilliseconds);
        }
    }

    /**
     * Starts a fresh run with the reps still left, for example after a pause. totalReps and
     * startTime are reset, so lag is measured from this restart rather than from the first start.
     */
    public void performRemainingRepsInSeconds(int seconds) {
        performRepsInSeconds(repsRemaining, seconds);
    }

    private void oneRep(final long milliseconds) {
        // A zero or negative duration starts no animation, which ends the chain without reaching
        // oneRepEnded.
        if (milliseconds > 0) {
            goAhead = ObjectAnimator.ofFloat(progressBar, "progress", 0f, 1f);
            goAhead.setDuration(milliseconds / 2);
            goAhead.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // pause() clears inProgress before it cancels, and a cancelled animator still
                    // reports its end. This check therefore keeps a paused rep from starting its
                    // return half.
                    if (!inProgress)
                        return;
                    goBack = ObjectAnimator.ofFloat(progressBar, "progress", 1f, 0f);
                    goBack.setDuration(milliseconds / 2);
                    goBack.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            oneRepEnded();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    goBack.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            goAhead.start();
        }
    }

    public void oneRepEnded() {
        repsRemaining--;
        // The delegate is told only counts of zero or more.
        if (delegate != null && repsRemaining >= 0)
            delegate.updateRepsCounter(repsRemaining);
        // The next rep is shortened by the time already lost, so the run tracks the planned total.
        // If a whole rep or more has been lost, the next rep runs at its full duration instead.
        if (repsRemaining > 0 && inProgress == true) {
            // With 2500 ms reps out of 10, after 2 reps the expected time is startTime plus 5000
            // ms. A run at 5300 ms lags by 300 ms, so the next rep lasts 2200 ms. Running ahead
            // gives a negative lag and a longer rep.
            long next = oneRepDurationInMilliseconds - laggingOffset();
            oneRep(next > 0 ? next : oneRepDurationInMilliseconds);
        } else
            inProgress = false;
    }

    public void pause() {
        inProgress = false;
        if (goAhead != null && goAhead.isRunning())
            goAhead.cancel();
        if (goBack != null && goBack.isRunning())
            goBack.cancel();
        startTime = 0;
    }

    public long expectedTimeAfterReps(int reps) {
        return startTime + (oneRepDurationInMilliseconds * reps);
    }

    public long laggingOffset() {
        long currentTime = System.currentTimeMillis();
        long expected = expectedTimeAfterReps(totalReps - repsRemaining);
        return currentTime - expected;
    }
}
