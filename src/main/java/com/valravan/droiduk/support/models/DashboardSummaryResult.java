package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * OrmLite stores each nested object or array below as one Java-serialized column. BioAge,
 * ClassBooking, WorkoutBooking, TrackingSummary, Workout, VirtualClassBooking and PremiumPlan must
 * all stay Serializable. Changing their fields can make cached rows unreadable, and their contents
 * cannot be queried with SQL. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class DashboardSummaryResult implements Serializable {

    /**
     * The id is assigned by OrmLite on insert, so it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * A missing JSON value leaves this null, and it is stored as a null blob.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private BioAge bioAgeResult;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ClassBooking[] classCommitments;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private WorkoutBooking[] workoutCommitments;
    @DatabaseField
    private boolean hasUntrackedVisits;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private TrackingSummary trainingSummary;
    /**
     * Missing counts in the JSON stay 0. A real zero cannot be told apart from an absent count.
     */
    @DatabaseField
    private int totalClubVisits;
    @DatabaseField
    private int totalWorkouts;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Workout[] userWorkoutsFeed;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private VirtualClassBooking[] virtualClassCommitments;
    /**
     * The user's premium plan.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private PremiumPlan userPremiumPlan;


    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    /**
     * @return the bioAgeResult
     */
    public BioAge getBioAgeResult() {
        return bioAgeResult;
    }
    /**
     * @param bioAgeResult the bioAgeResult to set
     */
    public void setBioAgeResult(BioAge bioAgeResult) {
        this.bioAgeResult = bioAgeResult;
    }
    /**
     * @return the classCommitments
     */
    public ClassBooking[] getClassCommitments() {
        // The stored array is returned directly, so callers share it and any edits change this
        // object. It can be null when the server sent no commitments.
        return classCommitments;
    }
    /**
     * @param classCommitments the classCommitments to set
     */
    public void setClassCommitments(ClassBooking[] classCommitments) {
        this.classCommitments = classCommitments;
    }
    /**
     * @return the workoutCommitments
     */
    public WorkoutBooking[] getWorkoutCommitments() {
        return workoutCommitments;
    }
    /**
     * @param workoutCommitments the workoutCommitments to set
     */
    public void setWorkoutCommitments(WorkoutBooking[] workoutCommitments) {
        this.workoutCommitments = workoutCommitments;
    }
    /**
     * @return the hasUntrackedVisits
     */
    public boolean isHasUntrackedVisits() {
        return hasUntrackedVisits;
    }
    /**
     * @param hasUntrackedVisits the hasUntrackedVisits to set
     */
    public void setHasUntrackedVisits(boolean hasUntrackedVisits) {
        this.hasUntrackedVisits = hasUntrackedVisits;
    }
    /**
     * @return the trainingSummary
     */
    public TrackingSummary getTrainingSummary() {
        return trainingSummary;
    }
    /**
     * @param trainingSummary the trainingSummary to set
     */
    public void setTrainingSummary(TrackingSummary trainingSummary) {
        this.trainingSummary = trainingSummary;
    }

    /**
     * @return the totalClubVisits
     */
    public int getTotalClubVisits() {
        return totalClubVisits;
    }
    /**
     * @param totalClubVisits the totalClubVisits to set
     */
    public void setTotalClubVisits(int totalClubVisits) {
        this.totalClubVisits = totalClubVisits;
    }
    /**
     * @return the totalWorkouts
     */
    public int getTotalWorkouts() {
        return totalWorkouts;
    }
    /**
     * @param totalWorkouts the totalWorkouts to set
     */
    public void setTotalWorkouts(int totalWorkouts) {
        this.totalWorkouts = totalWorkouts;
    }

    /**
     * @return the userWorkoutsFeed
     */
    public Workout[] getUserWorkoutsFeed() {
        return userWorkoutsFeed;
    }
    /**
     * @param userWorkoutsFeed the userWorkoutsFeed to set
     */
    public void setUserWorkoutsFeed(Workout[] userWorkoutsFeed) {
        this.userWorkoutsFeed = userWorkoutsFeed;
    }

    /**
     * @return the virtualClassCommitments
     */
    public VirtualClassBooking[] getVirtualClassCommitments() {return virtualClassCommitments;}

    /**
     * @param virtualClassCommitments the virtual class commitments to set.
     */
    public void setVirtualClassCommitments(VirtualClassBooking[] virtualClassCommitments) {
        this.virtualClassCommitments = virtualClassCommitments;
    }

    /**
     * @return the user plan.
     */
    public PremiumPlan getUserPremiumPlan() {
        return userPremiumPlan;
    }
    /**
     * @param userPremiumPlans the user plan to set.
     */
    public void setUserPremiumPlan(PremiumPlan userPremiumPlans) {
        // The parameter name is plural, but it holds a single plan.
        this.userPremiumPlan = userPremiumPlans;
    }
}
