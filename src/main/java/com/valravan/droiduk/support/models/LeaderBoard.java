/*
 * One leaderboard row, filled by Jackson, which skips unknown properties. It holds a user id, a
 * numeric rank, the name parts, a performed time and a completion date kept as text, a member flag
 * and an image URL.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderBoard implements Serializable {

    /**
     * The fields are package-private, so code in this package can reach them without the
     * accessors.
     */
    String userId;
    /**
     * rank is a primitive long, so it reads 0 when the JSON omits it.
     */
    long rank;
    String firstName;
    String lastName;
    /**
     * performedTime and completedDate stay as text, so the caller must parse them before sorting
     * or comparing them as times.
     */
    String performedTime;
    /**
     * Jackson binds member through isMember and setMember, since the is prefix marks a boolean
     * getter.
     */
    boolean member;
    String completedDate;
    /**
     * Jackson takes property names from the accessor names, so the JSON key is participantImageurl
     * with a lowercase url.
     */
    String participantImageurl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPerformedTime() {
        return performedTime;
    }

    public void setPerformedTime(String performedTime) {
        this.performedTime = performedTime;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public String getParticipantImageurl() {
        return participantImageurl;
    }

    public void setParticipantImageurl(String participantImageurl) {
        this.participantImageurl = participantImageurl;
    }
}
