package com.valravan.droiduk.perform.player;

/**
 * The interface Video progress callback.
 */
public interface VideoProgressCallback {
    /**
     * On video progress update.
     *
     * @param playProgress the play progress
     * @param percent      the percent
     */
    void onVideoProgressUpdate(int playProgress, int percent);
}
