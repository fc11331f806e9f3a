/*
 * Describes one workout template offered for trial: its reference id, text, media links and the
 * lists of preference codes it matches. The lists hold integer codes whose meanings are not
 * defined here. Getters hand back the stored lists themselves, so a caller that edits one changes
 * this object.
 */
package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to parse workout template JSON
 */


public class TryWorkoutPreference implements Serializable {

    private String refTemplateId;
    private String name;
    private String description;
    /**
     * Each of these lists can hold several codes, unlike TryWorkoutRequestModel, where each
     * preference is a single int. A list stays null when its key is absent.
     */
    private ArrayList<Integer> trainingStyles;
    private ArrayList<Integer> experienceLevel;
    private ArrayList<Integer> primaryGoal;
    private ArrayList<Integer> lengthOfWorkout;
    private ArrayList<Integer> freeType;
    /**
     * False unless the response sets it, since a missing boolean keeps its default.
     */
    private boolean premiumWorkout;
    /**
     * The creation date stays the raw response string and is not parsed.
     */
    private String createdDate;
    private String videoUrl;
    private String premiumImage;

    public String getRefTemplateId() {
        return refTemplateId;
    }

    public void setRefTemplateId(String refTemplateId) {
        this.refTemplateId = refTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Integer> getTrainingStyles() {
        return trainingStyles;
    }

    public void setTrainingStyles(ArrayList<Integer> trainingStyles) {
        this.trainingStyles = trainingStyles;
    }

    public ArrayList<Integer> getExperienceLevel() {
        return experienceLevel;
    }

    public void setExperienceLevel(ArrayList<Integer> experienceLevel) {
        this.experienceLevel = experienceLevel;
    }

    public ArrayList<Integer> getPrimaryGoal() {
        return primaryGoal;
    }

    public void setPrimaryGoal(ArrayList<Integer> primaryGoal) {
        this.primaryGoal = primaryGoal;
    }

    public ArrayList<Integer> getLengthOfWorkout() {
        return lengthOfWorkout;
    }

    public void setLengthOfWorkout(ArrayList<Integer> lengthOfWorkout) {
        this.lengthOfWorkout = lengthOfWorkout;
    }

    public boolean isPremiumWorkout() {
        return premiumWorkout;
    }

    public void setPremiumWorkout(boolean premiumWorkout) {
        this.premiumWorkout = premiumWorkout;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPremiumImage() {
        return premiumImage;
    }

    public void setPremiumImage(String premiumImage) {
        this.premiumImage = premiumImage;
    }

    /**
     * freeType sits apart from the other list accessors but behaves the same way: the setter
     * stores the given list, null included.
     */
    public ArrayList<Integer> getFreeType() {
        return freeType;
    }

    public void setFreeType(ArrayList<Integer> freeType) {
        this.freeType = freeType;
    }
}
