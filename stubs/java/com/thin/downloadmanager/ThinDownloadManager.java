// Stand-in for ThinDownloadManager (not served here): a small working download manager. Requests
// run on a pool of the given number of background threads, in the order added; each is fetched
// over HTTP with HttpURLConnection into its destination file (written to a .part file first, then
// renamed). Progress, completion and failure go to the request's listener on the main thread.
// cancelAll marks every queued and running request cancelled: queued ones are skipped, the
// running one stops and deletes its partial file, and none of them reports anything more.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThinDownloadManager {

    /** errorCode for a server answer other than 2xx. */
    private static final int ERROR_UNHANDLED_HTTP_CODE = 1;
    /** errorCode for a failure to connect, read or write. */
    private static final int ERROR_FILE_ERROR = 2;

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> mRequests = new ArrayList<DownloadRequest>();

    public ThinDownloadManager(int threadPoolSize) {
        // Daemon threads, so an idle pool keeps no process alive.
        mExecutor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ThinDownloadManager");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Queues the request. */
    public void add(final DownloadRequest request) {
        synchronized (mRequests) {
            mRequests.add(request);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    download(request);
                    synchronized (mRequests) {
                        mRequests.remove(request);
                    }
                }
            });
        }
    }

    public void cancelAll() {
        synchronized (mRequests) {
            for (DownloadRequest request : mRequests) {
                request.mCancelled = true;
            }
            mRequests.clear();
        }
    }

    private void download(final DownloadRequest request) {
        if (request.mCancelled) {
            return;
        }
        File destination = new File(request.getDestinationURI().getPath());
        File part = new File(destination.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(request, ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response: " + code + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLength();
            File dir = destination.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            long done = 0;
            int lastProgress = -1;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.mCancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(request, total, done, progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (request.mCancelled) {
                part.delete();
                return;
            }
            if (destination.exists()) {
                destination.delete();
            }
            if (!part.renameTo(destination)) {
                throw new IOException("Cannot move the download to " + destination);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.mCancelled && request.getStatusListener() != null) {
                        request.getStatusListener().onDownloadComplete(request);
                    }
                }
            });
        } catch (IOException e) {
            part.delete();
            fail(request, ERROR_FILE_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.mCancelled && request.getStatusListener() != null) {
                    request.getStatusListener().onProgress(request, total, done, progress);
                }
            }
        });
    }

    private void fail(final DownloadRequest request, final int errorCode, final String message) {
        if (request.mCancelled) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.mCancelled && request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadFailed(request, errorCode, message);
                }
            }
        });
    }
}
