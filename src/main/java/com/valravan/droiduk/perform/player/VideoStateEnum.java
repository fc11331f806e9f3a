/*
 * Video playback states, each with an integer code; PAUSED and AUTO_PAUSED both map to 2.
 */
package com.valravan.droiduk.perform.player;

public enum VideoStateEnum {
    NOT_STARTED(0),
    PLAY(1),
    PAUSED(2),
    AUTO_PAUSED(2),
    FINISHED(3);
    int value;
    VideoStateEnum(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
