package com.valravan.droiduk.virtualclasses.player;

/**
 * An enum represents the play modes for Player.
 *
 */
public enum PlayModeEnum {
    /**
     * Play modes
     */
    COUNTDOWN(0), //Countdown before the clip plays
    /**
     * getValue() gives 0 for COUNTDOWN and 1 for VIDEO, so the countdown value sorts before
     * playback.
     */
    VIDEO(1); //During clip playback

    /**
     * Play Modes
     */
    int value;

    /**
     * Constructor for set the playmode
     * @param value for the playmode
     */
    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * Get the Playmode value
     * @return Return value for the playmode
     */
    public int getValue() {
        return value;
    }
}
