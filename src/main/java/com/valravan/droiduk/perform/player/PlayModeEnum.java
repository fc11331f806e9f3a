/*
 * Two play modes, countdown and video, each carrying a fixed integer code.
 */
package com.valravan.droiduk.perform.player;

public enum PlayModeEnum {
    COUNTDOWN(0),
    VIDEO(1);

    int value;
    PlayModeEnum(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
