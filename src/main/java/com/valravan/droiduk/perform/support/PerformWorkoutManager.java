/*
 * Runs the per-second timer behind a workout-perform screen and tracks how long each set, rest and
 * exercise actually took. A Handler reposts a Runnable every second; each tick walks two state
 * machines, one for the exercise (countdown, held countdown, in progress, paused, ended) and one
 * for the current set (active, no duration, between unilateral sides, rest, ended). The fragment
 * delegate supplies workout exercises, loads sets and exercises, renders the UI and computes
 * calories, so it must be set, along with the exercise, its sets and the current set, before the
 * timer starts. Challenge mode derives counters from wall-clock time instead of counting ticks. A
 * map keyed by exercise index records finished exercises and can be stored in and restored from
 * preferences as a comma-separated list.
 */
package com.valravan.droiduk.perform.support;

import android.os.Handler;
import android.util.Log;

import com.valravan.droiduk.perform.fragments.BasePerformFragment;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.HashMap;
import java.util.Set;

import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

public class PerformWorkoutManager implements ExerciseRepsProgressBarManagerDelegate
{

    /**
     * Seconds used as the active time of every rep or length set; handleNonChallengeTick stops
     * advancing once progressSetSeconds reaches one less than this, unless the workout is neither
     * rep/length based nor timed.
     */
    public static final int MAX_REP_DURATION = 3600;

    /**
     * Seconds the SET_COMPLETED_ONCE state waits, counted in progressSetSeconds, before the second
     * side of a unilateral set starts.
     */
    public static final int WAITING_TIME_BETWEEN_UNILATERAL_SETS = 3;

    public static final int MIN_WAITING_TIME_BETWEEN_EXERCISES = 5;

    public static final int MAX_WAITING_TIME_BETWEEN_EXERCISES = 8;

    /**
     * Static and mutable, so it is shared by every manager; each constructor resets it to the
     * maximum, and end and endPause skip the between-exercise countdown when it is 0.
     */
    public static int WAITING_TIME_BETWEEN_EXERCISES = MAX_WAITING_TIME_BETWEEN_EXERCISES;

    /**
     * Loaded by setExerciseIndexAndResetSet; isRepOrLengthBased reads it, so it must be present
     * before loadCurrentSet or the first tick.
     */
    private WorkoutExercise workoutExercise;

    /**
     * WAIT is a running countdown before an exercise and HOLD the same countdown stopped; PAUSED
     * is a stopped exercise, and ENDED makes the timer task stop reposting itself.
     */
    public enum ExerciseState
    {
        EXERCISE_WAIT, EXERCISE_HOLD, EXERCISE_NOT_STARTED, EXERCISE_IN_PROGRESS, EXERCISE_PAUSED, EXERCISE_ENDED
    }

    /**
     * SET_NO_DURATION marks a set with no active time, which also stops the timer task;
     * SET_COMPLETED_ONCE is the gap between the two sides of a unilateral set.
     */
    public enum SetState
    {
        SET_NOT_STARTED, SET_IN_PROGRESS, SET_NO_DURATION, SET_COMPLETED_ONCE, SET_REST, SET_ENDED
    }

    private static final String TAG = "PerformWorkout";

    private ExerciseState state = ExerciseState.EXERCISE_NOT_STARTED;

    private SetState setState = SetState.SET_NOT_STARTED;

    /**
     * Seconds taken off recorded times when the UI has not yet caught up with the last tick
     * (updatedInUI false); both the challenge constructor and setUpIfChallenge set it to 0.
     */
    private int LAG_PER_SET = 1;

    /**
     * Ticks counted in the current phase; during the countdown it is compared with
     * WAITING_TIME_BETWEEN_EXERCISES to decide when the exercise begins.
     */
    private int progressSeconds = 0;

    /**
     * Seconds into the current set, running on through its rest; compared with activeSetTime and
     * totalSetTime to end each phase, and never left below -1 after a tick.
     */
    private int progressSetSeconds = 0;

    /**
     * Active time plus rest seconds of the current set, the value progressSetSeconds must reach
     * for a rest to end.
     */
    private int totalSetTime = 0;

    private int activeSetTime = 0;

    private int totalSets = 0;

    /**
     * Zero-based index of the current set; -1 until setSetIndex is called.
     */
    private int setIndex = -1;

    private int exerciseIndex = -1;

    private int totalNumberOfExercisesInWorkout = 0;

    private Exercise currentExercise = null;

    private ExerciseSet currentSet = null;

    private BasePerformFragment delegate = null;

    private PerformWorkoutSoundManager soundManager = null;

    private boolean soundEnabled = true;

    private boolean canTrackWeight = false;

    private boolean isSkipped = false;

    /**
     * Seconds shown on the progress bar; skips add the unplayed part of a phase and
     * resetCurrentSlot subtracts whole sets again.
     */
    private int progressCounter = 0;

    /**
     * Seconds actually spent in the current active set or rest; resetCounters zeroes it and it is
     * written into the set's actual time or actual rest time.
     */
    private int actualSetRestTime = 0;

    /**
     * Part of progressCounter earned in the current phase, so a skip can swap it for the full
     * configured time.
     */
    private int actualProgressTime = 0;

    /**
     * Planned length of the current phase: timePerRep times reps for rep or length sets, the set
     * duration otherwise, and the rest seconds once moveToRestOrEnd enters a rest.
     */
    private int configuredTime = 0;

    private int actualWorkoutTimeCounter = 0;

    /**
     * Cleared by each tick that moves the workout time and set via setUpdatedInUI; while it is
     * false, manageLag and setCurrentSetValues subtract LAG_PER_SET.
     */
    private boolean updatedInUI = true;

    /**
     * When true, the next challenge tick leaves all counters alone once and clears the flag.
     */
    private boolean pauseCounter = false;
    
    /**
     * Milliseconds between starting or resuming the timer and its first tick.
     */
    private int POST_DELAY_START = 100;

    /**
     * Wall-clock millis the challenge exercise clock counts from; tick copies
     * challengeSetStartTime into it when the countdown ends.
     */
    private long challengeStartTime = 0;

