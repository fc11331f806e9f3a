/*
 * Keeps cached workout media in step with the preferred workouts: images are preloaded into the
 * image cache and missing videos are queued on the app's download manager. setupDownloads runs in
 * the background and builds a map of video URIs to fetch. It compares the map's string form with a
 * hash stored in preferences and queues a new set only when the two differ or when nothing has
 * been queued yet. Download listeners post FileDownloadedEvent on the EventBus, and onEvent counts
 * finished files against totalFiles, updates a progress notification and stops the service after
 * the last file. A FileDownloadCancelEvent cancels everything and also stops the service.
 */
package com.valravan.droiduk.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valravan.droiduk.CancelWorkoutDownloadActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.StartupActivity;
import com.valravan.droiduk.support.beans.MediaAssetBean_;
import com.valravan.droiduk.support.events.FileDownloadCancelEvent;
import com.valravan.droiduk.support.events.FileDownloadedEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.validator.routines.UrlValidator;

@EService
public class WorkoutSyncService extends Service {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private ValraVanApplication app;
    private File targetDirectory;
    private MediaAssetBean_ mediaDB;
    /**
     * Number of videos in the current candidate map, recounted on each setupDownloads.
     */
    private int totalFiles = 0;
    /**
     * One-based index of the file shown in the progress text; reset to 1 when a new set is queued.
     */
    private int currentFile = 1;
    /**
     * Incremented each time a set of videos is queued; 0 until this instance has queued one.
     */
    private int queueGeneration = 0;
    public static String WORKOUT_SYNC = "com.valravan.droiduk.support.workoutsync";
    public static int WORKOUT_SYNC_NOTIFICATION_ID = 111;
    private PendingIntent resultPendingIntent;

    @Pref
    ValraVanPreferences_ preferences;


    /**
     * Insertion-ordered, so its toString, used as the download hash, lists entries in the order
     * they were added.
     */
    HashMap<Uri, Uri> downloadCandidates = new LinkedHashMap<Uri, Uri>();

