package com.valravan.droiduk.virtualclasses.player;

/**
 * An enum class represents Video Player State
 */
public enum VideoStateEnum {

    /**
     * Various states of Video Player
     */
    NOT_STARTED(0), //Initial or default state
    PLAY(1), //User pressed play
    PAUSED(2), //User or self initiated pause
    AUTO_PAUSED(2), // Paused state for player
    FINISHED(3); //On video end

    /**
     * State value
     */
    int value;

    /**
     * Constructor for VideoStateEnum
     * @param value Value of desired state
     */
    VideoStateEnum(int value) {
        this.value = value;
    }

    /**
     * Get state value
     * @return value of Video State
     */
    public int getValue() {
        // PAUSED and AUTO_PAUSED both return 2 here, so compare the enum constants themselves when
        // the two must be told apart.
        return value;
    }
}
