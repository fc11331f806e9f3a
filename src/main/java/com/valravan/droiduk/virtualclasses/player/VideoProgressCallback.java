package com.valravan.droiduk.virtualclasses.player;

/**
 * Call back function for Updating Video Player
 *
 */
public interface VideoProgressCallback {
    /**
     * Update the progress of Video player seekbar
     * @param time Milliseconds need to update the progress
     * @param duration Duration of Video playback
     */
    public void onVideoProgressUpdate(long time, long duration);
}
