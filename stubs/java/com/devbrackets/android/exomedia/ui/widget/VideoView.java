// Stand-in for ExoMedia's VideoView (not served here): a plain video player view, a FrameLayout
// with no media engine. It holds the URI, position, play/pause state and volume, and calls the
// listeners as a player would: after setVideoURI it reads the source's duration on a background
// thread (a source that a registered source type builder matches, such as an HLS stream, is taken
// as a stream of unknown length), then reports it buffered and prepared on the main thread, or
// reports the error when the source can't be read. While playing, the position runs with the
// clock, and completion is reported when it reaches a known duration.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.core.source.MediaSourceProvider;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.util.MediaSourceUtil;

import java.util.HashMap;

public class VideoView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferUpdateListener mOnBufferUpdateListener;

    private Uri mUri;
    /** Counts sources, so a late result for an earlier source is dropped. */
    private int mSourceId;
    private boolean mPrepared;
    private boolean mPlaying;
    /** Milliseconds; 0 while unknown. */
    private long mDuration;
    /** The position when playback last started or stopped. */
    private long mPosition;
    private long mPlayStartedAt;
    private float mVolume = 1f;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        mOnBufferUpdateListener = listener;
    }

    public void setVideoURI(final Uri uri) {
        reset();
        mUri = uri;
        if (uri == null) {
            return;
        }
        final int sourceId = mSourceId;
        final boolean stream = isStream(uri);
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = 0;
                Exception error = null;
                if (!stream) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        String scheme = uri.getScheme();
                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
                        } else if (scheme == null) {
                            retriever.setDataSource(uri.toString());
                        } else {
                            retriever.setDataSource(context, uri);
                        }
                        String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        duration = value == null ? 0 : Long.parseLong(value);
                    } catch (Exception e) {
                        error = e;
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                final long readDuration = duration;
                final Exception readError = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sourceId != mSourceId) {
                            return;
                        }
                        if (readError != null) {
                            if (mOnErrorListener != null) {
                                mOnErrorListener.onError(readError);
                            }
                            return;
                        }
                        mDuration = readDuration;
                        mPrepared = true;
                        if (mOnBufferUpdateListener != null) {
                            mOnBufferUpdateListener.onBufferingUpdate(100);
                        }
                        if (mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared();
                        }
                        if (mPlaying) {
                            scheduleCompletion();
                        }
                    }
                });
            }
        }).start();
    }

    /** Whether a registered source type builder takes this URI (by extension or loose match). */
    private static boolean isStream(Uri uri) {
        String extension = MediaSourceUtil.getExtension(uri);
        for (MediaSourceProvider.SourceTypeBuilder type : ExoMedia.Data.sourceTypeBuilders) {
            if ((type.extension != null && !type.extension.isEmpty() && type.extension.equalsIgnoreCase(extension))
                    || (type.looseComparisonRegex != null && uri.toString().matches(type.looseComparisonRegex))) {
                return true;
            }
        }
        return false;
    }

    public void start() {
        if (mPlaying) {
            return;
        }
        if (mDuration > 0 && mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mPlayStartedAt = SystemClock.uptimeMillis();
        if (mPrepared) {
            scheduleCompletion();
        }
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(long milliSeconds) {
        mPosition = Math.max(0, mDuration > 0 ? Math.min(milliSeconds, mDuration) : milliSeconds);
        mPlayStartedAt = SystemClock.uptimeMillis();
        if (mPlaying && mPrepared) {
            scheduleCompletion();
        }
    }

    public long getCurrentPosition() {
        if (!mPlaying || !mPrepared) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mPlayStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    /** Stops playback; the source must be set again to play. */
    public void stopPlayback() {
        pause();
        mPosition = 0;
        mPrepared = false;
    }

    /** Drops the source, so a later setVideoURI starts afresh. */
    public void reset() {
        stopPlayback();
        mSourceId++;
        mUri = null;
        mDuration = 0;
    }

    public void release() {
        reset();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mDuration > 0) {
            mPlayStartedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mCompletion, Math.max(0, mDuration - mPosition));
        }
    }
}
