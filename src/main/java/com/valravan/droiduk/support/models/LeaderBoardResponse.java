package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a challenge leaderboard: the entries, the page number (from 1), the number of
 * entries on the server and the user's own best entry, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderBoardResponse implements Serializable {

    private ArrayList<LeaderBoard> leaderboard;
    private long currentPage;
    private long totalRecords;
    private LeaderBoard personalBest;

    public ArrayList<LeaderBoard> getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(ArrayList<LeaderBoard> leaderboard) {
        this.leaderboard = leaderboard;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    public LeaderBoard getPersonalBest() {
        return personalBest;
    }
}
