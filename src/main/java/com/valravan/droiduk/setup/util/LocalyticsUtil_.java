/*
 * Wraps each analytics tagging method of LocalyticsUtil so the call returns at once and the base
 * implementation runs later on a BackgroundExecutor thread. The constructor and rebind both run
 * init_, which sets the inherited preferences and club database fields from the stored context.
 * Every override follows one pattern: capture the arguments in an anonymous Task, call the base
 * method through LocalyticsUtil_.super, and pass any Throwable to the default uncaught exception
 * handler.
 */
package com.valravan.droiduk.setup.util;

import android.content.Context;

import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Subclass of LocalyticsUtil that supplies the club database and the preferences, and runs every
 * tagging method on a background thread.
 */
public final class LocalyticsUtil_
    extends LocalyticsUtil
{

    /**
     * Context that init_ builds the preferences and club database from; only the constructor and
     * rebind set it.
     */
    private Context context_;

    /**
     * Private, so getInstance_ is the only way to create an instance.
     */
    private LocalyticsUtil_(Context context) {
        context_ = context;
        // init_ runs here so the inherited fields are set before the instance is handed out.
        init_();
    }

    /**
     * Creates a new instance on every call; callers pass the application or an activity.
     */
    public static LocalyticsUtil_ getInstance_(Context context) {
        return new LocalyticsUtil_(context);
    }

    private void init_() {
        // Fills a field inherited from LocalyticsUtil; a new preferences object is made on each
        // init_ call.
        valraVanPreferences_ = new ValraVanPreferences_(context_);
        // The database object is asked for again with the current context, so rebind with another
        // context fetches it anew.
        clubDatabaseInterface = ClubDatabase_.getInstance_(context_);
    }

    /**
     * Runs init_ again with the new context, replacing the preferences and the club database.
     */
    public void rebind(Context context) {
        // The context is set before init_ because init_ reads context_ instead of taking a
        // parameter.
        context_ = context;
        init_();
    }

    @Override
    public void tagWorkoutPerformedEvent(final WorkoutResult workoutResult) {
        // Returns at once; the event is tagged off the calling thread. Anything thrown goes to the
        // default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // LocalyticsUtil_.super selects the base implementation; a plain call would
                    // reach this override again and keep queuing new tasks without end.
                    LocalyticsUtil_.super.tagWorkoutPerformedEvent(workoutResult);
                } catch (Throwable e) {
                    // Catching Throwable routes Errors to the handler as well as exceptions.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagWorkoutLoggedEvent(final WorkoutResult workoutResult) {
        // The result object is captured by reference, not copied, so edits the caller makes before
        // the task runs are what the base method sees.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagWorkoutLoggedEvent(workoutResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagUserSignUpEvent(final String dateOfRegistration, final String modeOfRegistration, final String countryCode) {
        // The three strings are bound when this method is called; later reassignment of the
        // caller's variables does not affect the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagUserSignUpEvent(dateOfRegistration, modeOfRegistration, countryCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPremiumWorkoutPurchase(final Workout workout) {
        // The workout is handed over by reference; caller and task share the same object until the
        // base method has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPremiumWorkoutPurchase(workout);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateLocalyticsUserProfile() {
        // No arguments are captured; the work itself happens whenever the executor runs the task,
        // not at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.updateLocalyticsUserProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateLocalyticsCountryCodeInProfile() {
        // Like updateLocalyticsUserProfile nothing is captured here, and two calls in a row queue
        // two separate tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.updateLocalyticsCountryCodeInProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagGenerationStartedEvent() {
        // Returns before the base method runs, so callers cannot rely on the event being tagged
        // when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagGenerationStartedEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagGenerationCompletedEvent(final int[] preferences, final String IsSuccess) {
        // The preferences array is captured by reference; if the caller refills it before the task
        // runs, the base method sees the new contents.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagGenerationCompletedEvent(preferences, IsSuccess);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagWorkoutSavedEvent(final Workout workout) {
        // The 0L delay passed to the Task asks the executor to run the base call without waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagWorkoutSavedEvent(workout);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagStartPerformEvent(final Workout workout) {
        // Overload taking a Workout; the VirtualClass overload further down is wrapped the same
        // way and each reaches its own base version through super.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagStartPerformEvent(workout);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagClubVistEvent(final String clubName, final String clubTag, final boolean IsBioScoreTapped) {
        // The parameters are final because the anonymous Task reads them after this method has
        // returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagClubVistEvent(clubName, clubTag, IsBioScoreTapped);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagExerciseListEvent() {
        // Failures in the base method surface through the uncaught exception handler, not to this
        // caller, which has already returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagExerciseListEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagExerciseDetailEvent(final String tag, final String name, final String skill) {
        // The three strings reach the base method in the same order; nothing here checks them for
        // null.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagExerciseDetailEvent(tag, name, skill);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagClassTimeTable(final Set<String> clubTagList) {
        // The set is shared with the caller, not copied, so changing it before the task runs
        // changes what the base method receives.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagClassTimeTable(clubTagList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagClassDetail(final String clubName, final String clubTag, final String className, final String classTag, final String classDate) {
        // All five strings are forwarded unchanged and in order to the base tagClassDetail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagClassDetail(clubName, clubTag, className, classTag, classDate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagClassPlanned(final String clubName, final String clubTag, final String className, final String classTag, final String classDateTime, final String plannedDateTime) {
        // Six strings forwarded by position; swapping classDateTime and plannedDateTime at a call
        // site would not be caught here since both are String.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagClassPlanned(clubName, clubTag, className, classTag, classDateTime, plannedDateTime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagOnDemandClassPlanned(final String classId, final String className, final String plannedDateTime) {
        // The three strings are captured at call time and forwarded as given once the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagOnDemandClassPlanned(classId, className, plannedDateTime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagOndemandPurchaseCompletedEvent() {
        // The completed and started purchase events are queued as independent tasks; nothing in
        // this class orders one before the other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagOndemandPurchaseCompletedEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagOndemandPurchaseStartedEvent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagOndemandPurchaseStartedEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagClassLoggedEvent(final String clubName, final String clubTag, final String className, final String classTag, final String classDateTime, final String loggedDateTime) {
        // Takes the same leading five strings as tagClassPlanned, with loggedDateTime in the last
        // position.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagClassLoggedEvent(clubName, clubTag, className, classTag, classDateTime, loggedDateTime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagCreateWorkout(final Workout workout) {
        // As with tagWorkoutSavedEvent, the workout is shared by reference with the caller until
        // the task has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagCreateWorkout(workout);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagWorkoutCustomDimension(final int[] preferences) {
        // Follows the same int[] rule as tagGenerationCompletedEvent: the base method reads the
        // array as it is when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagWorkoutCustomDimension(preferences);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanWorkoutCompleteEvent(final String planId, final String planName, final String workoutName, final String workoutActualTime, final String tempelateTag, final String date, final String intensity, final String workoutIntensityLevel, final String skill, final String caloriesBurn, final boolean isTimed, final String completionTime) {
        // Twelve parameters, eleven strings and one boolean, forwarded in order; isTimed is the
        // only primitive and is copied when the task is built.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanWorkoutCompleteEvent(planId, planName, workoutName, workoutActualTime, tempelateTag, date, intensity, workoutIntensityLevel, skill, caloriesBurn, isTimed, completionTime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanPremiumWorkoutEvent(final String planId, final String planName, final String workoutName, final String tempelateTag, final String plannedDate, final String intensity, final String skill, final String caloriesBurn) {
        // Eight strings forwarded in order; unlike tagPlanWorkoutCompleteEvent there is no
        // boolean.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanPremiumWorkoutEvent(planId, planName, workoutName, tempelateTag, plannedDate, intensity, skill, caloriesBurn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanViewdEvent(final String planId, final String planName) {
        // Both strings are captured now and passed on as given when the executor thread runs the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanViewdEvent(planId, planName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanPurchaseCompletedEvent(final String planId, final String planName, final String date) {
        // The started and completed purchase events take the same three strings but are queued as
        // separate tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanPurchaseCompletedEvent(planId, planName, date);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanPurchaseStartedEvent(final String planId, final String planName, final String date) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanPurchaseStartedEvent(planId, planName, date);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanStageStartedEvent(final String planId, final String planName, final String stageId, final String stageName, final String date, final String stageDuration) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanStageStartedEvent(planId, planName, stageId, stageName, date, stageDuration);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagPlanStageCompletedEvent(final String planId, final String planName, final String stageId, final String stageName, final String date, final String stageDuration, final String stageActualDuration) {
        // Adds stageActualDuration after the six values that tagPlanStageStartedEvent takes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagPlanStageCompletedEvent(planId, planName, stageId, stageName, date, stageDuration, stageActualDuration);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagStartPerformEvent(final VirtualClass virtualClass) {
        // The VirtualClass overload of tagStartPerformEvent; Java picks between the two overloads
        // by the static type of the argument at the call site.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagStartPerformEvent(virtualClass);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void tagOnDemandSubscriptionStatus(final boolean isSubcribedToOnDemand, final String subscriptionStartDate) {
        // The boolean is copied when the task is built and the date string is captured by
        // reference; both reach the base method unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocalyticsUtil_.super.tagOnDemandSubscriptionStatus(isSubcribedToOnDemand, subscriptionStartDate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
