/*
 * Runs as a background job that brings local media in line with the media database. It refreshes
 * the download list, deletes cached .mp4 files that are no longer listed, warms the image cache
 * for image URLs, and queues downloads for videos that are not yet on disk. Each queued download
 * reports through a listener that posts FileDownloadedEvent on the EventBus. This job subscribes
 * during onRun and turns those events into a progress notification, then a finished notification.
 * A FileDownloadCancelEvent stops the downloads instead. The job stays on the bus from onRun until
 * the last download ends or a cancel arrives.
 */
package com.valravan.droiduk.support.jobs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.valravan.droiduk.CancelWorkoutDownloadActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.beans.MediaAssetBean_;
import com.valravan.droiduk.support.events.FileDownloadCancelEvent;
import com.valravan.droiduk.support.events.FileDownloadedEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Set;

/**
 * Download files in Background
 */
public class MediaAssetSync extends Job {

    private static int ESTIMATED_IMAGE_SIZE_KB = 30;
    private ValraVanApplication app;
    private MediaAssetBean_ mediaDB;

    /**
     * Set in onRun to the first external cache directory. Both the orphan cleanup and the video
     * destination paths are built from it.
     */
    private File targetDirectory;
    /**
     * Guards onRun so a second call on the same instance does nothing. Nothing in this class sets
     * it back to false.
     */
    private boolean runningInProgress = false;
    private long fileSizeTotal = 0;
    private long downloadedTotal = 0;
    /**
     * Number of videos queued in this run. The completion handler compares currentFile against it
     * to tell when the last download has ended.
     */
    private int totalFiles = 0;
    /**
     * 1-based index of the download shown in the notification text, as in "2 of 5 items". It
     * advances on each finished event until it reaches totalFiles.
     */
    private int currentFile = 1;
    /**
     * Progress notification builder, created in onRun and reused by every progress event, so only
     * the text and the bar change.
     */
    private NotificationCompat.Builder mBuilder;
    private PendingIntent resultPendingIntent;

    private NotificationManager mNotifyManager;