    /**
     * Wall-clock millis the current challenge phase counts from, set by resetCounters.
     */
    private long challengeSetStartTime = 0;

    /**
     * Keys are exercise indexes already done; values are the set index written by updateHistory,
     * or 0 when added by addCurrentExerciseToHistory or loadWorkoutProgress.
     */
    private HashMap<Integer, Integer> history = new HashMap<Integer, Integer>();

    private boolean completedChallenge;

    public PerformWorkoutManager()
    {
        WAITING_TIME_BETWEEN_EXERCISES = MAX_WAITING_TIME_BETWEEN_EXERCISES;
    }
    
    /**
     * Challenges record no UI lag, so LAG_PER_SET is dropped to 0; the shared waiting time is
     * reset as in the default constructor.
     */
    public PerformWorkoutManager(boolean isChallenge){
    	if (isChallenge) LAG_PER_SET = 0;
    	WAITING_TIME_BETWEEN_EXERCISES = MAX_WAITING_TIME_BETWEEN_EXERCISES;
    }

    /**
     * Asks the delegate whether this is a challenge, so setDelegate must come first.
     */
    public void setUpIfChallenge()
    {
        if (isChallenge())
        {
            LAG_PER_SET = 0;
        }
    }

    /**
     * Ends the current phase early. From a running countdown the exercise starts at once; from a
     * held countdown it starts and is paused at the first set. From a paused or running exercise
     * it records elapsed time, fills progressCounter up to the phase's configured length and moves
     * progressSetSeconds to the phase end so determineSetState advances. isSkipped stops
     * determineSetState from overwriting the recorded time with the full duration;
     * determineSetState clears it again.
     */
    public void skip()
    {
        Log.d(TAG, "skip start");
        isSkipped = true;
        // Next stays disabled until determineSetState re-enables it at its end.
        delegate.enableDisableNext(false);
        switch (state)
        {
            case EXERCISE_WAIT :
                // start sees state WAIT, switches to EXERCISE_IN_PROGRESS and restarts the timer;
                // determineSetState then moves the set out of SET_NOT_STARTED.
                start();
                determineSetState();
                break;
            case EXERCISE_HOLD :
                start();
                pause();
                determineSetState();
                updateTimerLabel();
                delegate.showPause(true);
                break;
            case EXERCISE_PAUSED :
                switch (setState)
                {
                    case SET_IN_PROGRESS :
                        // Removes the pending UI lag from the counters before they are recorded.
                        manageLag(false);
                        // For a unilateral set the first side only stores its time; the second
                        // side adds to it and triggers the calorie calculation, e.g. 20 s then 18
                        // s gives an actual time of 38.
                        if (currentSet.isUnilateral())
                        {
                            if (currentSet.getPerformMode() != 1)
                            {
                                currentSet.setActualTime(actualSetRestTime);
                            }
                            else
                            {
                                currentSet.setActualTime(currentSet.getActualTime() + actualSetRestTime);
                                completedSetOrRest(false);
                            }
                        }
                        else
                        {
                            currentSet.setActualTime(actualSetRestTime);
                            completedSetOrRest(false);
                        }
                        // Replaces the seconds already counted for this phase with its full
                        // configured time, e.g. configured 30 with 12 counted adds 18 to the
                        // progress bar.
                        progressCounter = progressCounter - actualProgressTime + configuredTime;
                        // Placing progressSetSeconds at the end of the active time makes
                        // determineSetState treat the active part as finished.
                        progressSetSeconds = activeSetTime;
                        // The first side of a unilateral set is advanced here into
                        // SET_COMPLETED_ONCE; the call below then finds the gap not yet over.
                        if (currentSet.isUnilateral() && currentSet.getPerformMode() == 0)
                        {
                            determineSetState();
                        }
                        break;
                    // Skipping the gap between sides starts the second side directly: counters
                    // reset to 0 keep determineSetState in the active state with perform mode 1.
                    case SET_COMPLETED_ONCE :
                        setState = SetState.SET_IN_PROGRESS;
                        resetCounters(false);
                        currentSet.setPerformMode(1);
                        determineSetState();
                        break;
                    // Stores the rest taken so far and places progressSetSeconds at totalSetTime
                    // so determineSetState ends the rest.
                    case SET_REST :
                        manageLag(true);
                        currentSet.setActualRestTime(actualSetRestTime);
                        progressCounter = progressCounter - actualProgressTime + configuredTime;
                        progressSetSeconds = totalSetTime;
                        completedSetOrRest(true);
                        break;
                    case SET_NO_DURATION :
                        currentSet.setActualTime(progressSetSeconds);
                        break;
                    default :
                        break;
                }

                // Paused skips are not followed by a tick, so the state machine is advanced here;
                // if that ended the exercise and opened the next countdown, the countdown is
                // turned into a held one to match the paused screen.
                determineSetState();
                if (state == ExerciseState.EXERCISE_WAIT)
                {
                    state = ExerciseState.EXERCISE_HOLD;
                    setState = SetState.SET_NOT_STARTED;
                    delegate.showNextCountdown(false);
                }

                delegate.showPause(true);
                updateTimerLabel();
                break;
            // Same bookkeeping as the paused case, but no determineSetState call: the running
            // timer's next tick advances the state, and for a rest that tick also triggers the
            // calorie calculation.
            case EXERCISE_IN_PROGRESS :
                switch (setState)
                {
                    case SET_IN_PROGRESS :
                        // Clears the phase tick count for the next phase.
                        progressSeconds = 0;
                        manageLag(false);
                        if (currentSet.isUnilateral())
                        {
                            if (currentSet.getPerformMode() != 1)
                            {
                                currentSet.setActualTime(actualSetRestTime);
                            }
                            else
                            {
                                currentSet.setActualTime(currentSet.getActualTime() + actualSetRestTime);
                                completedSetOrRest(false);
                            }
                        }
                        else
                        {
                            currentSet.setActualTime(actualSetRestTime);
                            completedSetOrRest(false);
                        }
                        progressCounter = progressCounter - actualProgressTime + configuredTime;
                        progressSetSeconds = activeSetTime;
                        if (currentSet.isUnilateral() && currentSet.getPerformMode() == 0)
                        {
                            determineSetState();
                        }
                        break;
                    case SET_COMPLETED_ONCE :
                        setState = SetState.SET_IN_PROGRESS;
                        resetCounters(false);
                        currentSet.setPerformMode(1);
                        determineSetState();
                        break;
                    case SET_REST :
                        manageLag(true);
                        currentSet.setActualRestTime(actualSetRestTime);
                        progressCounter = progressCounter - actualProgressTime + configuredTime;
                        progressSetSeconds = totalSetTime;
                        break;
                    case SET_NO_DURATION :
                        currentSet.setActualTime(progressSetSeconds);
                        break;
                    default :
                        break;
                }

                break;
            default :
                break;
        }
        Log.d(TAG, "skip end");
    }