    private void resetDownloadJobs() {
        // Clears the progress notification and drops any queued or running downloads before a new
        // set is added.
        mNotifyManager.cancel(R.id.workout_download_notification_id);
        app.getDownloadManager().cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels setupDownloads work queued under this id, interrupting it if it is running.
        BackgroundExecutor.cancelAll("cancel_on_destroy", true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Runs in the foreground only from Lollipop up. Any failure while building the
        // notification is printed, and the service continues without being foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ApplicationInfo applicationInfo = getApplication().getPackageManager().getApplicationInfo(getApplication().getPackageName(), 0);
                CharSequence appName = getPackageManager().getApplicationLabel(applicationInfo);
                Intent notificationIntent = new Intent(this, StartupActivity.class);
                notificationIntent.setAction(WORKOUT_SYNC);  // A string containing the action name
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                Notification notification = new NotificationCompat.Builder(this)
                        .setContentTitle(appName)
                        .setContentText(getResources().getString(R.string.workout_sync_notification_message))
                        .setSmallIcon(R.drawable.notification_icon_push)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true).build();
                startForeground(WORKOUT_SYNC_NOTIFICATION_ID, notification);
            } catch (Exception er) {
                er.printStackTrace();
            }
        }

        setupDownloads();

        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Background(id = "cancel_on_destroy")
    public void setupDownloads() {
        app = ValraVanApplication.getInstance();

        // Guarded because setupDownloads can run again on each start command while the service is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mNotifyManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        File directory = app.getFileCacheLocation();

        mediaDB = MediaAssetBean_.getInstance_(app);
        // Refreshes the download list before it is read below and before orphaned files are
        // deleted.
        mediaDB.updateByPreferencedWorkouts();
        if (directory != null) {
            // delete all old files in this directory, that aren't referenced for
            // in the database download list.
            deleteOrphanedFiles(directory.getAbsolutePath());
        }

        Intent resultIntent = new Intent(app, CancelWorkoutDownloadActivity_.class);

        resultPendingIntent =
                PendingIntent.getActivity(app, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(app)
                .setContentTitle(app.getString(R.string.downloading))
                .addAction(R.drawable.search_icon_cross, app.getString(R.string.cancel_download), resultPendingIntent);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setSmallIcon(R.drawable.search_logo);
        } else {
            mBuilder.setSmallIcon(R.drawable.notification_icon);
        }

        ImageLoader imgCache = ImageLoader.getInstance();

        Set<String> fileList = mediaDB.getDownloadList();

        downloadCandidates.clear();
        totalFiles = 0;

        UrlValidator validator = UrlValidator.getInstance();
        for (String url : fileList) {

            // The last path segment becomes the local file name, so two video URLs ending in the
            // same segment map to the same file.
            String[] strings = url.split("/");

            String id = strings[strings.length - 1];

            // Invalid URLs are skipped before any caching or queueing.
            if (validator.isValid(url) == false) {
                continue;
            }

            // these can be done in the background
            if (url.contains("/images/")) {
                // precache bitmaps at screen width and screen height
                imgCache.loadImageSync(url + "?width=" + Integer.toString(app.getResources().getDisplayMetrics().widthPixels));
                imgCache.loadImageSync(url + "?height=" + Integer.toString(app.getResources().getDisplayMetrics().heightPixels));

            } else if (url.contains("/videos/")) {

                // Only videos that have no file yet in the cache directory become candidates.
                File file = new File(directory, id);

                // if not exist
                if (file.exists() == false) {
                    downloadCandidates.put(Uri.parse(url), Uri.parse(file.getAbsolutePath()));
                    totalFiles++;
                }
            }
        }

        // we need to compare downloadhash, not currentdownload id, that way
        // if they change classes, the workout download will fix itself i.e. if they
        // decide to not wait for the original workout to finish download

        String log = downloadCandidates.toString();

        // if there is no active download, or our current download is different
        if (!log.equals("{}") && (queueGeneration == 0 || !preferences.activeDownloadHash().get().equals(log))) {

            preferences.activeDownloadHash().put(log);

            // Old jobs are cancelled before queueGeneration advances, so listeners created
            // afterwards carry the new generation.
            resetDownloadJobs();

            queueGeneration++;
            currentFile = 1;

            downloadCandidates();
        } else if (log.equals("{}") && queueGeneration == 0) {
            finish();
        } else {
            // Reached when the candidates match the stored set, or when no candidates remain while
            // an earlier set runs; the service only leaves the foreground and keeps running.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                stopForeground(true);
            }
        }

    }

    @UiThread
    void downloadCandidates() {
        // Runs on the main thread; an empty map ends the service.
        if (downloadCandidates.size() > 0) {

            for (Map.Entry<Uri, Uri> item : downloadCandidates.entrySet()) {
                DownloadRequest downloadRequest = new DownloadRequest(item.getKey())
                        .setDestinationURI(item.getValue()).setStatusListener(new MyDownloadStatusListener());
                app.getDownloadManager().add(downloadRequest);
            }
        } else {
            finish();
        }

    }

    public void onEvent(FileDownloadCancelEvent event) {
        // Same teardown as resetDownloadJobs, after which finish clears the hash and stops the
        // service.
        app.getDownloadManager().cancelAll();
        mNotifyManager.cancel(R.id.workout_download_notification_id);
        finish();
    }

    // remove the current workout hash
    private void finish() {
        // Clearing the stored hash lets the next setupDownloads queue a set even if it matches the
        // one just ended.
        preferences.activeDownloadHash().put("");

        EventBus.getDefault().unregister(this);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopForeground(true);
        }

        stopSelf();
    }

    class MyDownloadStatusListener implements DownloadStatusListenerV1 {

        /**
         * Last percentage posted, so repeated callbacks with the same percentage post nothing.
         */
        private int lastProgress = 0;

        /**
         * Fixed when the listener is built and compared with the service's current value to tell
         * listeners of a replaced set apart.
         */
        private final int generation = queueGeneration;

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {

            // Posts a finished event for every completed request.
            EventBus.getDefault().post(new FileDownloadedEvent(true));

        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            // Failures in the current set advance currentFile like a completion; failures from a
            // replaced set are ignored.
            Log.e("TAO", errorMessage);
            if (generation == queueGeneration) {
                EventBus.getDefault().post(new FileDownloadedEvent(true));
            }
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes,
                               int progress) {

            if (lastProgress != progress) {

                // Posted as a progress event, which onEvent shows only when it is above zero.
                EventBus.getDefault().post(new FileDownloadedEvent(progress));

                lastProgress = progress;

            }

        }
    }

    public void onEvent(FileDownloadedEvent event) {
        if (event.isFinished()) {

            // Counts finished files. With totalFiles 3, the first two finished events raise
            // currentFile to 2 and then 3; the third replaces the progress notification with the
            // downloaded one and finishes.
            if (currentFile < totalFiles) {
                currentFile = currentFile + 1;
            } else {

                mNotifyManager.cancel(R.id.workout_download_notification_id);

                NotificationCompat.Builder finishedBuilder = new NotificationCompat.Builder(app)
                        .setContentTitle(app.getString(R.string.downloaded))
                        .setContentText(app.getString(R.string.downloaded_message));

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    finishedBuilder.setSmallIcon(R.drawable.search_logo);
                } else {
                    finishedBuilder.setSmallIcon(R.drawable.notification_icon);
                }

                mNotifyManager.notify(R.id.workout_download_notification_id, finishedBuilder.build());

                finish();
            }
        } else if (event.getProgress() > 0) {
            // For example, currentFile 2, totalFiles 3 and progress 40 give "2 of 3 exercises"
            // with a bar at 40 of 100.
            mBuilder.setContentText(currentFile + " of " + totalFiles + " exercises")
                    .setProgress(100, event.getProgress(), false);

            mNotifyManager.notify(R.id.workout_download_notification_id, mBuilder.build());

        }
    }

    private void deleteOrphanedFiles(String location) {

        // File names referenced by the media database; files in the directory that are not in this
        // set are candidates for deletion.
        Set<String> download_candidates = mediaDB.getDownloadListByFilepath();

        File directory = new File(location);
        File[] files = directory.listFiles();

        if (files != null) {
            for (File f : files) {

                File path = f.getAbsoluteFile();
                // Takes the last segment after "/" as the file name to match against the database
                // set.
                String[] strings = f.toString().split("/");
                String filename = strings[strings.length - 1];

                // if it's not a download candidate than delete it.
                if (download_candidates.contains(filename) == false
                        && f.toString().contains(".mp4")) {
                    Log.e("TAO", "deleting " + path.getAbsolutePath());
                    f.delete();
                }
            }
        }

    }
}
