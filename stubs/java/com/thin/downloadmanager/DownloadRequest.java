// Stand-in for ThinDownloadManager's DownloadRequest (not served here): what to download (an HTTP
// URI), where to (a file path, as a URI) and whom to tell.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    private final Uri mUri;
    private Uri mDestinationURI;
    private DownloadStatusListenerV1 mStatusListener;
    volatile boolean mCancelled;

    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getDestinationURI() {
        return mDestinationURI;
    }

    public DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }
}
