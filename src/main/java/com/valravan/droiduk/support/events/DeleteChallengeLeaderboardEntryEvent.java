package com.valravan.droiduk.support.events;

/**
 * Outcome of removing the user's leaderboard entry: source 5 for a successful removal, 6 for a
 * failure.
 */
public class DeleteChallengeLeaderboardEntryEvent {

    private int source;

    public DeleteChallengeLeaderboardEntryEvent(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
