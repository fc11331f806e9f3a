/*
 * Models one stage of a premium plan mapped from JSON and derives the stage's progress from its
 * workout entries in stageDetail. The derived methods are marked @JsonIgnore so Jackson does not
 * treat them as properties. isElapsed compares the stage start date with its duration in days.
 * isCompleted and getCompletedWorkoutsCount compare each entry's state with
 * WorkoutStateEnum.COMPLETED, and getActualVsCompletedTime sums completed and total minutes into a
 * TrackingData. getWorkoutPosition and getStageMappedWorkouts find entries by their workout tag.
 */
package com.valravan.droiduk.support.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This entity represent the stage of premium plan e.g stage 1 , stage 2 ...
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PremiumPlanStage implements Serializable {

    String tag;
    String premiumPlanTag;
    String shortName;
    String longName;
    String description;
    int stageNumber;
    String stageCompleteText;
    /**
     * Stage length in days; isElapsed subtracts the days since stageStartDate from it.
     */
    int duration;
    private String stageStartDate; //Format 0001-01-01T00:00:00
    /**
     * Ordered workout entries of the stage, possibly null after mapping; every derived method
     * checks for null except getWorkoutPosition.
     */
    ArrayList<PremiumPlanWorkoutDetail> stageDetail;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStageStartDate() {
        return stageStartDate;
    }

    public void setStageStartDate(String stageStartDate) {
        this.stageStartDate = stageStartDate;
    }

    public String getPremiumPlanTag() {
        return premiumPlanTag;
    }

    public void setPremiumPlanTag(String premiumPlanTag) {
        this.premiumPlanTag = premiumPlanTag;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStageNumber() {
        return stageNumber;
    }

    public void setStageNumber(int stageNumber) {
        this.stageNumber = stageNumber;
    }

    public String getStageCompleteText() {
        return stageCompleteText;
    }

    public void setStageCompleteText(String stageCompleteText) {
        this.stageCompleteText = stageCompleteText;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<PremiumPlanWorkoutDetail> getStageDetail() {
        return stageDetail;
    }

    public void setStageDetail(ArrayList<PremiumPlanWorkoutDetail> stageDetail) {
        this.stageDetail = stageDetail;
    }

    /**
     * Use to determine whether duration has past till stage start date
     *
     * @return boolean
     */
    @JsonIgnore
    public boolean isElapsed() {
        boolean isElapsed = false;
        // Empty text and the all-zero placeholder date both mean the stage has not started, so it
        // is reported as not elapsed.
        if (!TextUtils.isEmpty(stageStartDate) && !stageStartDate.equalsIgnoreCase("0001-01-01T00:00:00")) {
            // The helper returns the day count as text, which is parsed here; text that is not an
            // integer throws NumberFormatException.
            int differenceInDay = Integer.parseInt(Util.getDaysBetweenTwoDate(getStageStartDate()));
            // For example, a duration of 7 that started 7 days ago leaves 0 days remaining, so the
            // stage is elapsed; one that started 5 days ago leaves 2, so it is not.
            int remainingDay = (getDuration() - differenceInDay);
            isElapsed = remainingDay <= 0;
        }
        return isElapsed;
    }

    /**
     * Used to determine weather all the workout of current stage is completed
     *
     * @return boolean
     */
    @JsonIgnore
    public boolean isCompleted() {
        // A null or empty stageDetail counts as completed; otherwise the first entry not in the
        // COMPLETED state makes the result false.
        boolean isCompleted = true;
        if (stageDetail != null) {
            for (PremiumPlanWorkoutDetail workoutDetail : stageDetail) {
                if (workoutDetail.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
                    isCompleted = true;
                } else {
                    isCompleted = false;
                    break;
                }
            }
        } else {
            isCompleted = true;
        }

        return isCompleted;
    }

    /**
     * Use to determine weather current stage contains the workout provided as argument
     *
     * @param workoutTag
     * @return -1 if workout not found else returns Position of workout
     */
    @JsonIgnore
    public int getWorkoutPosition(String workoutTag) {
        int position = -1;

        // Throws NullPointerException if stageDetail is null. Entries without a user workout are
        // skipped, and the first matching tag wins.
        for (int i = 0; i < stageDetail.size(); i++) {
            if (stageDetail.get(i).getUserWorkout() != null) {
                if (stageDetail.get(i).getUserWorkout().getTag().equals(workoutTag)) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    @JsonIgnore
    public HashMap<String, Workout> getStageMappedWorkouts() {
        // Keys are workout tags; if two entries share a tag, the later entry replaces the earlier
        // one. The map is empty when there is nothing to add.
        HashMap<String, Workout> workouts = new HashMap<>();
        ArrayList<PremiumPlanWorkoutDetail> workoutDetails = this.stageDetail;
        if (workoutDetails != null && workoutDetails.size() > 0) {
            for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : workoutDetails) {
                if (premiumPlanWorkoutDetail.getUserWorkout() != null) {
                    workouts.put(premiumPlanWorkoutDetail.getUserWorkout().getTag(), premiumPlanWorkoutDetail.getUserWorkout());
                }
            }
        }
        return workouts;
    }

    @JsonIgnore
    public int getCompletedWorkoutsCount() {
        // Counts the entries in the COMPLETED state; a null stageDetail gives 0.
        int totalCompletedWorkouts = 0;
        if (getStageDetail() == null) {
            totalCompletedWorkouts = 0;
        } else {
            for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : getStageDetail()) {
                if (premiumPlanWorkoutDetail.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
                    totalCompletedWorkouts++;
                }
            }
        }
        return totalCompletedWorkouts;
    }

    @JsonIgnore
    public int getTotalWorkoutLength() {
        // This is only the number of entries, whatever their state, and 0 when stageDetail is null
        // or empty.
        int totalLength = 0;
        ArrayList<PremiumPlanWorkoutDetail> workoutDetails = getStageDetail();
        if (workoutDetails != null && workoutDetails.size() > 0) {
            totalLength = totalLength + workoutDetails.size();
        }
        return totalLength;
    }

    @JsonIgnore
    public TrackingData getActualVsCompletedTime() {
        // A null stageDetail and an empty list both give TrackingData(0, 0).
        if (stageDetail != null) {
            int completedTime = 0;
            int totalTime = 0;
            TrackingData data = new TrackingData(completedTime, totalTime);
            for (PremiumPlanWorkoutDetail workoutDetail : stageDetail) {
                // A completed entry adds its recorded result minutes to both sums, so its result
                // must be non-null. Other entries add only to the total, using the user workout's
                // minutes if present and the entry's own minutes otherwise. For example, completed
                // 30, pending workout 45 and pending bare entry 20 give completed 30 and total 95.
                if (workoutDetail.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
                    completedTime = completedTime + workoutDetail.getUserWorkoutResult().getDurationMinute();
                    totalTime = totalTime + workoutDetail.getUserWorkoutResult().getDurationMinute();
                } else {
                    if (workoutDetail.getUserWorkout() == null) {
                        totalTime = totalTime + workoutDetail.getDurationMinutes();
                    } else {
                        totalTime = totalTime + workoutDetail.getUserWorkout().getDurationMinutes();
                    }
                }
                // The TrackingData is rebuilt after each entry, so the value returned holds the
                // full sums.
                data = new TrackingData(completedTime, totalTime);
            }
            return data;
        } else {
            return new TrackingData(0, 0);
        }
    }
}
