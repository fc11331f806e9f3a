/*
 * Holds one boolean download flag, built through the implicit empty constructor. The flag reads
 * false until its setter is called.
 */
package com.valravan.droiduk.support.events;

public class WorkoutResultDownloadEvent {
    private boolean workoutRsultDownloaded;

    public boolean isWorkoutRsultDownloaded() {
        return workoutRsultDownloaded;
    }

    public void setWorkoutRsultDownloaded(boolean workoutRsultDownloaded) {
        this.workoutRsultDownloaded = workoutRsultDownloaded;
    }
}