    /**
     * Skips the rest of the current exercise: each remaining set is cleared and its configured
     * time added to progressCounter, then skip ends the current phase. If that did not already
     * move to another exercise, end is forced and the resulting state is matched to whether the
     * exercise was waiting, held, paused or running.
     */
    public void skipExercise()
    {
        delegate.enableDisableNextExercise(false);

        int currentExerciseIndex = exerciseIndex;
        int numberOfSets = workoutExercise.getSets().size();

        // Starts at the current set only when it has not begun; otherwise skip below handles it,
        // e.g. with 4 sets and set 1 running, sets 2 and 3 are cleared.
        for (int index = (setState == SetState.SET_NOT_STARTED) ? getCurrentSetIndex() : getCurrentSetIndex() + 1; index < numberOfSets; index++)
        {
            ExerciseSet set = workoutExercise.getSets().get(index);
            set.setActualTime(0);
            set.setCalorieBurn(0);
            // The flag passed is whether the exercise is rep based; this local shadows the
            // configuredTime field.
            int configuredTime = (int) set.calculateDurationSeconds(workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE);

            progressCounter += configuredTime;
        }

        delegate.updateProgressBar();

        skip();

        // Comparing with the saved index tells whether skip already ended this exercise.
        if (exerciseIndex < totalNumberOfExercisesInWorkout && currentExerciseIndex == exerciseIndex)
        {

            switch (state)
            {
                // end loads the next exercise, and start plus determineSetState begin its first
                // set at once.
                case EXERCISE_WAIT :
                    end();
                    start();
                    determineSetState();
                    break;
                case EXERCISE_HOLD :
                    end();
                    start();
                    pause();
                    determineSetState();
                    updateTimerLabel();
                    delegate.showPause(true);
                    break;
                // After end, a countdown for the next exercise is held because the screen is
                // paused.
                case EXERCISE_PAUSED :
                    switch (setState)
                    {
                        case SET_NOT_STARTED :
                        case SET_NO_DURATION :
                        case SET_IN_PROGRESS :
                        case SET_REST :
                            end();
                            if (state == ExerciseState.EXERCISE_WAIT)
                            {
                                state = ExerciseState.EXERCISE_HOLD;
                                setState = SetState.SET_NOT_STARTED;
                                delegate.showNextCountdown(false);
                            }

                            delegate.showPause(true);
                            updateTimerLabel();
                            break;
                        default :
                            break;
                    }
                    break;
                // A running exercise is ended only while a set or rest is under way; any countdown
                // end opens keeps the timer reposting since the state is not ENDED.
                case EXERCISE_IN_PROGRESS :
                    switch (setState)
                    {
                        case SET_NO_DURATION :
                        case SET_IN_PROGRESS :
                        case SET_REST :
                            end();
                            break;

                        default :
                            break;
                    }
                    break;

                default :
                    break;
            }

            delegate.enableDisableNextExercise(true);
        }
        else
        {
            delegate.enableDisableNextExercise(true);
        }
    }

    public int getCurrentSetIndex()
    {
        return setIndex;
    }

    /**
     * setIndex is zero-based, so with 3 sets the last one has index 2.
     */
    public boolean isOnLastSet()
    {
        return (setIndex + 1 == totalSets);
    }

    /**
     * Stops the timer when the screen is interrupted, holding a countdown or pausing an exercise;
     * returns true once past the first exercise or once its first set has left SET_NOT_STARTED.
     */
    public boolean interruptManager()
    {
        boolean hasStarted = exerciseIndex != 0 || setState != SetState.SET_NOT_STARTED;

        if (state.equals(ExerciseState.EXERCISE_WAIT))
        {
            holdCountdown();
        }
        else if (state.equals(ExerciseState.EXERCISE_IN_PROGRESS))
        {
            pause();
        }
        return hasStarted;
    }

    /**
     * Restarts only what interruptManager stopped: a held countdown or a paused exercise.
     */
    public void wakeManager()
    {
        if (state.equals(ExerciseState.EXERCISE_HOLD))
        {
            resumeCountdown();
        }
        else if (state.equals(ExerciseState.EXERCISE_PAUSED))
        {
            start();
        }

    }

    public void setTotalNumberOfExercisesInWorkout(int numberOfExercises)
    {
        totalNumberOfExercisesInWorkout = numberOfExercises;
    }

    public void setSoundManager(PerformWorkoutSoundManager soundManager)
    {
        this.soundManager = soundManager;
    }

    public void setSoundEnabled(boolean soundEnabled)
    {
        this.soundEnabled = soundEnabled;
    }

    public boolean getSoundEnabled()
    {
        return soundEnabled;
    }

    public void toggleSound()
    {
        setSoundEnabled(!getSoundEnabled());
    }

    public ExerciseState getExerciseState()
    {
        return state;
    }