    /**
     * Priority 100 with a network requirement, so the job queue holds the job until a connection
     * is available.
     */
    public MediaAssetSync() {
        // grouping prevents parallel syncing
        super(new Params(100).requireNetwork().groupBy("media"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {}

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A run that throws is dropped rather than retried.
        return false;
    }

    @Override
    public void onRun() throws Throwable {
        if(! runningInProgress) {
            runningInProgress = true;
            app = ValraVanApplication.getInstance();
            // Registered before any download is queued, so the first event from a listener cannot
            // be missed. The finally block, the last finished event or a cancel event removes the
            // registration.
            EventBus.getDefault().register(this);
            try {

            // getExternalCacheDirs can return null entries for storage that is not mounted, which
            // is why the first entry is null-checked below.
            File[] cacheDirs = ContextCompat.getExternalCacheDirs(app);
            // Get Target Directory
            if (cacheDirs.length >= 1) {
                    targetDirectory = cacheDirs[0];

                    if (targetDirectory != null) {
                        if (targetDirectory.canWrite() && targetDirectory.canRead()) {

                            // The database is refreshed before the orphan cleanup and the download
                            // list read from it, so both see the updated data.
                            mediaDB = MediaAssetBean_.getInstance_(app);
                            // Update db with workouts preferenced in Global Config
                            mediaDB.updateByPreferencedWorkouts();

                            // Check local storage to delete old files
                            deleteOrphanedFiles();

                            // Create Notification
                            Intent resultIntent = new Intent(app, CancelWorkoutDownloadActivity_.class);
                            // The cancel action on the notification opens
                            // CancelWorkoutDownloadActivity_. FLAG_UPDATE_CURRENT updates any
                            // existing pending intent with request code 0 instead of creating
                            // another.
                            resultPendingIntent = PendingIntent.getActivity(app, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mBuilder = new NotificationCompat
                                    .Builder(app)
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setContentTitle(app.getString(R.string.downloading))
                                    .addAction(R.drawable.search_icon_cross, app.getString(R.string.cancel_download), resultPendingIntent);

                            mNotifyManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

                            Set<String> fileList = mediaDB.getDownloadList();

                            ImageLoader imgCache = ImageLoader.getInstance();
                            // Any notification and downloads left from an earlier run are cleared
                            // before new requests are queued.
                            mNotifyManager.cancel(R.id.workout_download_notification_id);
                            app.getDownloadManager().cancelAll();

                            for (String url : fileList) {
                                // The last path segment serves as the file id. For example,
                                // ".../videos/abc" gives "abc" and the target file "abc.mp4".
                                String[] segments = url.split("/");
                                String id = segments[segments.length - 1];
                                if (url.contains("/images/")) {
                                    // Pre-load screen-width and screen-height variants into the image cache
                                    String cacheKeyWidth = url + "?width=" + Integer.toString(app.getResources().getDisplayMetrics().widthPixels);
                                    // Each variant gets its own cache key from a query suffix, for
                                    // example "?width=1080" on a 1080-pixel-wide screen.
                                    String cacheKeyHeight = url + "?height=" + Integer.toString(app.getResources().getDisplayMetrics().heightPixels);
                                    // loadImageSync blocks this job thread until the variant has
                                    // been fetched and cached.
                                    imgCache.loadImageSync(cacheKeyWidth);
                                    imgCache.loadImageSync(cacheKeyHeight);
                                } else if (url.contains("/videos/")) {
                                    Uri downloadUri = Uri.parse(url);

                                    // The same path is built twice: once as a File for the
                                    // existence check, and once as the Uri destination below.
                                    File file = new File((targetDirectory.toString() + "/" + id + ".mp4"));

                                    // Only queue videos not yet on disk
                                    if (!file.exists()) {
                                        Uri destinationUri = Uri.parse(targetDirectory.toString() + "/" + id + ".mp4");
                                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                                .setDestinationURI(destinationUri).setStatusListener(new MyDownloadStatusListener());

                                        app.getDownloadManager().add(downloadRequest);
                                        // Counted only after the request is queued, so totalFiles
                                        // equals the number of downloads expected to report an
                                        // end.
                                        totalFiles++;
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                // Nothing was queued, so no download event will arrive to unregister this job.
                if (totalFiles == 0) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

    /**
     * Per-download listener that maps each callback to a FileDownloadedEvent, so all state changes
     * happen in this job's onEvent handlers.
     */
    class MyDownloadStatusListener implements DownloadStatusListenerV1 {
        /**
         * Suppresses repeated progress events while the percentage is unchanged. For example,
         * several callbacks at 42% post only one event.
         */
        private int lastProgress = 0;
        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            // true marks this item as finished.
            EventBus.getDefault().post(new FileDownloadedEvent(true));
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            // A failed download still ends that item, so the count can reach totalFiles.
            EventBus.getDefault().post(new FileDownloadedEvent(true));
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            if(lastProgress != progress) {
                EventBus.getDefault().post(new FileDownloadedEvent(progress));
                lastProgress = progress;
            }
        }
    }

    /**
     * Stops every queued download, removes the notification and leaves the bus, so later download
     * events no longer reach this job.
     */
    public void onEvent(FileDownloadCancelEvent event) {
        app.getDownloadManager().cancelAll();
        mNotifyManager.cancel(R.id.workout_download_notification_id);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each finished event raises currentFile until it equals totalFiles, and the next finished
     * event is treated as the last one. With 3 videos, currentFile goes from 1 to 2 and from 2 to
     * 3 on the first two finishes. The third finish swaps the progress notification for the
     * "downloaded" one.
     */
    public void onEvent(FileDownloadedEvent event) {
        if(event.isFinished() == true) {
            if(currentFile < totalFiles) {
                currentFile++;
            } else {
                EventBus.getDefault().unregister(this);

                mNotifyManager.cancel(R.id.workout_download_notification_id);
                NotificationCompat.Builder finishedBuilder = new NotificationCompat
                    .Builder(app)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(app.getString(R.string.downloaded))
                    .setContentText(app.getString(R.string.downloaded_message));

                mNotifyManager.notify(R.id.workout_download_notification_id, finishedBuilder.build());

            }
        } else {
            // A progress value of 0 is skipped, so no progress notification appears until a
            // download has moved.
            if ((event.getProgress() > 0)) {
                // The bar shows one file on a 0 to 100 scale, and the text says which file it is.
                mBuilder.setContentText(currentFile + " of " + totalFiles + " items").setProgress(100, event.getProgress(), false);
                mNotifyManager.notify(R.id.workout_download_notification_id, mBuilder.build());
            }
        }
    }

    /**
     * Deletes files whose path contains ".mp4" and whose absolute path is not in the database's
     * file-path list. Other files are kept, so a stale "old.mp4" is removed while a cached image
     * stays.
     */
    private void deleteOrphanedFiles() {
        Set<String> download_candidates = mediaDB.getDownloadListByFilepath();
        File[] fileList = targetDirectory.listFiles();

        for(File f: fileList) {
            File path = f.getAbsoluteFile();
            if (! download_candidates.contains(path.toString())) {
                if (f.toString().contains(".mp4")) {
                    f.delete();
                }
            }
        }
    }
}
