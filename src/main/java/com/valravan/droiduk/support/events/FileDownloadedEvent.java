/*
 * Reports either download progress or completion. Each constructor sets one field and leaves the
 * other at its initial false or 0.
 */
package com.valravan.droiduk.support.events;

public class FileDownloadedEvent {

    private boolean finished = false;
    private int progress = 0;

    public FileDownloadedEvent(int progress)
    {
        this.progress = progress;
    }

    public FileDownloadedEvent(boolean finished)
    {
        this.finished = finished;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }
}