    public void setDelegate(BasePerformFragment delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Unilateral sets go back to the first side and every actual time is zeroed, so re-entering an
     * exercise starts fresh; the delegate must already be set.
     */
    public void setExerciseIndexAndResetSet(int exerciseIndex)
    {
        this.exerciseIndex = exerciseIndex;
        workoutExercise = delegate.getWorkoutExercise(this.exerciseIndex);

        for (ExerciseSet set : workoutExercise.getSets())
        {
            if (set.isUnilateral())
            {
                set.setPerformMode(0);
            }
            set.setActualTime(0);
        }
    }

    public void setTotalSets(int totalSets)
    {
        this.totalSets = totalSets;
    }

    public void loadCurrentExercise(Exercise exercise)
    {
        this.currentExercise = exercise;
        // Weight tracking depends on the delegate's activity, so the fragment must be attached.
        this.canTrackWeight = currentExercise.canTrackWeight(delegate.getActivity());
    }

    public int getProgressSeconds()
    {
        return progressSeconds;
    }

    /**
     * Requires workoutExercise to be loaded, since isRepOrLengthBased reads it. Example: 10 reps
     * at 3 s per rep with 60 s rest gives configuredTime 30, activeSetTime 3600 and totalSetTime
     * 3660; a 45 s timed set with 15 s rest gives 45 and 60.
     */
    public void loadCurrentSet(ExerciseSet set)
    {
        currentSet = set;

        if (isRepOrLengthBased())
        {
            configuredTime = currentSet.getTimePerRep() * currentSet.getReps();
        }
        else
        {
            configuredTime = currentSet.getDurationSeconds();
        }

        // Rep or length sets get the MAX_REP_DURATION cap, with or without weight. Duration sets,
        // in timed workouts and challenges too, use their own duration.
        activeSetTime = (isRepOrLengthBased()) ? (hasWeight() ? MAX_REP_DURATION
                : MAX_REP_DURATION) : set.getDurationSeconds();

        totalSetTime = activeSetTime + set.getRestSeconds();
    }

    public void setSetIndex(int index)
    {
        this.setIndex = index;
    }

    /**
     * Starts a running countdown before an exercise; removing pending callbacks first keeps only
     * one timer chain posted.
     */
    public void countdown()
    {
        state = ExerciseState.EXERCISE_WAIT;
        setState = SetState.SET_NOT_STARTED;
        progressSeconds = 0;
        resetCounters(false);
        handler.removeCallbacks(updateTimeTask);
        handler.postDelayed(updateTimeTask, POST_DELAY_START);
        delegate.showNextCountdown(false);
    }

    /**
     * Prepares the same countdown but held, without posting the timer.
     */
    public void pausedCountdown()
    {
        state = ExerciseState.EXERCISE_HOLD;
        setState = SetState.SET_NOT_STARTED;
        progressSeconds = 0;
        resetCounters(false);
        delegate.showNextCountdown(false);
    }

    /**
     * Central transition step, called on every tick and by the skip methods. Recursive calls chain
     * several transitions in one call, e.g. SET_NOT_STARTED to SET_IN_PROGRESS to checking whether
     * the active time is over. It always ends by clearing isSkipped and re-enabling Next.
     */
    private void determineSetState()
    {
        switch (setState)
        {
            case SET_NOT_STARTED :
                // The decrements cancel the increment handleNonChallengeTick applies later in the
                // same tick, and the timer task stops reposting in this state.
                if (activeSetTime == 0)
                {
                    setState = SetState.SET_NO_DURATION;
                    progressSeconds--;
                    progressSetSeconds--;
                    delegate.showStart(false);
                    delegate.renderSetDetail(setIndex);
                }
                else
                {
                    setState = SetState.SET_IN_PROGRESS;
                    delegate.showStart(false);
                    determineSetState();
                }
                break;
            case SET_NO_DURATION :
                // Reached only through a skip, since the timer is stopped; a set without rest ends
                // immediately.
                if (currentSet.getRestSeconds() == 0)
                {
                    setState = SetState.SET_ENDED;
                    determineSetState();
                }
                else
                {
                    setState = SetState.SET_REST;
                    delegate.showRest(false);
                }
                break;
            case SET_IN_PROGRESS :
                // Active time not yet over: the state stays and the start button is refreshed.
                if (progressSetSeconds < activeSetTime)
                {
                    delegate.showStart(false);
                    break;
                }

                if (activeSetTime == 0)
                {
                    setState = SetState.SET_ENDED;
                    determineSetState();
                }
                else if (currentSet.isUnilateral() && currentSet.getPerformMode() == 0)
                {
                    // first side done, wait before the second side
                    setState = SetState.SET_COMPLETED_ONCE;
                    delegate.showStart(false);
                    resetCounters(false);
                    // The full duration is recorded only when a duration set ran out on its own; a
                    // skip has already stored the elapsed time, and rep or length sets keep the
                    // time written by skip or setCurrentSetValues.
                    if (!isSkipped && !isRepOrLengthBased())
                    {
                        currentSet.setActualTime(currentSet.getDurationSeconds());
                    }
                }
                else if (currentSet.isUnilateral() && currentSet.getPerformMode() == 1)
                {
                    currentSet.setPerformMode(1);
                    if (!isSkipped && !isRepOrLengthBased())
                    {
                        currentSet.setActualTime(currentSet.getActualTime() + currentSet.getDurationSeconds());
                        completedSetOrRest(false);
                    }
                    moveToRestOrEnd();
                }
                else
                {
                    if (!isSkipped && !isRepOrLengthBased())
                    {
                        currentSet.setActualTime(currentSet.getDurationSeconds());
                        completedSetOrRest(false);
                    }
                    moveToRestOrEnd();
                }

                break;
            case SET_COMPLETED_ONCE :
                // After the 3 s gap the delegate shows the set again and the second side begins
                // with counters reset.
                if (progressSetSeconds >= WAITING_TIME_BETWEEN_UNILATERAL_SETS)
                {
                    delegate.performSet(setIndex);
                    setState = (activeSetTime > 0) ? SetState.SET_IN_PROGRESS : SetState.SET_NO_DURATION;
                    resetCounters(false);
                    setState = SetState.SET_IN_PROGRESS;
                    currentSet.setPerformMode(1);
                    determineSetState();
                }
                else
                {
                    delegate.showStart(false);
                }
                break;
            case SET_REST :
                // A rest continues until progressSetSeconds reaches totalSetTime.
                if (progressSetSeconds < totalSetTime && currentSet.getRestSeconds() > 0)
                {
                    break;
                }
                // Rest over or none configured: record it, compute calories and fall through to
                // SET_ENDED, which calls nextSet.
                currentSet.setActualRestTime(actualSetRestTime);
                setState = SetState.SET_ENDED;
                completedSetOrRest(true);
                determineSetState();
                break;
            case SET_ENDED :
                nextSet();
                break;
            default :
                setState = SetState.SET_ENDED;
                break;
        }

        isSkipped = false;
        delegate.enableDisableNext(true);
    }

    private void completedSetOrRest(boolean isRest)
    {
        delegate.calculateCalorie(isRest);
    }

    /**
     * Entering a rest resets counters with isRest true, so progressSetSeconds keeps counting from
     * the active time toward totalSetTime while actualSetRestTime restarts at 0 and configuredTime
     * becomes the rest length.
     */
    private void moveToRestOrEnd()
    {
        if (currentSet.getRestSeconds() > 0)
        {
            setState = SetState.SET_REST;
            resetCounters(true);
            configuredTime = currentSet.getRestSeconds();
            delegate.showRest(false);
        }
        else
        {
            setState = SetState.SET_ENDED;
            determineSetState();
        }
    }

    /**
     * One timer step: advance the state machines, refresh the label, then move the counters for
     * the next second.
     */
    private void tick()
    {
        // move to the exercise when the countdown reaches WAITING_TIME_BETWEEN_EXERCISES
        if (state == ExerciseState.EXERCISE_WAIT)
        {
            // Offsets the increment handleNonChallengeTick applies later in the same tick during
            // the countdown.
            progressSetSeconds--;

            // With a waiting time of 8, progressSeconds reaches 8 on the ninth tick, which starts
            // the exercise.
            if (progressSeconds >= WAITING_TIME_BETWEEN_EXERCISES)
            {
                state = ExerciseState.EXERCISE_NOT_STARTED;
                state = ExerciseState.EXERCISE_IN_PROGRESS;
                resetCounters(false);
                // resetCounters just set the phase start to now, so the challenge exercise clock
                // begins at the same instant.
                challengeStartTime = challengeSetStartTime;
                determineSetState();
            }
            else
            {
                delegate.showStart(false);
            }
        }
        else
        {
            determineSetState();
        }

        Log.d(TAG, "completedChallenge " + completedChallenge);

        // update the timer label
        updateTimerLabel();

        // clamp progressSetSeconds
        if (progressSetSeconds < -1)
        {
            progressSetSeconds = -1;
        }

        // advance the counters
        if (isChallenge())
        {
            handleChallengeTick();
        }
        else
        {
            handleNonChallengeTick();
        }
    }

    /**
     * Challenge counters come from elapsed wall-clock time, so late ticks cause no drift: elapsed
     * seconds truncated plus one, e.g. 2.4 s elapsed gives 3.
     */
    private void handleChallengeTick()
    {
        long currentTimeInMillis = System.currentTimeMillis();

        // Leaves the counters unchanged once when requested.
        if (pauseCounter)
        {
            pauseCounter = false;
        }
        else
        {
            if (state == ExerciseState.EXERCISE_IN_PROGRESS)
            {
                // set actual values from current time
                actualWorkoutTimeCounter = (int) ((currentTimeInMillis - challengeStartTime) / 1000.0f) + 1;
                progressCounter = (int) ((currentTimeInMillis - challengeStartTime) / 1000.0f) + 1;
                actualProgressTime = (int) ((currentTimeInMillis - challengeSetStartTime) / 1000.0f) + 1;
                actualSetRestTime = (int) ((currentTimeInMillis - challengeSetStartTime) / 1000.0f) + 1;
                updatedInUI = false;
            }
            // a rest runs on from the end of the set's active time, as progressSetSeconds does outside challenges
            progressSetSeconds = (setState == SetState.SET_REST) ? activeSetTime + actualSetRestTime : actualSetRestTime;
            progressSeconds++;
            Log.d(TAG, "Counters: actualWorkoutTimeCounter: " + actualWorkoutTimeCounter + " actualSetRestTime: " + actualSetRestTime
                    + " progressSetSeconds: " + progressSetSeconds);
            Log.d(TAG, "Timers:  challengeStartTime" + challengeStartTime + " currentTimeInMillis" + currentTimeInMillis + " state" + state);
        }
    }

    /**
     * Outside challenges each tick adds one second to the counters, subject to the caps below.
     */
    private void handleNonChallengeTick()
    {
        if ((!isRepOrLengthBased() && !isTimed()) || progressSetSeconds != MAX_REP_DURATION - 1)
        {
            if (state == ExerciseState.EXERCISE_IN_PROGRESS)
            {
                // Workout time keeps counting except during an active weighted rep or length set
                // after its configured time, e.g. 10 reps at 3 s stop adding after 30 s.
                if ((!isRepOrLengthBased()) || (isRepOrLengthBased() && !hasWeight()) || (setState != SetState.SET_IN_PROGRESS)
                        || (actualSetRestTime < configuredTime))
                {
                    actualWorkoutTimeCounter++;
                    updatedInUI = false;
                }

                // progressCounter is used for updating the progress bar
                if (setState != SetState.SET_COMPLETED_ONCE && (actualSetRestTime < configuredTime))
                {
                    progressCounter++;
                    actualProgressTime++;

                }

                // timer for set and rest
                if (setState != SetState.SET_COMPLETED_ONCE
                        && (((!isRepOrLengthBased() || (isRepOrLengthBased() && hasWeight())) && (actualSetRestTime < configuredTime)) || (isRepOrLengthBased() && !hasWeight())))
                {
                    actualSetRestTime++;
                }
            }
            progressSetSeconds++;

            progressSeconds++;
        }
    }

    /**
     * From EXERCISE_NOT_STARTED this opens the countdown; from any other state it runs the
     * exercise. Either way the timer is restarted with a single posted callback.
     */
    public void start()
    {
        if (state == ExerciseState.EXERCISE_NOT_STARTED)
        {
            progressSeconds = 0;
            resetCounters(false);
            state = ExerciseState.EXERCISE_WAIT;
            delegate.showNextCountdown(false);
        }
        else
        {
            state = ExerciseState.EXERCISE_IN_PROGRESS;
        }

        handler.removeCallbacks(updateTimeTask);
        handler.postDelayed(updateTimeTask, POST_DELAY_START);
    }

    /**
     * Removing the callback stops ticks; counters keep their values for resuming.
     */
    public void pause()
    {
        handler.removeCallbacks(updateTimeTask);
        state = ExerciseState.EXERCISE_PAUSED;
    }

    /**
     * Writes the elapsed time of the current set or rest into the set and returns whether anything
     * was written. Example: 25 s counted with the UI behind and a lag of 1 stores 24; a second
     * unilateral side adds to the first side's time.
     */
    public boolean setCurrentSetValues()
    {
        if (setState == SetState.SET_IN_PROGRESS)
        {
            if (currentSet.getPerformMode() != 1)
            {
                currentSet.setActualTime(actualSetRestTime);
                if (!updatedInUI)
                {
                    currentSet.setActualTime(currentSet.getActualTime() - LAG_PER_SET);
                }
            }
            else
            {
                currentSet.setActualTime(currentSet.getActualTime() + actualSetRestTime);
                if (!updatedInUI)
                {
                    currentSet.setActualTime(currentSet.getActualTime() - LAG_PER_SET);
                }
            }
            return true;
        }
        else if (setState == SetState.SET_REST)
        {
            currentSet.setActualRestTime(actualSetRestTime);
            return true;
        }

        return false;
    }

    /**
     * Freezes the countdown where it is; resumeCountdown continues from the same progressSeconds.
     */
    public void holdCountdown()
    {
        handler.removeCallbacks(updateTimeTask);
        state = ExerciseState.EXERCISE_HOLD;
    }

    public void resumeCountdown()
    {
        state = ExerciseState.EXERCISE_WAIT;

        handler.removeCallbacks(updateTimeTask);
        handler.postDelayed(updateTimeTask, POST_DELAY_START);
    }

    /**
     * Marks the exercise done in history and asks the delegate for the next one. currentExercise
     * is set again only through loadCurrentExercise; while it stays null the state remains ENDED
     * and the timer task stops reposting. Otherwise the next exercise opens with a countdown, or
     * straight at set 0 when waiting time is 0 or in a challenge.
     */
    public void end()
    {
        state = ExerciseState.EXERCISE_ENDED;
        loadNextExercise();
        if (currentExercise != null)
        {
            if (WAITING_TIME_BETWEEN_EXERCISES > 0 && !isChallenge())
            {
                state = ExerciseState.EXERCISE_WAIT;
                delegate.showNextCountdown(false);
            }
            else
            {
                state = ExerciseState.EXERCISE_IN_PROGRESS;
                delegate.showStart(false);
                delegate.renderSetDetail(0);
            }
        }
    }

    /**
     * Same as end but leaves the next exercise held or paused instead of running.
     */
    public void endPause()
    {
        state = ExerciseState.EXERCISE_ENDED;
        
        loadNextExercise();
        if (currentExercise != null)
        {
            if (WAITING_TIME_BETWEEN_EXERCISES > 0 && !isChallenge())
            {
                state = ExerciseState.EXERCISE_HOLD;
                delegate.showPause(true);
            }
            else
            {
                state = ExerciseState.EXERCISE_PAUSED;
                delegate.showPause(true);
                delegate.renderSetDetail(0);
            }
        }

    }

    /**
     * True for an ended exercise or a running one whose set has a duration; countdowns, held,
     * paused and not-started states return false.
     */
    public boolean isRunning()
    {
        boolean running = true;

        if (state == ExerciseState.EXERCISE_IN_PROGRESS)
        {
            if (setState == SetState.SET_NO_DURATION)
            {
                running = false;
            }
        }
        else if (state != ExerciseState.EXERCISE_ENDED)
        {
            running = false;
        }

        return running;
    }

    public boolean isPerformPaused()
    {
        return state == ExerciseState.EXERCISE_PAUSED || state == ExerciseState.EXERCISE_HOLD;
    }

    /**
     * Progress is pushed here only for workouts that are neither timed nor challenges. Past the
     * last set the exercise ends.
     */
    private void nextSet()
    {
        if (!isTimed() && !isChallenge())
        {
            delegate.updateProgress();
        }

        setIndex++;

        if (setIndex < totalSets)
        {
            delegate.performSet(setIndex);
            setState = (activeSetTime > 0) ? SetState.SET_IN_PROGRESS : SetState.SET_NO_DURATION;
            delegate.showStart(false);
            resetCounters(false);
        }
        else
        {
            end();
        }
    }

    /**
     * Existing entries keep their stored set index.
     */
    public void addCurrentExerciseToHistory()
    {
        if (!history.containsKey(exerciseIndex))
        {
            history.put(exerciseIndex, 0);
        }
    }

    /**
     * Only the keys are stored, e.g. indexes 0, 2 and 3 become "0,2,3"; set indexes in the values
     * are lost.
     */
    public void saveWorkoutProgress()
    {
        String content = StringUtils.collectionToCommaDelimitedString(history.keySet());
        ValraVanPreferences_ pref = new ValraVanPreferences_(ValraVanApplication.getInstance());
        pref.workoutProgress().put(content);
    }

    /**
     * Restores finished exercises with value 0; any entry that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void loadWorkoutProgress(String encodedHistory)
    {
        history.clear();
        if (encodedHistory != null && encodedHistory.length() > 0)
        {
            Set<String> slots = StringUtils.commaDelimitedListToSet(encodedHistory);
            for (String slot : slots)
            {
                history.put(Integer.parseInt(slot), 0);
            }
        }
    }

    /**
     * Clearing currentExercise lets end and endPause tell whether the delegate loaded another
     * exercise.
     */
    private void loadNextExercise()
    {
        addCurrentExerciseToHistory();
        currentExercise = null;
        delegate.loadNextExercise();
    }

    /**
     * Searches cyclically from the next index for an exercise not in history, e.g. with 5
     * exercises, index 3 and history 0, 1, 3, 4 it returns 2; if all are done it returns the
     * exercise count. With no count set it scans upward without wrapping.
     */
    public int nextUnfinishedExercise()
    {
        int nextUnfinishedExerciseIndex = exerciseIndex + 1;

        if (totalNumberOfExercisesInWorkout != 0)
        {
            if (nextUnfinishedExerciseIndex >= totalNumberOfExercisesInWorkout)
            {
                nextUnfinishedExerciseIndex = 0;
            }

            while (nextUnfinishedExerciseIndex != exerciseIndex)
            {
                if (!history.containsKey(nextUnfinishedExerciseIndex))
                {
                    return nextUnfinishedExerciseIndex;
                }

                nextUnfinishedExerciseIndex++;
                if (nextUnfinishedExerciseIndex >= totalNumberOfExercisesInWorkout)
                {
                    nextUnfinishedExerciseIndex = 0;
                }
            }
            return totalNumberOfExercisesInWorkout;
        }
        else
        {
            while (history.containsKey(nextUnfinishedExerciseIndex))
            {
                nextUnfinishedExerciseIndex++;
            }
            return nextUnfinishedExerciseIndex;
        }
    }

    public void reset()
    {
        state = ExerciseState.EXERCISE_WAIT;
        setState = SetState.SET_NOT_STARTED;
        progressSeconds = 0;
        resetCounters(false);
    }

    /**
     * Shows the countdown's remaining seconds, elapsed seconds for rep or length sets, remaining
     * seconds for duration sets and remaining rest, e.g. 30 s active, 15 s rest and
     * progressSetSeconds 36 shows 9. Nothing updates once a challenge is completed.
     */
    public void updateTimerLabel()
    {
        if (!completedChallenge && delegate != null)
        {
            int secondsLeft = 0;

            if (state == ExerciseState.EXERCISE_WAIT || state == ExerciseState.EXERCISE_HOLD)
            {
                secondsLeft = WAITING_TIME_BETWEEN_EXERCISES - progressSeconds;
            }
            else if (setState == SetState.SET_NO_DURATION)
            {
                // No-duration sets have no time to show.
                return;
            }
            else if (progressSetSeconds < activeSetTime)
            {
                secondsLeft = (isRepOrLengthBased()) ? progressSetSeconds : (activeSetTime - progressSetSeconds);
            }
            else
            {
                secondsLeft = (totalSetTime - progressSetSeconds);
                if (setState == SetState.SET_REST)
                {
                    secondsLeft = (secondsLeft < 0) ? 0 : secondsLeft;
                }
                else
                {
                    secondsLeft = 0;
                }
            }

            delegate.updateTimerLabel(secondsLeft);
            delegate.updateActualProgress();

            // Update the counting progress bar if set type is neither timed nor a challenge
            if (!isTimed() && !isChallenge())
            {
                delegate.updateProgressBar();
            }

            // A long sound plays at 5 s left of a rest or duration set and when a set starts;
            // soundManager must be set whenever sound is enabled.
            if (((secondsLeft == 5) && state == ExerciseState.EXERCISE_IN_PROGRESS && setState == SetState.SET_REST)
                    || ((secondsLeft == 5) && state == ExerciseState.EXERCISE_IN_PROGRESS && setState == SetState.SET_IN_PROGRESS && !isRepOrLengthBased())
                    || (progressSetSeconds == 0 && setState == SetState.SET_IN_PROGRESS && state == ExerciseState.EXERCISE_IN_PROGRESS))
            {
                if (soundEnabled)
                {
                    soundManager.playLongSound();
                }
            }
        }
    }

    public boolean finishedAllExercises(int totalNumberOfExercises)
    {
        // Counts finished exercises only by the number of history keys.
        return (history.keySet().size() == totalNumberOfExercises);
    }

    public void clearHistory()
    {
        history.keySet().clear();
    }

    public SetState getSetState()
    {
        return setState;
    }

    @Override
    public void updateRepsCounter(int remainingReps)
    {
        delegate.updateRepsLabel(remainingReps);
    }

    /**
     * Each run ticks, then reposts itself after one second unless the tick ended the exercise or
     * reached a no-duration set.
     */
    private Runnable updateTimeTask = new Runnable() {

        @Override
        public void run()
        {
            tick();

            if (state != ExerciseState.EXERCISE_ENDED && setState != SetState.SET_NO_DURATION)
            {
                handler.postDelayed(updateTimeTask, 1000);
            }
        }
    };
    /**
     * Handler() binds to the constructing thread's Looper, so the manager must be created on a
     * thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    public WorkoutExercise getWorkoutExercise()
    {
        return workoutExercise;
    }

    public boolean isRepOrLengthBased()
    {
        return (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE)
                || (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_METER_TYPE);
    }

    public boolean isLengthBased()
    {
        return workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_METER_TYPE;
    }

    public boolean isTimed()
    {
        return delegate.isTimed();
    }

    public boolean isChallenge()
    {
        return delegate.isChallenge();
    }

    public boolean hasWeight()
    {
        return canTrackWeight;
    }

    public ExerciseSet getCurrentSet()
    {
        return currentSet;
    }

    public int getProgressCounter()
    {
        return progressCounter;
    }

    public int getActualWorkoutTimeCounter()
    {
        return actualWorkoutTimeCounter;
    }

    public void setUpdatedInUI(boolean updatedInUI)
    {
        this.updatedInUI = updatedInUI;
    }

    /**
     * In a challenge on the last set of the last exercise, finishing the set without rest, or the
     * rest, completes the challenge and one second is taken off active time. Separately, lag is
     * removed when the UI is behind, some time was counted and the phase is an active set or was
     * skipped.
     */
    private void manageLag(boolean isRest)
    {
        if (isChallenge() && isLastExerciseAndLastSet())
        {
            if ((currentSet.isUnilateral() && currentSet.getPerformMode() == 1) || !currentSet.isUnilateral())
            {
                if ((!isRest && currentSet.getRestSeconds() == 0) || isRest)
                {
                    completedChallenge = true;
                }
            }

            if (!isRest)
            {
                progressSetSeconds = progressSetSeconds - 1;
                actualSetRestTime = actualSetRestTime - 1;
                actualWorkoutTimeCounter = actualWorkoutTimeCounter - 1;
            }

        }
        if (!updatedInUI && actualSetRestTime > 0 && (!isRest || isSkipped))
        {
            progressSetSeconds = progressSetSeconds - LAG_PER_SET;
            actualSetRestTime = actualSetRestTime - LAG_PER_SET;
            actualWorkoutTimeCounter = actualWorkoutTimeCounter - LAG_PER_SET;
        }
    }

    public HashMap<Integer, Integer> getHistory()
    {
        return history;
    }

    public void updateHistory()
    {
        history.put(exerciseIndex, setIndex);
    }

    public void removeSlotFromHistory()
    {
        history.remove(exerciseIndex);
    }

    public boolean hasStarted()
    {
        return exerciseIndex != 0 || setState != SetState.SET_NOT_STARTED;
    }

    public boolean isPauseCounter()
    {
        return pauseCounter;
    }

    public void setPauseCounter(boolean pauseCounter)
    {
        this.pauseCounter = pauseCounter;
    }

    /**
     * In challenges the new phase start keeps the sub-second remainder of the elapsed time, e.g.
     * 2350 ms elapsed moves it to 350 ms ago, keeping whole seconds aligned with ticks. isRest
     * keeps progressSetSeconds so a rest counts on from the active time.
     */
    public void resetCounters(boolean isRest)
    {
        if (isChallenge())
        {
            long currentTimeInMillis = System.currentTimeMillis();
            if (challengeSetStartTime > 0)
            {
                // move the start time back by the sub-second remainder of the elapsed time
                challengeSetStartTime = (new DateTime()).minusMillis(
                        (int) (currentTimeInMillis - challengeSetStartTime - ((currentTimeInMillis - challengeSetStartTime) / 1000) * 1000))
                        .getMillis();
            }
            else
            {
                challengeSetStartTime = currentTimeInMillis;
            }
        }

        actualSetRestTime = 0;
        actualProgressTime = 0;

        if (!isRest)
        {
            progressSetSeconds = 0;
        }
    }

    protected boolean isLastExerciseAndLastSet()
    {
        return (finishedAllExercises(delegate.getWorkout().getTotalNumberOfWorkoutExercises()) && isOnLastSet());
    }

    /**
     * Rewinds the current exercise: sums time and calories of sets up to the current one, removes
     * them from the workout time and progress, reports them to the delegate, drops the exercise
     * from history and steps exerciseIndex back before endPause loads via the delegate.
     */
    public void resetCurrentSlot()
    {
        boolean isRepAndWeight = workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE && canTrackWeight;
        int totalCalorie = 0;
        int totalTime = 0;

        for (int i = 0; i <= getCurrentSetIndex(); i++)
        {
            int time = 0;

            ExerciseSet set = workoutExercise.getSets().get(i);
            int configuredTime = (int) set.calculateDurationSeconds(workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE);
            int configuredTimeWithoutRest = configuredTime - set.getRestSeconds();

            if (i == getCurrentSetIndex())
            {
                // Example: 45 s configured with 15 s rest gives 30 s active; 6 s into the rest
                // removes 36 s from progress, while a running set removes its elapsed time capped
                // at 30.
                int deductFromProgress = 0;

                if (setState == SetState.SET_IN_PROGRESS)
                {
                    deductFromProgress = (actualSetRestTime > configuredTimeWithoutRest) ? configuredTimeWithoutRest : actualSetRestTime;
                }
                else if (setState == SetState.SET_REST)
                {
                    deductFromProgress = configuredTimeWithoutRest + actualSetRestTime;
                }

                if (isRepAndWeight)
                {
                    if (setState == SetState.SET_REST)
                    {
                        time = (configuredTime - set.getRestSeconds()) + actualSetRestTime;
                    }
                    else if (setState == SetState.SET_IN_PROGRESS)
                    {
                        time = actualSetRestTime < (configuredTime - set.getRestSeconds()) ? actualSetRestTime : (configuredTime - set
                                .getRestSeconds());
                    }
                }
                else
                {
                    time = set.getActualTime() + actualSetRestTime;
                }

                progressCounter = progressCounter - deductFromProgress;
            }
            else
            {
                // Earlier weighted rep sets count their configured active time plus actual rest,
                // others their actual time; each removes its full configured time from progress.
                time = isRepAndWeight ? (configuredTime - set.getRestSeconds()) + set.getActualRestTime() : set.getActualTime();
                progressCounter = progressCounter - configuredTime;
            }

            totalTime = totalTime + time;
            totalCalorie = totalCalorie + set.getCalorieBurn();
        }

        actualWorkoutTimeCounter = actualWorkoutTimeCounter - totalTime;
        delegate.updateTotalTimeAndCalories(totalTime, totalCalorie);

        removeSlotFromHistory();
        exerciseIndex--;

        endPause();
    }

    public static void setWaitingTimeBetweenExercises(int time)
    {
        WAITING_TIME_BETWEEN_EXERCISES = time;
    }

    /**
     * True before the first exercise starts and during its countdown while more than 5 s remain,
     * e.g. waiting 8 and progressSeconds 2 leaves 6 (true), 3 leaves 5 (false).
     */
    public boolean isGetReady()
    {
        boolean isGetReady = true;

        if (state != ExerciseState.EXERCISE_NOT_STARTED)
        {
            if (state == ExerciseState.EXERCISE_WAIT || state == ExerciseState.EXERCISE_HOLD)
            {
                int secondsLeft = WAITING_TIME_BETWEEN_EXERCISES - progressSeconds;
                isGetReady = (exerciseIndex == 0) && (secondsLeft <= WAITING_TIME_BETWEEN_EXERCISES) && (secondsLeft > 5);
            }
            else
            {
                isGetReady = false;
            }
        }

        return isGetReady;
    }
}
