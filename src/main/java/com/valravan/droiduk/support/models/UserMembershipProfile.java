package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The user's gym membership: home club tag, membership number and join date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMembershipProfile implements Serializable {

    private String clubTag;
    private String membershipNumber;
    private String joinDate;

    public String getClubTag() {
        return clubTag;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public String getJoinDate() {
        return joinDate;
    }
}
