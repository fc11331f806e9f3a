package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A challenge: a timed workout that members complete to get on its leaderboard. A club challenge
 * (challengeType 0) names its clubs in availableClubs; clubChallengeVisible tells whether it is
 * shown to this user. threshold is the time in seconds a result must be within to count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Challenge implements Serializable {

    private String challengeTag;
    private String challengeName;
    private int challengeType;
    private String description;
    private String instructions;
    private String imageUrl;
    private String videoUrl;
    private long participantCount;
    private int threshold;
    private boolean featured;
    private boolean performed;
    private boolean clubChallengeVisible;
    private ArrayList<String> availableClubs;
    private Workout userWorkout;

    public String getChallengeTag() {
        return challengeTag;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public int getChallengeType() {
        return challengeType;
    }

    public String getDescription() {
        return description;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getParticipantCount() {
        return participantCount;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isPerformed() {
        return performed;
    }

    public boolean isClubChallengeVisible() {
        return clubChallengeVisible;
    }

    public ArrayList<String> getAvailableClubs() {
        return availableClubs;
    }

    public Workout getUserWorkout() {
        return userWorkout;
    }
}
