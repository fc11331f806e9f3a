/*
 * Holds one premium training plan, persisted as a row of an ORMLite table and filled from JSON by
 * Jackson, with its stages and per-stage workout details kept as in-memory lists. The shared index
 * currentActiveStage selects the stage that most methods read or change, so it must be a valid
 * index into premiumPlanStage before those methods run. updateWorkoutState drives workout
 * progress: it changes one workout's state, unlocks the next one, stamps the stage start date,
 * deletes calendar bookings and recalculates planProgress. moveToNextStage and removePlannedItem
 * act on the whole current stage, and generatePlanMetrics sums workout results into display
 * metrics.
 */
package com.valravan.droiduk.support.models;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class PremiumPlan implements Serializable {

    /**
     * Result codes returned by getLabel, showing whether finishing a workout also finishes its
     * stage or the whole plan.
     */
    public static final int COMPLETE_TYPE_WORKOUT = 0;
    public static final int COMPLETE_TYPE_STAGE = 1;
    public static final int COMPLETE_TYPE_PLAN = 2;

    /**
     * Zero-based index into premiumPlanStage of the stage in progress. It can hold -1: getLabel
     * turns that into 0, the guards in moveToNextStage and removePlannedItem skip their cleanup
     * for it, and the counting loops up to this index then run zero times.
     */
    @DatabaseField
    private int currentActiveStage;
    @DatabaseField
    String creationDate;
    @DatabaseField
    String lastModifiedDate;
    ArrayList<String> availableCountry;
    @DatabaseField
    String cardShortDescription;
    @DatabaseField
    String description;
    @DatabaseField
    String internalName;
    @DatabaseField
    int planLength;
    @DatabaseField
    int planLevels;
    @DatabaseField
    String planImageUrl;
    @DatabaseField
    String planVideoUrl;
    @DatabaseField
    String planDashboardImageUrl;
    /**
     * Unique in the table, so two stored plans cannot share a tag.
     */
    @DatabaseField(unique = true)
    String tag;
    @DatabaseField
    String title;
    @DatabaseField
    private String endorsementQuote;
    @DatabaseField
    private String endorsementAuthor;
    @DatabaseField
    private String endorsementAuthorImageUrl;
    @DatabaseField
    private String planEquipment;

    /**
     * Stored in a single column as a Java-serialized value rather than in a related table.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> trainingStyles;

    /**
     * Ordered stages of the plan; currentActiveStage, updateWorkoutState and every stage-walking
     * method index into this list.
     */
    ArrayList<PremiumPlanStage> premiumPlanStage;
    ArrayList<PremiumPlanWorkoutDetail> selectedUserWorkouts;

    /**
     * Generated by the database on insert and excluded from JSON, so server data never sets it.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    @JsonIgnore
    int id;
    @DatabaseField
    int primaryMetric;
    @DatabaseField
    boolean featured;
    @DatabaseField
    boolean active;
    /**
     * Stored in the table but excluded from JSON mapping in both directions.
     */
    @JsonIgnore
    @DatabaseField
    private String jsonRepresentation;
    @DatabaseField
    String planRefTag;
    @DatabaseField
    String userId;
    @DatabaseField
    int workoutLength;
    @DatabaseField
    double planProgress;

    /**
     * The explicit JSON name is needed because Jackson would otherwise derive the property name
     * "purchased" from isPurchased() and setPurchased().
     */
    @JsonProperty("isPurchased")
    @DatabaseField
    boolean isPurchased;

    @DatabaseField
    private String planCompleteText;

    PremiumPlanAdvert premiumPlanAdvert;

    public int getCurrentActiveStage() {
        return this.currentActiveStage;
    }

    public void setCurrentActiveStage(int CurrentActiveStage) {
        this.currentActiveStage = CurrentActiveStage;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInternalName() {
        return this.internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getCardShortDescription() {
        return this.cardShortDescription;
    }

    public void setCardShortDescription(String cardShortDescription) {
        this.cardShortDescription = cardShortDescription;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrimaryMetric() {
        return this.primaryMetric;
    }

    public void setPrimaryMetric(int primaryMetric) {
        this.primaryMetric = primaryMetric;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPlanLevels() {
        return this.planLevels;
    }

    public void setPlanLevels(int planLevels) {
        this.planLevels = planLevels;
    }

    public ArrayList<String> getAvailableCountry() {
        return this.availableCountry;
    }

    public void setAvailableCountry(ArrayList<String> availableCountry) {
        this.availableCountry = availableCountry;
    }

    public String getPlanDashboardImageUrl() {
        return this.planDashboardImageUrl;
    }

    public void setPlanDashboardImageUrl(String planDashboardImageUrl) {
        this.planDashboardImageUrl = planDashboardImageUrl;
    }

    public String getPlanImageUrl() {
        return this.planImageUrl;
    }

    public void setPlanImageUrl(String planImageUrl) {
        this.planImageUrl = planImageUrl;
    }

    public String getPlanVideoUrl() {
        return this.planVideoUrl;
    }

    public void setPlanVideoUrl(String planVideoUrl) {
        this.planVideoUrl = planVideoUrl;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getPlanLength() {
        return this.planLength;
    }

    public void setPlanLength(int planLength) {
        this.planLength = planLength;
    }

    public int getWorkoutLength() {
        return workoutLength;
    }

    public void setWorkoutLength(int workoutLength) {
        this.workoutLength = workoutLength;
    }

    public String getEndorsementQuote() {
        return this.endorsementQuote;
    }

    public void setEndorsementQuote(String endorsementQuote) {
        this.endorsementQuote = endorsementQuote;
    }

    public String getEndorsementAuthor() {
        return this.endorsementAuthor;
    }

    public void setEndorsementAuthor(String endorsementAuthor) {
        this.endorsementAuthor = endorsementAuthor;
    }

    public String getEndorsementAuthorImageUrl() {
        return this.endorsementAuthorImageUrl;
    }

    public void setEndorsementAuthorImageUrl(String endorsementAuthorImageUrl) {
        this.endorsementAuthorImageUrl = endorsementAuthorImageUrl;
    }

    public ArrayList<PremiumPlanWorkoutDetail> getSelectedUserWorkouts() {
        return this.selectedUserWorkouts;
    }

    public void setSelectedUserWorkouts(ArrayList<PremiumPlanWorkoutDetail> SelectedUserWorkouts) {
        this.selectedUserWorkouts = SelectedUserWorkouts;
    }

    public PremiumPlanAdvert getPremiumPlanAdvert() {
        return this.premiumPlanAdvert;
    }

    public void setPremiumPlanAdvert(PremiumPlanAdvert premiumPlanAdvert) {
        this.premiumPlanAdvert = premiumPlanAdvert;
    }

    public ArrayList<PremiumPlanStage> getPremiumPlanStage() {
        return this.premiumPlanStage;
    }

    public void setPremiumPlanStage(ArrayList<PremiumPlanStage> PremiumPlanStage) {
        this.premiumPlanStage = PremiumPlanStage;
    }

    public String getPlanRefTag() {
        return planRefTag;
    }

    public void setPlanRefTag(String planRefTag) {
        this.planRefTag = planRefTag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Truncates the stored double, so 37.9 becomes 37.
     */
    public int getPlanProgress() {
        return (int) planProgress;
    }

    public void setPlanProgress(double planProgress) {
        this.planProgress = planProgress;
    }

    public String getPlanCompleteText() {
        return planCompleteText;
    }

    public void setPlanCompleteText(String planCompleteText) {
        this.planCompleteText = planCompleteText;
    }

    @JsonIgnore
    public String getJsonRepresentation() {
        return jsonRepresentation;
    }

    @JsonIgnore
    public void setJsonRepresentation(String jsonRepresentation) {
        this.jsonRepresentation = jsonRepresentation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null when no last-modified string is set; otherwise the string is parsed by the
     * shared helper.
     */
    @JsonIgnore
    public DateTime getLastModifiedObject() {
        return getLastModifiedDate() != null ? ValraVanHelpers.parseStringToDate(getLastModifiedDate()) : null;
    }

    /**
     * Appends the chosen stage to the caller's list, followed by each of its workout details in
     * order, and returns that same list. For example, stage 1 with three details adds four items.
     * A negative or too-large stageNumber, or a plan without stages, leaves the list unchanged.
     */
    @JsonIgnore
    public List<Object> loadStageAndWorkouts(int stageNumber, List<Object> premiumPlanStagesAndWorkouts) {
        ArrayList<PremiumPlanStage> premiumPlanStages = this.getPremiumPlanStage();
        if (premiumPlanStages != null && premiumPlanStages.size() > 0) {
            if (stageNumber < premiumPlanStages.size() && stageNumber >= 0) {
                PremiumPlanStage stage = premiumPlanStages.get(stageNumber);
                premiumPlanStagesAndWorkouts.add(stage);
                ArrayList<PremiumPlanWorkoutDetail> premiumPlanWorkoutDetails = stage.getStageDetail();
                if (premiumPlanWorkoutDetails != null && premiumPlanWorkoutDetails.size() > 0) {
                    for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : premiumPlanWorkoutDetails) {
                        premiumPlanStagesAndWorkouts.add(premiumPlanWorkoutDetail);
                    }
                }
            }
        }

        return premiumPlanStagesAndWorkouts;
    }

    /**
     * Collects the user workouts of all stages in stage order, skipping details that have no user
     * workout attached.
     */
    @JsonIgnore
    public List<Workout> getAllUserWorkouts() {
        ArrayList<Workout> workouts = new ArrayList<>();
        ArrayList<PremiumPlanStage> premiumPlanStages = this.getPremiumPlanStage();
        if (premiumPlanStages != null) {
            for (PremiumPlanStage stage : premiumPlanStages) {
                ArrayList<PremiumPlanWorkoutDetail> premiumPlanWorkoutDetails = stage.getStageDetail();
                if (premiumPlanWorkoutDetails != null && premiumPlanWorkoutDetails.size() > 0) {
                    for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : premiumPlanWorkoutDetails) {
                        if (premiumPlanWorkoutDetail.getUserWorkout() != null) {
                            workouts.add(premiumPlanWorkoutDetail.getUserWorkout());
                        }
                    }
                }
            }
        }
        return workouts;
    }

    /**
     * Same walk as getAllUserWorkouts, but keeps only details whose state equals COMPLETED.
     * calculateProgress uses the size of this list.
     */
    @JsonIgnore
    public List<Workout> getCompletedUserWorkouts() {
        ArrayList<Workout> workouts = new ArrayList<>();
        ArrayList<PremiumPlanStage> premiumPlanStages = this.getPremiumPlanStage();
        if (premiumPlanStages != null) {
            for (PremiumPlanStage stage : premiumPlanStages) {
                ArrayList<PremiumPlanWorkoutDetail> premiumPlanWorkoutDetails = stage.getStageDetail();
                if (premiumPlanWorkoutDetails != null && premiumPlanWorkoutDetails.size() > 0) {
                    for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : premiumPlanWorkoutDetails) {
                        if (premiumPlanWorkoutDetail.getUserWorkout() != null && premiumPlanWorkoutDetail.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
                            workouts.add(premiumPlanWorkoutDetail.getUserWorkout());
                        }
                    }
                }
            }
        }
        return workouts;
    }

    /**
     * Keys each attached user workout by its tag. If two details carry the same tag, the later one
     * overwrites the earlier one.
     */
    @JsonIgnore
    public HashMap<String, Workout> getMappedWorkouts() {
        HashMap<String, Workout> workoutMap = new HashMap<>();
        ArrayList<PremiumPlanStage> premiumPlanStages = this.getPremiumPlanStage();
        if (premiumPlanStages != null) {
            for (PremiumPlanStage stage : premiumPlanStages) {
                ArrayList<PremiumPlanWorkoutDetail> premiumPlanWorkoutDetails = stage.getStageDetail();
                if (premiumPlanWorkoutDetails != null && premiumPlanWorkoutDetails.size() > 0) {
                    for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : premiumPlanWorkoutDetails) {
                        if (premiumPlanWorkoutDetail.getUserWorkout() != null) {
                            workoutMap.put(premiumPlanWorkoutDetail.getUserWorkout().getTag(), premiumPlanWorkoutDetail.getUserWorkout());
                        }
                    }
                }
            }
        }
        return workoutMap;
    }

    /**
     * Like getMappedWorkouts, but a detail is included only when its state is PLANNED.
     */
    @JsonIgnore
    public HashMap<String, Workout> getPlannedMappedWorkouts() {
        HashMap<String, Workout> workoutMap = new HashMap<>();
        ArrayList<PremiumPlanStage> premiumPlanStages = this.getPremiumPlanStage();
        if (premiumPlanStages != null) {
            for (PremiumPlanStage stage : premiumPlanStages) {
                ArrayList<PremiumPlanWorkoutDetail> premiumPlanWorkoutDetails = stage.getStageDetail();
                if (premiumPlanWorkoutDetails != null && premiumPlanWorkoutDetails.size() > 0) {
                    for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : premiumPlanWorkoutDetails) {

                        //only pick booked plan
                        if(premiumPlanWorkoutDetail.getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue()) {

                            if (premiumPlanWorkoutDetail.getUserWorkout() != null) {
                                workoutMap.put(premiumPlanWorkoutDetail.getUserWorkout().getTag(), premiumPlanWorkoutDetail.getUserWorkout());
                            }
                        }
                    }
                }
            }
        }

        return workoutMap;
    }

    /**
     * Completed workouts across all stages divided by the total from getTotalWorkoutLength, as a
     * percentage. The result is stored in planProgress and returned truncated. For example, 3 of
     * 12 gives 25. If both counts are zero, the float division yields NaN and the returned int is
     * 0.
     */
    @JsonIgnore
    public int calculateProgress() {
        planProgress = ((float) getCompletedUserWorkouts().size() / (float) this.getTotalWorkoutLength()) * 100;
        return (int) planProgress;
    }

    /**
     * workoutPosition is 1-based and always refers to the current stage, so position 3 changes
     * detail index 2. For REPLANNED, plannedTime stays null, which clears the detail's modified
     * date. For any other state, modifiedTime is parsed by Joda and reformatted. Finishing the
     * stage's last open workout also fires the stage-complete analytics event and sets the
     * preference on every such call.
     */
    @JsonIgnore
    public PremiumPlanWorkoutDetail updateWorkoutState(int state, String modifiedTime, int workoutPosition) {
        int currentStageIndex = this.getCurrentActiveStage();
        // Converts to the zero-based index used by the stage's detail list.
        int actualWorkoutPosition = workoutPosition - 1;
        PremiumPlanWorkoutDetail currentPlanWorkout = this.premiumPlanStage.get(currentStageIndex).getStageDetail().get(actualWorkoutPosition);
        String plannedTime = null;
        currentPlanWorkout.setPlanWorkoutState(state);
        if (state != WorkoutStateEnum.REPLANNED.getValue()) {
            plannedTime = ValraVanHelpers.parseDateToString(new DateTime(modifiedTime));
        }

        // Planning or completing any workout marks the plan itself active.
        if (state == WorkoutStateEnum.PLANNED.getValue() || state == WorkoutStateEnum.COMPLETED.getValue()) {
            this.active = true;
        }

        currentPlanWorkout.setUserWorkoutModifiedDate(plannedTime);

        PremiumPlanStage stage = this.premiumPlanStage.get(currentStageIndex);
        if (actualWorkoutPosition < stage.getStageDetail().size()) {
            // The stage start date is taken from the first workout's completion time, but only if
            // no real start has been recorded yet: the date is empty or equals the 0001-01-01
            // value.
            if (state == WorkoutStateEnum.COMPLETED.getValue() && actualWorkoutPosition == 0) {
                if (TextUtils.isEmpty(stage.getStageStartDate()) || stage.getStageStartDate().equalsIgnoreCase("0001-01-01T00:00:00")) {
                    stage.setStageStartDate(currentPlanWorkout.getUserWorkoutModifiedDate());
                }
            }

            //when a planned workout is completed, remove it from calendar
            if(state == WorkoutStateEnum.COMPLETED.getValue()){

                DayEventDatabase dayEventDB = DayEventDatabase_.getInstance_(ValraVanApplication.getInstance());
                dayEventDB.findAndDeletePlanBooking(currentPlanWorkout.getUserWorkout().getTag());
            }

            // Completing or planning a workout unlocks the next one in the same stage only if it
            // is still LOCKED. Replanning never unlocks anything, and the last workout of a stage
            // has no next one to unlock.
            if ((actualWorkoutPosition + 1) < stage.getStageDetail().size()) {
                PremiumPlanWorkoutDetail nextPlan = stage.getStageDetail().get(actualWorkoutPosition + 1);
                if (state != WorkoutStateEnum.REPLANNED.getValue() && nextPlan.getPlanWorkoutState() == WorkoutStateEnum.LOCKED.getValue()) {
                    nextPlan.setPlanWorkoutState(WorkoutStateEnum.UNLOCKED.getValue());
                }
            }

            // Progress is recalculated only on completion, so other state changes leave
            // planProgress as it was.
            if (state == WorkoutStateEnum.COMPLETED.getValue()) {
                this.calculateProgress();
            }

        }

        // stage.isCompleted() is checked after this workout's state is set, so the call that
        // finishes the final open workout is the one that triggers the event.
        if (stage != null && stage.isCompleted()) {
            //Tagging plan stage completed event
            tagPlanStageCompleteEvent(stage);

            //hide plan complete message dialog
            ValraVanPreferences_ preferences = ValraVanApplication.getInstance().getPreferences();
            preferences.hidePlanComplete().put(true);
        }

        return currentPlanWorkout;
    }
    /**
     * Tags the plan stage completed event; the actual stage duration is not tracked and is sent as 0.
     * @param stage current stage
     */
    protected void tagPlanStageCompleteEvent(PremiumPlanStage stage){
        int stageActualDuration =0;
        LocalyticsUtil_ util = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
        // Sends the plan's reference tag and title, the stage's tag and short name, the current
        // date, the stage's planned duration and the fixed actual duration, all as strings where
        // needed.
        util.tagPlanStageCompletedEvent(getPlanRefTag(),getTitle(),stage.getTag(),
                stage.getShortName(),Util.getCurrentDate(),String.valueOf(stage.getDuration()),String.valueOf(stageActualDuration));
    }

    /**
     * Calendar bookings for the current stage's workouts are deleted first, while
     * currentActiveStage still points at that stage. On the last stage the index does not advance,
     * but the bookings are still removed.
     */
    @JsonIgnore
    public void moveToNextStage() {
        if (currentActiveStage >= 0) {
            PremiumPlanStage currentStage = premiumPlanStage.get(currentActiveStage);
            HashMap<String, Workout> mappedWorkouts = currentStage.getStageMappedWorkouts();
            ArrayList<String> workoutTags = new ArrayList<>(mappedWorkouts.keySet());
            DayEventDatabase dayEventDB = DayEventDatabase_.getInstance_(ValraVanApplication.getInstance());
            dayEventDB.findAndDeletePlanBooking(workoutTags);
        }

        // Advances only while a later stage exists. For example, with three stages the index stops
        // at 2.
        if (currentActiveStage < (premiumPlanStage.size() - 1)) {
            currentActiveStage = currentActiveStage + 1;

            PremiumPlanStage nextStage = premiumPlanStage.get(currentActiveStage);
            if (nextStage.getStageDetail() != null && nextStage.getStageDetail().size() > 0) {
                //unlock the first workout of the next stage
                nextStage.getStageDetail().get(0).setPlanWorkoutState(WorkoutStateEnum.UNLOCKED.getValue());
            }
        }
    }

    /**
     * Reverts every PLANNED workout of the current stage to REPLANNED, then deletes the calendar
     * bookings for all of the stage's mapped workouts.
     */
    @JsonIgnore
    public void removePlannedItem() {
        if (currentActiveStage >= 0) {
            PremiumPlanStage currentStage = premiumPlanStage.get(currentActiveStage);
            ArrayList<PremiumPlanWorkoutDetail> premiumPlanWorkoutDetailsList = currentStage.getStageDetail();
            if (premiumPlanWorkoutDetailsList != null) {
                for (int count = 0; count < premiumPlanWorkoutDetailsList.size(); count++) {
                    if (premiumPlanWorkoutDetailsList.get(count).getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue()) {
                        // count + 1 converts back to the 1-based position that updateWorkoutState
                        // expects. Passing null as the time is accepted because REPLANNED skips
                        // date parsing.
                        this.updateWorkoutState(WorkoutStateEnum.REPLANNED.getValue(), null, count + 1);
                    }
                }

            }

            HashMap<String, Workout> mappedWorkouts = currentStage.getStageMappedWorkouts();

            ArrayList<String> workoutTags = new ArrayList<>(mappedWorkouts.keySet());
            DayEventDatabase dayEventDB = DayEventDatabase_.getInstance_(ValraVanApplication.getInstance());
            dayEventDB.findAndDeletePlanBooking(workoutTags);
        }
    }

    /**
     * Requires currentActiveStage to be a valid index; the elapsed test itself belongs to the
     * stage.
     */
    @JsonIgnore
    public boolean isCurrentStageElapsed() {
        PremiumPlanStage stage = premiumPlanStage.get(currentActiveStage);
        return stage.isElapsed();
    }

    @JsonIgnore
    public boolean isCurrentStageCompleted() {
        PremiumPlanStage stage = premiumPlanStage.get(currentActiveStage);
        return stage.isCompleted();
    }

    /**
     * Unlike updateWorkoutState, workoutPosition here is zero-based. The workout at that position
     * is treated as finished, and the stage counts as complete when every other detail is
     * COMPLETED. For example, with four details where indices 0, 1 and 3 are completed, position 2
     * gives STAGE, or PLAN if this is the last stage.
     */
    public int getLabel(int workoutPosition) {
        boolean stageComplete = true;
        int completeType = COMPLETE_TYPE_WORKOUT;

        // Side effect: an unset index of -1 is permanently changed to 0 on the plan.
        if (currentActiveStage == -1) {
            currentActiveStage = 0;
        }

        PremiumPlanStage stage = premiumPlanStage.get(currentActiveStage);
        ArrayList<PremiumPlanWorkoutDetail> stageDetail = stage.getStageDetail();

        for (int i = 0; i < stageDetail.size(); i++) {
            if (i != workoutPosition && stageDetail.get(i).getPlanWorkoutState() != WorkoutStateEnum.COMPLETED.getValue()) {
                stageComplete = false;
                break;
            }
        }

        if (stageComplete) {
            if (currentActiveStage != premiumPlanStage.size() - 1) {
                completeType = COMPLETE_TYPE_STAGE;
            } else {
                completeType = COMPLETE_TYPE_PLAN;
            }
        }
        return completeType;
    }

    /**
     * Linear search by exact tag; returns the first match, or null if no stage has that tag.
     */
    @JsonIgnore
    public PremiumPlanStage getStage(String stageTag) {

        PremiumPlanStage stage = null;

        for (PremiumPlanStage eachStage : premiumPlanStage) {
            if (eachStage.getTag().equals(stageTag)) {
                stage = eachStage;
                break;
            }
        }

        return stage;
    }

    /**
     * True only when the index is on the last stage and that stage reports completed. Finishing
     * earlier stages alone never counts as completing the plan.
     */
    @JsonIgnore
    public boolean isPlanCompleted() {
        boolean isPlanComplete = false;
        boolean onLastStage = currentActiveStage == premiumPlanStage.size() - 1;
        if (onLastStage) {
            PremiumPlanStage lastStage = premiumPlanStage.get(currentActiveStage);
            isPlanComplete = lastStage.isCompleted();
        }
        return isPlanComplete;
    }

    /**
     * Sum of each stage's own workout total; it is 0 when the plan has no stage list.
     * calculateProgress and both metric builders use this as their denominator.
     */
    @JsonIgnore
    public int getTotalWorkoutLength() {
        int totalWorkoutLength = 0;
        if (premiumPlanStage != null) {
            for (PremiumPlanStage stage : premiumPlanStage) {
                totalWorkoutLength += stage.getTotalWorkoutLength();
            }
        }
        return totalWorkoutLength;
    }

    @JsonIgnore
    public boolean isOnLastStage() {
        return currentActiveStage == premiumPlanStage.size() - 1;
    }

    /**
     * Counts only stages 0 through currentActiveStage, unlike getCompletedUserWorkouts, which
     * scans every stage. With an index of -1 the result is 0.
     */
    @JsonIgnore
    public int getCompletedWorkoutsCount() {
        int countCompleted;
        if (getPremiumPlanStage() == null) {
            countCompleted = 0;
        } else {
            countCompleted = 0;
            for (int count = 0; count <= currentActiveStage; count++) {
                PremiumPlanStage stage = premiumPlanStage.get(count);
                if (stage != null) {
                    countCompleted += stage.getCompletedWorkoutsCount();
                }
            }
        }
        return countCompleted;
    }

    /**
     * Sums calories and training minutes from the stored workout results of stages 0 through
     * currentActiveStage, then builds three metrics in a fixed order: completed workouts, calories
     * and training time. The metric name and label share one string resource.
     */
    @JsonIgnore
    public List<UserMetrics> generatePlanMetrics(Context context) {
        double weightLifted = 0;
        int caloriesBurned = 0;
        int trainingTime = 0;
        for (int count = 0; count <= currentActiveStage; count++) {
            PremiumPlanStage stage = premiumPlanStage.get(count);
            if (stage != null && stage.getStageDetail() != null && stage.getStageDetail().size() > 0) {
                for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : stage.getStageDetail()) {
                    UserWorkoutResult userWorkoutResult = premiumPlanWorkoutDetail.getUserWorkoutResult();
                    if (userWorkoutResult != null) {
                        caloriesBurned += userWorkoutResult.getCalorieBurn();
                        trainingTime += userWorkoutResult.getDurationMinute();
                        weightLifted += userWorkoutResult.getWeightLifted();
                    }
                }
            }
        } // end of plan loop

        List<UserMetrics> userMetricsList = new ArrayList<>();

        UserMetrics userMetrics = new UserMetrics();
        userMetrics.setMetricName(context.getResources().getString(R.string.CF_WORKOUTS_COMPLETED));
        userMetrics.setMetricLabel(context.getResources().getString(R.string.CF_WORKOUTS_COMPLETED));
        userMetrics.setMetricType("PlanWorkoutsCompleted");
        // Shown as completed over total, for example "5/20".
        userMetrics.setLatestValue(getCompletedWorkoutsCount() + "/" + getTotalWorkoutLength());
        userMetrics.setUnit("");
        userMetricsList.add(userMetrics);

        UserMetrics userMetrics1 = new UserMetrics();
        userMetrics1.setMetricName(context.getResources().getString(R.string.CALORIES_BURNED));
        userMetrics1.setMetricLabel(context.getResources().getString(R.string.CALORIES_BURNED));
        userMetrics1.setMetricType("PlanCaloriesBurned");
        userMetrics1.setLatestValue(String.valueOf(caloriesBurned));
        userMetrics1.setUnit("");
        userMetricsList.add(userMetrics1);

        UserMetrics userMetrics2 = new UserMetrics();
        userMetrics2.setMetricName(context.getResources().getString(R.string.CF_TRAINING_TIME));
        userMetrics2.setMetricLabel(context.getResources().getString(R.string.CF_TRAINING_TIME));
        userMetrics2.setMetricType("PlanTrainingTime");
        userMetrics2.setLatestValue(String.valueOf(trainingTime));
        userMetrics2.setUnit(context.getResources().getString(R.string.min));
        userMetricsList.add(userMetrics2);

        return userMetricsList;
    }

    /**
     * Same as the one-argument version, but it also adds a just-finished workout that is not yet
     * counted in the plan. Its result is added to the totals, and the completed count is raised by
     * one, so "5/20" becomes "6/20".
     */
    @JsonIgnore
    public List<UserMetrics> generatePlanMetrics(Context context, WorkoutResult workoutResult) {
        double weightLifted = 0;
        int caloriesBurned = 0;
        int trainingTime = 0;
        for (int count = 0; count <= currentActiveStage; count++) {
            PremiumPlanStage stage = premiumPlanStage.get(count);
            if (stage != null && stage.getStageDetail() != null && stage.getStageDetail().size() > 0) {
                for (PremiumPlanWorkoutDetail premiumPlanWorkoutDetail : stage.getStageDetail()) {
                    UserWorkoutResult userWorkoutResult = premiumPlanWorkoutDetail.getUserWorkoutResult();
                    if (userWorkoutResult != null) {
                        caloriesBurned += userWorkoutResult.getCalorieBurn();
                        trainingTime += userWorkoutResult.getDurationMinute();
                        weightLifted += userWorkoutResult.getWeightLifted();
                    }
                }
            }
        } // end of plan loop
        // Converts the new result into the per-workout form, so its calories and minutes add on
        // the same terms as the stored results.
        UserWorkoutResult userWorkoutResult = workoutResult.generatePlanUserWorkoutResult("");
        caloriesBurned += userWorkoutResult.getCalorieBurn();
        trainingTime += userWorkoutResult.getDurationMinute();
        weightLifted += userWorkoutResult.getWeightLifted();


        List<UserMetrics> userMetricsList = new ArrayList<>();

        UserMetrics userMetrics = new UserMetrics();
        userMetrics.setMetricName(context.getResources().getString(R.string.CF_WORKOUTS_COMPLETED));
        userMetrics.setMetricLabel(context.getResources().getString(R.string.CF_WORKOUTS_COMPLETED));
        userMetrics.setMetricType("PlanWorkoutsCompleted");
        userMetrics.setLatestValue((getCompletedWorkoutsCount() + 1) + "/" + getTotalWorkoutLength());
        userMetrics.setUnit("");
        userMetricsList.add(userMetrics);

        UserMetrics userMetrics1 = new UserMetrics();
        userMetrics1.setMetricName(context.getResources().getString(R.string.CALORIES_BURNED));
        userMetrics1.setMetricLabel(context.getResources().getString(R.string.CALORIES_BURNED));
        userMetrics1.setMetricType("PlanCaloriesBurned");
        userMetrics1.setLatestValue(String.valueOf(caloriesBurned));
        userMetrics1.setUnit("");
        userMetricsList.add(userMetrics1);

        UserMetrics userMetrics2 = new UserMetrics();
        userMetrics2.setMetricName(context.getResources().getString(R.string.CF_TRAINING_TIME));
        userMetrics2.setMetricLabel(context.getResources().getString(R.string.CF_TRAINING_TIME));
        userMetrics2.setMetricType("PlanTrainingTime");
        userMetrics2.setLatestValue(String.valueOf(trainingTime));
        userMetrics2.setUnit(context.getResources().getString(R.string.min));
        userMetricsList.add(userMetrics2);

        return userMetricsList;
    }

    public String getPlanEquipment() {
        return planEquipment;
    }

    public void setPlanEquipment(String planEquipment) {
        this.planEquipment = planEquipment;
    }

    /**
     * Backs the JSON property "isPurchased" declared on the field.
     */
    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public ArrayList<Integer> getTrainingStyles() {
        return trainingStyles;
    }

    public void setTrainingStyles(ArrayList<Integer> trainingStyles) {
        this.trainingStyles = trainingStyles;
    }
}
