package com.valravan.droiduk.virtualclasses.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.core.source.MediaSourceProvider;
import com.devbrackets.android.exomedia.core.source.builder.HlsMediaSourceBuilder;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.util.MediaSourceUtil;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.CustomAlphaAnimation;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.github.mmin18.widget.RealtimeBlurView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The class registers itself with the VideoView for prepared, buffering, completion and error
 * events, and with its own buttons and seek bar. Those events therefore all arrive in the methods
 * of this one class.
 */
public class VideoPlayer extends FrameLayout implements IUserMethods, TextureView.SurfaceTextureListener, OnPreparedListener, OnBufferUpdateListener, OnCompletionListener, OnErrorListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Period of the counter refresh in mUpdateCounters and the delay before the first auto-hide
     * check after startPlayer, in milliseconds.
     */
    public static final int ONE_SECOND_INTERVAL = 1000;
    /**
     * Delay before hideControlsWhenPlaying runs after the controls are shown or hidden.
     */
    public static final int TWO_SECOND_INTERVAL = 2000;

    /**
     * Default fade length used by the two-argument showOrHideView.
     */
    private static final int ANIMATION_DURATION = 1000;
    private static final int SHOW_ANIMATION_DURATION = 500;
    /**
     * Primary link as last passed to setSource with isAlternateSource false. throwError compares
     * it with mSource to tell whether the primary is the link that is failing.
     */
    private String sourceString;
    /**
     * Fallback link that throwError loads when the primary fails before buffering has started.
     */
    private String alternateLinkString;

    /**
     * A primary call records the link in sourceString, while an alternate call (from throwError)
     * leaves sourceString alone so the primary can still be recognised later. The link is parsed
     * into mSource and the background image is applied. Only when a network is active is the
     * spinner shown and the VideoView given the source; offline, mSource is set but nothing loads.
     */
    @Override
    public void setSource(String sourceString, boolean isAlternateSource) {
        if (!isAlternateSource) {
            this.sourceString = sourceString;
        }

        // An empty link that is the alternate-link object itself means the fallback is missing, so
        // the callback gets a NullPointerException and loading stops. Any other empty link is
        // passed to onError, which swallows or reports it according to the error gate, and setup
        // then continues.
        if (TextUtils.isEmpty(sourceString)) {
            // This is a reference comparison, true when throwError passed alternateLinkString
            // itself. It is also true when both are null, so a null primary with no alternate set
            // reports the error straight to the callback.
            if (sourceString == alternateLinkString) {
                if (mCallback != null) {
                    mCallback.onError(this, new NullPointerException());
                }
                return;
            }
            onError(null);
        }
        if (this.mSource != null && sourceString != null && sourceString.equals(this.mSource)) {
            return;
        }

        // The spinner is hidden first and shown again below only if a network is found.
        hideProgress();
        Uri source;
        try {
            // A parse failure is turned into a null mSource rather than propagated.
            source = Uri.parse(sourceString);
        } catch (Exception e) {
            source = null;
        }
        // Switching to the alternate while a primary exists resets the VideoView first, which also
        // clears mIsPrepared.
        if (isAlternateSource && !TextUtils.isEmpty(this.sourceString)) {
            reset();
        }
        // Passes the field mBackgroundImageURL. A null value gives a black background; otherwise
        // the image is loaded into the first-frame view.
        setBackground(mBackgroundImageURL);
        mSource = source;
        // A link without a scheme, such as a bare file name "clip.mp4", counts as empty, just like
        // a null parse result.
        if (mSource == null || mSource.getScheme() == null) {
            this.isSourceEmpty = true;
        } else {
            this.isSourceEmpty = false;
        }
        //check for network connectivity
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below treats
        // that as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        this.isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (this.isConnected) {
            showProgress();
            // Without a VideoView (released, or its texture destroyed) the source is only
            // remembered in mSource.
            if (this.mSurface != null) {
                setVideoSorceAndStreamType();
            }
        }
    }

    @Override
    public void setCallback(@NonNull VideoCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setProgressCallback(@NonNull VideoProgressCallback callback) {
        mProgressCallback = callback;
    }

    @Override
    public void setThemeColor(@ColorInt int color) {
        mThemeColor = color;
        invalidateThemeColors();
    }

    @Override
    public void setThemeColorRes(@ColorRes int colorRes) {
        setThemeColor(getContext().getResources().getColor(colorRes));
    }

    @Override
    public void setHideControlsOnPlay(boolean hide) {
        mHideControlsOnPlay = hide;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    @Override
    public void setInitialPosition(@IntRange(from = 0, to = Integer.MAX_VALUE) int pos) {
        mInitialPosition = pos;
    }

    /**
     * Hands mSource to the VideoView. The global ExoMedia builder list is cleared each time. For
     * the primary link, compared case-insensitively, an HLS builder matched by the ".*m3u8.*"
     * pattern is registered; the alternate link is loaded with the list left empty. Failures from
     * setVideoURI go to throwError, which may switch to the alternate link.
     */
    private void setVideoSorceAndStreamType() {
        if (mSource != null) {
            try {
                // Re-arms the error gate, so onError swallows the first error reported for this
                // new source.
                playerStartAlreadyCalledOrOnErrorAlreadyCalled = false;
                ExoMedia.Data.sourceTypeBuilders.clear();
                if (mSource.toString().equalsIgnoreCase(sourceString)) {
                    String extension = MediaSourceUtil.getExtension(mSource);
                    ExoMedia.Data.sourceTypeBuilders.add(new MediaSourceProvider.SourceTypeBuilder(new HlsMediaSourceBuilder(), extension, ".*m3u8.*"));
                    mSurface.setVideoURI(mSource);
                } else {
                    mSurface.setVideoURI(mSource);
                }
            } catch (Exception e) {
                throwError(e);
            }
        }
    }

    /**
     * Registered after setUpListeners, so this wrapper is the later buffering listener set on the
     * VideoView. It still forwards to onBufferingUpdate and also maintains the two buffering
     * flags.
     */
    private void setUpBufferListener() {
        mSurface.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(@IntRange(from = 0, to = 100) int percent) {
                VideoPlayer.this.onBufferingUpdate(percent);
                isBuffering = false;
                // Any report of at least 1% marks the video as buffered, and throwError then no
                // longer falls back to the alternate link. For example, 0% leaves the flag false,
                // while 3% sets it, and nothing in this class clears it again.
                if(percent >=1){
                    isVideoAlreadyBuffered = true;
                }
            }

        });
    }

    /**
     * Enables or greys out the seek bar, the play/pause and mute buttons and the tap frame
     * together. It is skipped until afterViews has found the seek bar. Disabled buttons drop to
     * 40% alpha, as they are from afterViews until onPrepared turns them on.
     */
    private void setControlsEnabled(boolean enabled) {
        if (mSeeker != null) {
            enableSeeker(enabled);
            mBtnPlayPause.setEnabled(enabled);
            mBtnMuteUnMute.setEnabled(enabled);
            mBtnPlayPause.setAlpha(enabled ? 1.0f : 0.4f);
            mBtnMuteUnMute.setAlpha(enabled ? 1.0f : 0.4f);
            mClickFrame.setEnabled(enabled);
        }
    }

    /**
     * Shows the controls unless they are disabled, already shown or not yet inflated. It then
     * tells the callback and schedules the auto-hide check two seconds later. mCallback must be
     * set before this runs, because it is called without a null check.
     */
    @Override
    public void showControls() {
        if (mControlsDisabled || isControlsShown() || mSeeker == null) {
            return;
        }
        Log.d("", "VideoPlayer Show controls 2");
        // Removing any pending auto-hide first keeps a single check queued.
        mHandler.removeCallbacks(hideControlsWhenPlaying);
        mCallback.showControls();
        updateLayout(true);
        mHandler.postDelayed(hideControlsWhenPlaying, TWO_SECOND_INTERVAL);
    }

    /**
     * Disabling also makes the thumb fully transparent. mutate() gives this seek bar its own thumb
     * drawable state, so the alpha change does not spread to other views sharing that drawable.
     */
    private void enableSeeker(boolean enable) {
        if (enable) {
            mSeeker.setEnabled(true);
            if(mSeeker.getThumb() != null) {
                mSeeker.getThumb().mutate().setAlpha(255);
            }
        } else {
            mSeeker.setEnabled(false);
            if(mSeeker.getThumb() != null) {
                mSeeker.getThumb().mutate().setAlpha(0);
            }
        }
    }

    /**
     * Controls stay up while the video is paused, as well as when they are disabled, already
     * hidden or not inflated. The auto-hide check is queued again. When it fires with the controls
     * already hidden, this method returns at its first check, which ends the chain.
     */
    @Override
    public void hideControls() {
        if (mControlsDisabled || !isControlsShown() || mSeeker == null || videoStateEnum ==VideoStateEnum.PAUSED) {
            return;
        }

        mHandler.removeCallbacks(hideControlsWhenPlaying);
        mHandler.postDelayed(hideControlsWhenPlaying, TWO_SECOND_INTERVAL);
        updateLayout(false);

        topLayout.setBackground(mTopBackgroundDrawable);


        hideNavigation();
    }

    @Override
    @CheckResult
    public boolean isControlsShown() {
        // Uses the mute button's visibility as the shown flag. showOrHideView sets VISIBLE when a
        // fade-in starts and INVISIBLE only when a fade-out ends, so the controls still count as
        // shown during a fade-out.
        return !mControlsDisabled && mBtnMuteUnMute != null && mBtnMuteUnMute.getVisibility() == VISIBLE;
    }

    /**
     * A tap on the frame flips the controls. Hiding requests fullscreen, while
     * setFullscreen(false) leaves the system UI flags unchanged, because setFullscreen only acts
     * on true.
     */
    @Override
    public void toggleControls() {
        if (!mControlsDisabled) {
            if (isControlsShown()) {
                hideControls();
                setFullscreen(true);
            } else {
                showControls();
                setFullscreen(false);
            }
        }
    }

    /**
     * Makes the controls frame visible again and re-attaches the tap handler that disableControls
     * removed.
     */
    @Override
    public void enableControls(boolean andShow) {
        mControlsDisabled = false;
        mControlsFrame.setVisibility(VISIBLE);
        if (andShow) {
            showControls();
        }
        mClickFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });
        mClickFrame.setClickable(true);
    }

    /**
     * Once this runs, isControlsShown reports false whatever the views show, so the show and hide
     * paths do nothing.
     */
    @Override
    public void disableControls() {
        mControlsDisabled = true;
        mControlsFrame.setVisibility(GONE);
        mClickFrame.setOnClickListener(null);
        mClickFrame.setClickable(false);
    }

    @Override
    @CheckResult
    public boolean isPrepared() {
        return mSurface != null && mIsPrepared;
    }

    @Override
    @CheckResult
    public boolean isPlaying() {
        // Reads the state set through setVideoStateEnum, not the VideoView, so it can differ from
        // mSurface.isPlaying(), for example while a seek-bar drag has paused the surface.
        return videoStateEnum == VideoStateEnum.PLAY;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    @Override
    @CheckResult
    public int getCurrentPosition() {
        // Positions are long milliseconds narrowed to int; -1 means there is no VideoView.
        return mSurface == null ? -1 : new Long(mSurface.getCurrentPosition()).intValue();
    }

    @Override
    @CheckResult
    public int getDuration() {
        return mSurface == null ? -1 : new Long(mSurface.getDuration()).intValue();
    }

    /**
     * Only notifies the callback. Nothing here starts the VideoView; startMediaPlayer does that.
     */
    @Override
    public void start() {
        mCallback.onStarted(this);
    }

    /**
     * Removes the first-frame image, hides the controls, starts the VideoView, schedules the
     * counter loop and the first auto-hide, and closes the error gate so any later error is
     * reported rather than swallowed.
     */
    public void startMediaPlayer() {

        if (mSurface != null) {
            ivFirstFrame.setBackground(null);
            ivFirstFrame.setVisibility(GONE);
            hideControls();
            mSurface.start();
            startPlayer();
            playerStartAlreadyCalledOrOnErrorAlreadyCalled = true;
        }
    }

    public void startPlayer() {
        if (mSurface != null) {
            // The Handler is recreated lazily because release() and onDetachedFromWindow set it to
            // null.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(mUpdateCounters);
            mBtnPlayPause.setImageDrawable(mPauseDrawable);
            mHandler.postDelayed(hideControlsWhenPlaying, ONE_SECOND_INTERVAL);
        }
    }

    @Override
    public void seekTo(@IntRange(from = 0, to = Integer.MAX_VALUE) int pos) {
        if (mSurface != null) {
            mSurface.seekTo(pos);
        }
    }

    /**
     * Throws until onPrepared has run. Only leftVolume reaches the VideoView, whose setVolume
     * takes a single level.
     */
    @Override
    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float leftVolume, @FloatRange(from = 0.0, to = 1.0) float rightVolume) {
        //Makes sure the surface has been created
        if (mSurface == null || !mIsPrepared) {
            throw new IllegalStateException("You cannot use setVolume(float, float) until the player is prepared.");
        }
        mSurface.setVolume(leftVolume);
    }

    @Override
    public void pause() {
        pausePlayer(true);
    }

    /**
     * Pauses only when the state is PLAY, and switches the state to PAUSED, which re-lays out the
     * controls. isCallback true comes from pause() and skips the onPaused notice; the play button
     * and setVideoPaused pass false and notify. With mHandler null after release, the counters and
     * the icon are left alone.
     */
    private void pausePlayer(boolean isCallback) {
        if (mSurface != null && isPlaying()) {
            hideProgress();
            setVideoStateEnum(VideoStateEnum.PAUSED);
            // The surface may already be paused, for example during a seek-bar drag.
            if (mSurface.isPlaying()) {
                mSurface.pause();
            }
            if (mHandler != null) {
                if (!isCallback) {
                    mCallback.onPaused(this);
                }
                mHandler.removeCallbacks(mUpdateCounters);
                mBtnPlayPause.setImageDrawable(mPlayDrawable);
            }
        }
    }

    /**
     * Stops playback but keeps the VideoView object; errors from stopPlayback are ignored.
     */
    @Override
    public void stop() {
        if (mSurface != null) {
            try {
                mSurface.stopPlayback();
            } catch (Throwable ignored) {
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateCounters);//remove callback from handler
                mBtnPlayPause.setImageDrawable(mPlayDrawable);
            }
        }
    }


    /**
     * Clearing mIsPrepared makes the counter loop and the auto-hide check return early until the
     * next onPrepared.
     */
    @Override
    public void reset() {
        if (mSurface != null) {
            mIsPrepared = false;
            mSurface.reset();
            mIsPrepared = false;
        }
    }

    /**
     * Releases the VideoView and drops both it and the Handler. Afterwards every method that
     * checks mSurface for null does nothing.
     */
    @Override
    public void release() {
        mIsPrepared = false;
        if (mSurface != null) {
            try {
                mSurface.release();
            } catch (Throwable ignored) {
            }
            mSurface = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateCounters);//remove callback from handler
            mHandler = null;
        }
        LOG("Released player and Handler");
    }

    /**
     * Resets and then releases the VideoView, ignoring a failure in either step, and drops it.
     * Unlike release(), it leaves mIsPrepared and the Handler as they are.
     */
    public void stopResetPlayer() {
        if (mSurface != null) {
            try {
                mSurface.reset();

            } catch (Exception ignored) {
            }
            try {
                mSurface.release();
            } catch (Exception ignored) {
            }
            mSurface = null;

        }
    }

    @Override
    public void setAutoFullscreen(boolean autoFullscreen) {
        mAutoFullscreen = autoFullscreen;
    }

    @Override
    public void setCountDownLabelText(int value) {
        // Values above 5 show the get-ready text and hide the next-up label; 5 and below show the
        // number itself. For example, 8 gives the get-ready text, while 3 gives "3" with next-up
        // visible.
        if (value > 5) {
            mCountDownLabel.setText(R.string.GET_READY_TEXT);
            next_up_exercise.setVisibility(INVISIBLE);
            if (!mControlsDisabled) {
                hideControls();
                ivFirstFrame.setVisibility(GONE);
            }
        } else {
            mCountDownLabel.setText(String.valueOf(value));
            next_up_exercise.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTrainingTimeLabelText(int value) {
        // value is in seconds and Util.getDurationString is given milliseconds, so 90 becomes
        // 90000.
        mTrainingTimeLabel.setText(Util.getDurationString(value * 1000, false));
    }

    @Override
    public void setCalorieLabelText(int value) {
        mCalorieLabel.setText(String.valueOf(value));
    }

    @Override
    public void setTitleLabelText(CharSequence text) {
        mTitleLabel.setText(text);
    }

    /**
     * preferences must be non-null, because updateCalorieLabel reads it at once.
     */
    @Override
    public void setPreferences(ValraVanPreferences_ preferences) {
        this.preferences = preferences;
        updateCalorieLabel();
    }

    @Override
    public void setNextLabelText(CharSequence text) {
        next_up_exercise.setText(text);
    }

    private void updateCalorieLabel() {
        // This only hides the label, so later visibility is decided by the calorie check in
        // updateLayout.
        if (preferences.lifestyleTrackingSkipped().get()) {
            mCalorieLabel.setVisibility(GONE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LOG("Surface texture available: %dx%d", width, height);
        mInitialTextureWidth = width;
        mInitialTextureHeight = height;
        mSurfaceAvailable = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LOG("Surface texture changed: %dx%d", width, height);
    }

    /**
     * Drops the VideoView reference without releasing it. Returning false tells TextureView not to
     * release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LOG("Surface texture destroyed");
        mSurfaceAvailable = false;
        mSurface = null;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Marks the player prepared, clears the error flag on the callback, resets the labels and
     * sizes the seek bar to the duration. It then either starts playback (auto-play) or runs
     * playPauseAction and pauses the surface, and finally hides the spinner.
     */
    @Override
    public void onPrepared() {
        LOG("VideoPlayerTime: onPrepared..."+Calendar.getInstance().getTimeInMillis());
        LOG("onPrepared()");
        mIsPrepared = true;
        if (mCallback != null) {
            mCallback.onPrepared(this);
            mCallback.setSourceThrewError(false);
        }
        if (mLabelPosition != null) {
            mLabelPosition.setText(Util.getDurationString(0, false));
        }

        // mSurface and the labels must exist at this point, since the duration is read and
        // formatted from milliseconds without checks.
        mLabelDuration.setText(Util.getDurationString(mSurface.getDuration(), false));
        mSeeker.setProgress(0);
        // Seek bar units are milliseconds, so a 75-second clip gives a max of 75000.
        mSeeker.setMax(new Long(mSurface.getDuration()).intValue());

        setControlsEnabled(true);
        if (mAutoPlay) {
            if (!mControlsDisabled && mHideControlsOnPlay) {
                hideControls();
            }
            start();
            // The initial position is applied once and then set to -1, so a later prepare does not
            // seek again.
            if (mInitialPosition > 0) {
                seekTo(mInitialPosition);
                mInitialPosition = -1;
            }
        } else {
            // With auto-play off, playPauseAction follows videoStateEnum: it pauses if the state
            // is PLAY and otherwise notifies onStarted. The VideoView is then paused directly.
            playPauseAction();
            mSurface.pause();
        }
        hideProgress();
    }

    @Override
    public void onBufferingUpdate(@IntRange(from = 0, to = 100) int percent) {
        LOG("Buffering: %d%%", percent);
        if (mCallback != null) {
            mCallback.onBuffering(percent);
        }

        if (mSeeker != null) {
            // A full buffer clears the secondary bar; otherwise the bar covers the buffered share
            // of max. For example, a max of 60000 at 40% gives 24000.
            if (percent == 100) {
                mSeeker.setSecondaryProgress(0);
            } else {
                mSeeker.setSecondaryProgress((mSeeker.getMax() * percent / 100));
            }
        }
    }

    @Override
    public void onCompletion() {
        LOG("onCompletion()");
        if (mCallback != null) {
            mCallback.onCompletion(this);
            // The seek bar jumps to the end only when a callback is set.
            mSeeker.setProgress(mSeeker.getMax());
        }
        mBtnPlayPause.setImageDrawable(mPlayDrawable);
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateCounters);
        }

        showControls();
    }

    @Override
    public boolean onError(Exception e) {
        // the first error after a new source is ignored, later ones are reported
        if (!playerStartAlreadyCalledOrOnErrorAlreadyCalled) {
            playerStartAlreadyCalledOrOnErrorAlreadyCalled = true;
        } else {
            String errorMsg;
            errorMsg = "Preparation/playback error";
            // Later errors, including those after startMediaPlayer or after a drag resumes
            // playback, go to throwError, which may switch to the alternate link.
            throwError(new Exception(errorMsg));

        }
        return false;
    }

    /**
     * Builds the child stack in FrameLayout order, so later views sit on top: video, first-frame
     * image, the two blurs, controls, then spinner. Android calls this at the end of XML
     * inflation, which is when the children and listeners come into being. The controls must exist
     * before afterViews runs, and the listeners are attached last.
     */
    @Override
    protected void onFinishInflate() {
        LOG("VideoPlayerTime: onFinishInflate..."+Calendar.getInstance().getTimeInMillis());
        super.onFinishInflate();
        setKeepScreenOn(true);
        LayoutParams textureLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSurface, textureLp);

        LayoutInflater li = LayoutInflater.from(getContext());
        ivFirstFrame = li.inflate(R.layout.vp_include_firstframe, this, false);
        addView(ivFirstFrame);

        dotsProgressBar = new DotsProgressBar(getContext(), ivFirstFrame);

        blur_layout = (RealtimeBlurView) li.inflate(R.layout.blur_layout, this, false);
        addView(blur_layout);
        // Both blurs start gone. showHideBlurEffect fades the first one in and hides the second.
        blur_layout.setVisibility(GONE);

        no_internet_blur_layout = (RealtimeBlurView) li.inflate(R.layout.no_internet_blur_layout, this, false);
        addView(no_internet_blur_layout);
        no_internet_blur_layout.setVisibility(GONE);

        // Subclasses can swap the controls layout through getControlsLayout, but that layout must
        // still contain every id afterViews looks up.
        mControlsFrame = li.inflate(getControlsLayout(), this, false);
        LayoutParams controlsLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mControlsFrame, controlsLp);

        mProgressFrame = li.inflate(R.layout.vp_include_progress, this, false);
        addView(mProgressFrame);
        // Starts invisible, so the spinner only appears once setSource finds a network.
        hideProgress();
        afterViews();

        setUpListeners();
        setUpBufferListener();
    }

    /** The controls over the video: the on-demand class's own. */
    protected int getControlsLayout() {
        return R.layout.vp_include_controls_vc;
    }

    /**
     * Creates the Handler used by the counter loop and the auto-hide, and registers this view for
     * the VideoView events.
     */
    private void setUpListeners() {
        mHandler = new Handler();
        mSurface.setOnPreparedListener(this);
        mSurface.setOnBufferUpdateListener(this);
        mSurface.setOnCompletionListener(this);
        mSurface.setOnErrorListener(this);
        mSurface.setOnPreparedListener(this);
    }


    /**
     * Looks up every control in the inflated controls frame, wires the clicks and the seek bar,
     * and fills the labels with zero values. The controls start disabled until onPrepared enables
     * them.
     */
    public void afterViews() {

        mClickFrame = mControlsFrame.findViewById(R.id.click_frame);
        if (mControlsDisabled) {
            mClickFrame.setOnClickListener(null);
            mControlsFrame.setVisibility(GONE);
        } else {
            mClickFrame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleControls();
                }
            });
        }
        mSeeker = (SeekBar) mControlsFrame.findViewById(R.id.seeker);
        mSeeker.setOnSeekBarChangeListener(this);
        mTitleLabel = (TextView) mControlsFrame.findViewById(R.id.title);
        next_up_exercise = (TextView) mControlsFrame.findViewById(R.id.next_up_exercise);

        mLabelPosition = (TextView) mControlsFrame.findViewById(R.id.position);
        mLabelPosition.setText(Util.getDurationString(0, false));
        mLabelDuration = (TextView) mControlsFrame.findViewById(R.id.duration);
        mLabelDuration.setText(Util.getDurationString(0, false));
        mCalorieLabel = (TextView) mControlsFrame.findViewById(R.id.calorie_label);
        mCalorieLabel.setText(String.valueOf(0));
        mTrainingTimeLabel = (TextView) mControlsFrame.findViewById(R.id.training_time_label);
        mTrainingTimeLabel.setText(Util.getDurationString(0, false));
        mCountDownLabel = (TextView) mControlsFrame.findViewById(R.id.countdown);
        invalidateThemeColors();
        mBtnPlayPause = (ImageButton) mControlsFrame.findViewById(R.id.btnPlayPause);
        mBtnPlayPause.setOnClickListener(this);
        mBtnPlayPause.setImageDrawable(mPauseDrawable);
        mBtnMuteUnMute = (Button) mControlsFrame.findViewById(R.id.btnMuteUnMute);
        mBtnMuteUnMute.setCompoundDrawablesWithIntrinsicBounds(null, mMuteDrawable, null, null);
        mMainControlLayout = (LinearLayout) mControlsFrame.findViewById(R.id.main_control_layout);
        mBtnMuteUnMute.setOnClickListener(this);

        mBtnExit = (Button) mControlsFrame.findViewById(R.id.btnExit);

        mBtnExit.setOnClickListener(this);

        rl_nextup = mControlsFrame.findViewById(R.id.rl_nextup);
        topLayout = (RelativeLayout) mControlsFrame.findViewById(R.id.topLayout);
        setControlsEnabled(false);
        LOG("VideoPlayerTime: afterViews end1..."+Calendar.getInstance().getTimeInMillis());
        LOG("VideoPlayerTime: afterViews end2..."+Calendar.getInstance().getTimeInMillis());
        // setUpVolume needs both the VideoView and the mute button, so it comes last.
        setUpVolume();
    }

    /**
     * Starts muted when the media stream volume is zero: level 0 sets the VideoView to 0.0 and
     * labels the button unmute. Any other level plays at the full 1.0.
     */
    public void setUpVolume() {
        AudioManager audioManager =
                (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        int volume_level
                = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        isMute = volume_level == 0 ? true : false;
        if (isMute) {
            mSurface.setVolume(0.0f);
            mBtnMuteUnMute.setText(R.string.CF_UNMUTE_TXT);
            mBtnMuteUnMute.setCompoundDrawablesWithIntrinsicBounds(null, mMuteDrawable, null, null);
        } else {
            mSurface.setVolume(1.0f);
            mBtnMuteUnMute.setText(R.string.MUTE_LABEL);
            mBtnMuteUnMute.setCompoundDrawablesWithIntrinsicBounds(null, mUnMuteDrawable, null, null);
        }
    }


    /**
     * The mute branch flips between full and zero volume, swaps the label and icon, then toggles
     * isMute. Exit is forwarded to the callback when one is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPlayPause) {
            playPauseAction();
        } else if (view.getId() == R.id.btnMuteUnMute) {
            if (isMute()) {
                mSurface.setVolume(1.0f);
                mBtnMuteUnMute.setText(R.string.MUTE_LABEL);
                mBtnMuteUnMute.setCompoundDrawablesWithIntrinsicBounds(null, mUnMuteDrawable, null, null);
            } else {
                mSurface.setVolume(0.0f);
                mBtnMuteUnMute.setText(R.string.CF_UNMUTE_TXT);
                mBtnMuteUnMute.setCompoundDrawablesWithIntrinsicBounds(null, mMuteDrawable, null, null);
            }
            isMute = !isMute;
        } else if (view.getId() == R.id.btnExit) {
            if (mCallback != null) {
                mCallback.onExit(this);
            }
        }
    }

    /**
     * Toggles according to videoStateEnum. From PLAY it pauses and notifies onPaused. From any
     * other state, including null, it hides the controls in VIDEO mode when so configured,
     * notifies onStarted and requests fullscreen. Apart from pausePlayer's switch to PAUSED, the
     * state changes only through setVideoStateEnum.
     */
    private void playPauseAction() {
        if (videoStateEnum == VideoStateEnum.PLAY) {
            pausePlayer(false);
            setFullscreen(false);
        } else {
            if (mHideControlsOnPlay && !mControlsDisabled && playModeEnum == PlayModeEnum.VIDEO) {
                hideControls();
            }
            start();
            setFullscreen(true);
        }
    }

    /**
     * Only a user drag seeks. The counter loop's setProgress arrives with fromUser false and does
     * not.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (fromUser) {
            seekTo(value);
        }
    }

    /**
     * Remembers whether playback was running and pauses the surface for the drag;
     * onStopTrackingTouch resumes only in that case.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mWasPlaying = isPlaying();
        if (mWasPlaying) {
            mSurface.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mWasPlaying) {
            mSurface.start();
            // Resuming closes the error gate, as startMediaPlayer does.
            playerStartAlreadyCalledOrOnErrorAlreadyCalled = true;
        }
    }

    /**
     * After this, the null checks in showControls, setControlsEnabled and both Runnables turn
     * those calls into no-ops.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LOG("Detached from window");
        release();
        mSeeker = null;
        mLabelPosition = null;
        mLabelDuration = null;
        mBtnPlayPause = null;
        mControlsFrame = null;
        mClickFrame = null;
        mProgressFrame = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateCounters);//remove callback from handler
            mHandler = null;
        }
    }

    /**
     * Ticks once per second: it clamps the position to the duration and updates the seek bar, both
     * labels and the progress callback, then queues itself again. It stops when the VideoView, the
     * Handler, the prepared flag or the seek bar is gone. pausePlayer, stop and onCompletion
     * remove it.
     */
    private final Runnable mUpdateCounters = new Runnable() {
        @Override
        public void run() {
            if (mSurface == null || mHandler == null || !mIsPrepared || mSeeker == null) {
                return;
            }
            int pos = new Long(mSurface.getCurrentPosition()).intValue();
            int dur = new Long(mSurface.getDuration()).intValue();
            // For example, a reported position of 61000 with a duration of 60000 shows 60000.
            if (pos > dur) pos = dur;
            mSeeker.setProgress(pos);
            mLabelPosition.setText(Util.getDurationString(pos, false));
            mLabelDuration.setText(Util.getDurationString(dur, false));
            mSeeker.setMax(dur);
            if (mProgressCallback != null) {
                mProgressCallback.onVideoProgressUpdate(pos, dur);
            }
            if (mHandler != null) {
                mHandler.postDelayed(this, ONE_SECOND_INTERVAL);//use runnabel as the parameter
            }
        }
    };
    /**
     * Hides the controls only if the VideoView is actually playing, so paused playback keeps them
     * up. hideControls queues this check again.
     */
    private final Runnable hideControlsWhenPlaying = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null || !mIsPrepared || mSeeker == null || mSurface == null) {
                return;
            }
            if (mSurface.isPlaying()) {
                hideControls();
            }
        }
    };

    /**
     * Formats with String.format; any format error, such as a stray % in a concatenated message,
     * is caught and the line is dropped.
     */
    private static void LOG(String message, Object... args) {
        try {
            Log.d("VideoPlayer", args != null ? String.format(message, args) : message);
        } catch (Exception e) {

        }
    }

    /**
     * Chooses between falling back and reporting. The fallback flags the error on the callback,
     * resets the VideoView and calls setSource with the alternate link. Otherwise the error goes
     * to the callback, or is rethrown as a RuntimeException when no callback is set.
     */
    private void throwError(Exception e) {
        try {
            // && binds before ||, so this reads as (no primary, no mSource and an alternate
            // present) or (mSource is the primary), either one gated by !isVideoAlreadyBuffered. A
            // null sourceString or mSource in the second test throws a NullPointerException,
            // caught below, which skips the fallback. Example: the primary fails before any
            // buffering and the fallback runs; if the alternate then fails, mSource no longer
            // equals the primary, so that error is reported.
            if ((TextUtils.isEmpty(this.sourceString) && this.mSource == null && !TextUtils.isEmpty(alternateLinkString) || this.sourceString.equals(this.mSource.toString())) && !isVideoAlreadyBuffered) {
                //Calls custom callback
                mCallback.setSourceThrewError(true);
                try {
                    mSurface.reset();
                } catch (Exception er) {
                    er.printStackTrace();
                }
                // An empty alternate reaches the same-reference check in setSource, which reports
                // a NullPointerException to the callback.
                setSource(alternateLinkString, true);
                return;
            }
        } catch (NullPointerException error) {

        }
        // Reached whenever no fallback happened, including when mCallback was null inside the try
        // and the resulting NullPointerException was caught.
        if (mCallback == null) {
            throw new RuntimeException(e);
        } else {
            mCallback.setSourceThrewError(false);
            mCallback.onError(this, e);
            hideProgress();
        }

    }

    private int mInitialTextureWidth;
    private int mInitialTextureHeight;

    /**
     * Reads the styled attributes by fixed index, falls back to bundled drawables and defaults,
     * hooks the system UI listener, and finally creates the VideoView with the same attributes.
     * Every constructor runs this before onFinishInflate adds the VideoView as a child.
     */
    private void init(Context context, AttributeSet attrs) {
        LOG("", "VideoPlayerTime: init start..."+Calendar.getInstance().getTimeInMillis());

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoPlayer, 0, 0);
            try {
                // attribute indices within R.styleable.VideoPlayer
                String source = a.getString(0);
                if (source != null && !source.trim().isEmpty()) {
                    mSource = Uri.parse(source);
                }
                mExitDrawable = a.getDrawable(3);
                mMuteDrawable = a.getDrawable(4);
                mUnMuteDrawable = a.getDrawable(5);
                mPlayDrawable = a.getDrawable(9);
                mPauseDrawable = a.getDrawable(10);

                mHideControlsOnPlay = a.getBoolean(11, true);
                mAutoPlay = a.getBoolean(12, false);
                mControlsDisabled = a.getBoolean(13, false);
                // The theme colour defaults to the theme's colorPrimary as resolved by Util.
                mThemeColor = a.getColor(14, Util.resolveColor(context, R.attr.colorPrimary));
                mAutoFullscreen = a.getBoolean(15, false);
            } finally {
                a.recycle();
            }
        } else {
            mHideControlsOnPlay = true;
            mAutoPlay = false;
            mControlsDisabled = false;
            mThemeColor = Util.resolveColor(context, R.attr.colorPrimary);
            mAutoFullscreen = false;
        }
        // The exit drawable has no fallback and may stay null.
        if (mPlayDrawable == null) {
            mPlayDrawable = ContextCompat.getDrawable(context, R.drawable.cf_perform_play);
        }
        if (mPauseDrawable == null) {
            mPauseDrawable = ContextCompat.getDrawable(context, R.drawable.cf_perform_pause);
        }
        if (mMuteDrawable == null) {
            mMuteDrawable = ContextCompat.getDrawable(context, R.drawable.mute);
        }
        if (mUnMuteDrawable == null) {
            mUnMuteDrawable = ContextCompat.getDrawable(context, R.drawable.unmute);
        }
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.blur_b_g_top);
        }
        if (mTopBackgroundDrawable == null) {
            mTopBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.blur_b_g_top_small);
        }
        LOG("VideoPlayerTime: init end1..."+Calendar.getInstance().getTimeInMillis());
        setUpNavigation();
        LOG("VideoPlayerTime: init end2..."+Calendar.getInstance().getTimeInMillis());
        mSurface = new VideoView(getContext(), attrs);

    }

    /**
     * Without attributes, the defaults in init's else branch apply.
     */
    public VideoPlayer(Context context) {
        super(context);
        init(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private TextView mTitleLabel;
    private SeekBar mSeeker;
    private TextView mLabelPosition, mLabelDuration;
    private TextView mCalorieLabel;
    private TextView mTrainingTimeLabel;
    private TextView mCountDownLabel;
    private TextView next_up_exercise;
    private Button mBtnExit;
    private ImageButton mBtnPlayPause;
    private Button mBtnMuteUnMute;
    private LinearLayout mMainControlLayout;
    private View mControlsFrame, mClickFrame, mProgressFrame, rl_nextup;
    private VideoView mSurface;

    /**
     * Null after release() or detach; startPlayer recreates it.
     */
    private Handler mHandler;
    /**
     * Current parsed link. It is null until a source is set, or when parsing fails.
     */
    private Uri mSource;
    private PlayModeEnum playModeEnum;
    /**
     * Null until setVideoStateEnum is first called. isPlaying and the layout code read it.
     */
    private VideoStateEnum videoStateEnum;
    private boolean mIsPrepared;
    private boolean mSurfaceAvailable;
    private Drawable mPlayDrawable, mPauseDrawable, mExitDrawable, mMuteDrawable, mUnMuteDrawable, mBackgroundDrawable, mTopBackgroundDrawable;
    private VideoCallback mCallback;
    private VideoProgressCallback mProgressCallback;
    private boolean mHideControlsOnPlay = true;
    private boolean mAutoPlay;
    /**
     * -1 means no start offset. When the value is positive and auto-play is on, onPrepared seeks
     * to it once.
     */
    private int mInitialPosition = -1;
    private int mThemeColor = 0;
    private boolean mWasPlaying;
    private boolean mControlsDisabled;
    private boolean mAutoFullscreen = false;
    private boolean isMute = false;
    private boolean isBuffering;
    private String mBackgroundImageURL;
    private ValraVanPreferences_ preferences;
    String workoutImageUrl;
    private BitmapDrawable firstFrame = null;
    private View ivFirstFrame = null;
    boolean isSourceEmpty;
    boolean isConnected;
    private int totalTrainingTime = 0;
    private int preTotalTrainingTime = 0;
    private RealtimeBlurView blur_layout = null;
    private RealtimeBlurView no_internet_blur_layout = null;
    private Bitmap oldBitmap = null;
    /**
     * Set once buffering reaches 1%, after which throwError no longer falls back to the alternate
     * link.
     */
    private boolean isVideoAlreadyBuffered = false;

    private RelativeLayout topLayout;

    String exerciseImageUri;
    DotsProgressBar dotsProgressBar;
    /**
     * Error gate. It is false right after a new source goes to the VideoView, and true once
     * playback starts or one error has been swallowed. onError reports an error only when it is
     * true.
     */
    boolean playerStartAlreadyCalledOrOnErrorAlreadyCalled=false;

    /**
     * Applies the theme colour to the controls background with an alpha factor of 0. It needs
     * mControlsFrame, so it may only run once the controls are inflated.
     */
    private void invalidateThemeColors() {
        mControlsFrame.setBackgroundColor(Util.adjustAlpha(mThemeColor, 0.0f));
    }

    /**
     * Always sets low profile and hidden navigation. From Jelly Bean on it adds stable layout,
     * layout fullscreen, fullscreen and sticky immersive.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int fullscreenFlags() {
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        return flags;
    }

    /**
     * Acts only for true, so setFullscreen(false) changes nothing and the ternary inside always
     * picks fullscreenFlags().
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFullscreen(boolean fullscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && fullscreen) {
            setSystemUiVisibility(fullscreen ? fullscreenFlags() : SYSTEM_UI_FLAG_VISIBLE);
            hideNavigation();
        }
    }

    /**
     * Applies the fullscreen flags to this view on Jelly Bean and later, adding sticky immersive
     * again from KitKat. Older versions are left alone.
     */
    public void hideNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = this;
            // Hide the nav bar and status bar
            decorView.setSystemUiVisibility(fullscreenFlags()|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = this;
            int uiOptions = fullscreenFlags();
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Whenever the system reports the fullscreen flag cleared, for example when the user swipes
     * the bars back, the controls are shown, which in turn schedules their auto-hide.
     */
    public void setUpNavigation() {

        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        showControls();

                }
            }
        });
    }

    /**
     * Grabs a frame from a local path or a remote link. From Ice Cream Sandwich the header-map
     * overload is used with no headers. Any failure is rethrown as a plain Throwable carrying the
     * message, and the retriever is released in every case.
     */
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath) throws Throwable {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
    }

    public PlayModeEnum getPlayModeEnum() {
        return playModeEnum;
    }

    /**
     * Re-lays out only on a real change from a non-null mode, keeping the controls shown or hidden
     * as they are. For example, null to VIDEO lays nothing out, while VIDEO to COUNTDOWN re-lays
     * out.
     */
    public void setPlayModeEnum(PlayModeEnum playModeEnum) {
        final PlayModeEnum prePlayModeEnum = this.playModeEnum;
        this.playModeEnum = playModeEnum;
        if (prePlayModeEnum != null && prePlayModeEnum != playModeEnum) {
            updateLayout(isControlsShown());
        }
    }

    public VideoStateEnum getVideoStateEnum() {
        return videoStateEnum;
    }

    /**
     * Follows the same rule as setPlayModeEnum, so pausePlayer's switch to PAUSED re-lays out the
     * controls and brings in the paused blur.
     */
    public void setVideoStateEnum(VideoStateEnum videoStateEnum) {
        final VideoStateEnum preVideoStateEnum = this.videoStateEnum;
        this.videoStateEnum = videoStateEnum;
        if (preVideoStateEnum != null && preVideoStateEnum != videoStateEnum) {
            updateLayout(isControlsShown());
        }
    }

    /**
     * Pauses with an onPaused notice. Failures, such as a null callback, are printed instead of
     * thrown.
     */
    public void setVideoPaused() {
        try {
            pausePlayer(false);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public int getTotalTrainingTime() {
        return totalTrainingTime;
    }

    /**
     * Adds the seconds played since the last call to totalTrainingTime. A jump of more than 2
     * seconds (a seek, or a first call from a later position) counts as one second, and smaller
     * steps count exactly. Example: with pre at 10, a position of 11 s adds 1; a seek to 40 s then
     * sets pre to 39 and adds 1. Nothing is added while isBuffering is true, and a live VideoView
     * is required.
     */
    public void updateTotalTrainingTime() {
        final int pos = new Long(mSurface.getCurrentPosition()).intValue();

        // Converts milliseconds to whole seconds, so 11999 gives 11.
        final int posInSeconds = Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) pos)));
        if(!isBuffering) {
            if(Math.abs( posInSeconds - preTotalTrainingTime)>2){
                preTotalTrainingTime =posInSeconds-1;
            }
            totalTrainingTime += posInSeconds - preTotalTrainingTime;
            LOG("posInSeconds "+posInSeconds+" preTotalTrainingTime"+preTotalTrainingTime+" totalTrainingTime"+totalTrainingTime);
            preTotalTrainingTime = posInSeconds;
            LOG("After Updation: posInSeconds "+posInSeconds+" preTotalTrainingTime"+preTotalTrainingTime+" totalTrainingTime"+totalTrainingTime);
        }
    }


    private void showProgress() {
        if (mProgressFrame != null) {
            mProgressFrame.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the spinner's layout space; both methods are no-ops before inflation.
     */
    private void hideProgress() {
        if (mProgressFrame != null) {
            mProgressFrame.setVisibility(INVISIBLE);
        }
    }

    public static final int UPDATE_INTERVAL = 100;//millis

    /**
     * Always hides the no-internet blur instantly (duration 0). It then either fades in the
     * half-black overlay with a blur radius of 0, or fades the overlay out and removes the
     * first-frame image.
     */
    public void showHideBlurEffect(boolean isShow, boolean isPaused) {
        if (mSurface != null) {
            showOrHideView(no_internet_blur_layout, false, 0);

            if (isShow) {
                blur_layout.setBlurRadius(0);
                ivFirstFrame.setBackground(null);
                blur_layout.setOverlayColor(getResources().getColor(R.color.black_50_opacity));
                showOrHideView(blur_layout, true);
            } else {
                showOrHideView(blur_layout, false);
                ivFirstFrame.setBackground(null);
                ivFirstFrame.setVisibility(GONE);
            }

        }
    }

    /**
     * Uses the default one-second fade.
     */
    public void showOrHideView(final View view, final boolean show) {
        showOrHideView(view, show, ANIMATION_DURATION);
    }

    /**
     * Fades a view in or out with a CustomAlphaAnimation, using visibility as the guard. A fade-in
     * starts only from a view that is not visible and sets VISIBLE when it starts; a fade-out
     * starts only from a visible view and sets INVISIBLE when it ends. A running fade toward the
     * same alpha is left to finish, and one toward the other alpha is cleared and replaced.
     */
    public void showOrHideView(final View view, final boolean show, int animation_duration) {
        if (show) {
            if (view.getVisibility() != VISIBLE) {

                if (view.getAnimation() != null && !view.getAnimation().hasEnded() && view.getAnimation() instanceof CustomAlphaAnimation) {
                    CustomAlphaAnimation anim = (CustomAlphaAnimation) view.getAnimation();
                    if (anim.getToAlpha() == 1f)
                        return;
                    view.clearAnimation();
                }
                CustomAlphaAnimation anim = new CustomAlphaAnimation(0f, 1f);
                anim.setDuration(animation_duration);
                // Fill-after keeps alpha at 1 once the fade-in completes.
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(VISIBLE);
                        // For the exercise_control view, the play/pause button is enabled as the
                        // fade-in starts. The fade-out disables it at its start and enables it
                        // again at its end.
                        if(view.getId()==R.id.exercise_control){
                            mBtnPlayPause.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if(view.getId()==R.id.exercise_control){
                    mBtnPlayPause.setEnabled(true);
                }
                view.startAnimation(anim);
            }
        } else {
            if (view.getVisibility() == VISIBLE) {
                if (view.getAnimation() != null && !view.getAnimation().hasEnded() && view.getAnimation() instanceof CustomAlphaAnimation) {
                    CustomAlphaAnimation anim = (CustomAlphaAnimation) view.getAnimation();
                    if (anim.getToAlpha() == 0f)
                        return;
                    view.clearAnimation();
                }
                CustomAlphaAnimation anim = new CustomAlphaAnimation(1f, 0f);
                anim.setDuration(animation_duration);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(view.getId()==R.id.exercise_control){
                            mBtnPlayPause.setEnabled(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(INVISIBLE);
                        if(view.getId()==R.id.exercise_control){
                            mBtnPlayPause.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(anim);
            }
        }
    }

    private boolean blurViewAndHideVideo() {
        return isConnected==false || isSourceEmpty == true;
    }

    /**
     * Sets control visibility from isShow, playModeEnum (COUNTDOWN, or anything else including
     * VIDEO and null) and videoStateEnum. When shown, the seek bar is enabled and visible only
     * outside countdown. When hidden, the seek bar stays visible but disabled outside countdown,
     * and countdown shows its countdown and next-up labels unless paused. The blur overlay appears
     * in every case except hidden controls outside countdown while not paused.
     */
    public void updateLayout(boolean isShow) {

        if (isShow) {
            if (playModeEnum == PlayModeEnum.COUNTDOWN) {
                enableSeeker(false);
                View[] viewsShow = new View[]{
                        mTitleLabel,
                        mBtnPlayPause,
                        mMainControlLayout,
                        mLabelPosition,
                        mLabelDuration,
                        mBtnMuteUnMute,
                        mTrainingTimeLabel,
                        mCalorieLabel,
                        mBtnExit};
                int loop = 0;
                while (loop < viewsShow.length) {
                    // Every listed view is shown except the calorie label, which also needs
                    // preferences set and lifestyle tracking not skipped; && binds before ||.
                    if (preferences != null && !preferences.lifestyleTrackingSkipped().get() || viewsShow[loop] != mCalorieLabel)
                        showOrHideView(viewsShow[loop], true);
                    loop++;
                }
                View[] viewsHide = new View[]{mCountDownLabel, rl_nextup, mSeeker};
                loop = 0;
                while (loop < viewsHide.length) {
                    showOrHideView(viewsHide[loop], false);
                    loop++;
                }
                if (videoStateEnum == VideoStateEnum.PAUSED) {
                    showHideBlurEffect(true, true);
                    viewsShow = new View[]{};
                    loop = 0;
                    while (loop < viewsShow.length) {
                        showOrHideView(viewsShow[loop], true);
                        loop++;
                    }
                    viewsHide = new View[]{};
                    loop = 0;
                    while (loop < viewsHide.length) {
                        showOrHideView(viewsHide[loop], false);
                        loop++;
                    }
                } else {
                    showHideBlurEffect(true, false);
                    viewsShow = new View[]{};
                    loop = 0;
                    while (loop < viewsShow.length) {
                        showOrHideView(viewsShow[loop], true);
                        loop++;
                    }
                    viewsHide = new View[]{mSeeker};
                    loop = 0;
                    while (loop < viewsHide.length) {
                        showOrHideView(viewsHide[loop], false);
                        loop++;
                    }
                }
            } else {
                enableSeeker(true);
                View[] viewsShow = new View[]{
                        mTitleLabel,
                        mBtnPlayPause,
                        mMainControlLayout,
                        mLabelPosition,
                        mLabelDuration,
                        mBtnMuteUnMute,
                        mTrainingTimeLabel,
                        mSeeker,
                        mCalorieLabel,
                        mBtnExit};
                int loop = 0;
                while (loop < viewsShow.length) {
                    if (preferences != null && !preferences.lifestyleTrackingSkipped().get() || viewsShow[loop] != mCalorieLabel)
                        showOrHideView(viewsShow[loop], true);
                    loop++;
                }
                View[] viewsHide = new View[]{mCountDownLabel, rl_nextup};
                loop = 0;
                while (loop < viewsHide.length) {
                    showOrHideView(viewsHide[loop], false);
                    loop++;
                }
                if (videoStateEnum == VideoStateEnum.PAUSED) {
                    showHideBlurEffect(true, true);
                    viewsShow = new View[]{};
                    loop = 0;
                    while (loop < viewsShow.length) {
                        showOrHideView(viewsShow[loop], true);
                        loop++;
                    }
                    viewsHide = new View[]{};
                    loop = 0;
                    while (loop < viewsHide.length) {
                        showOrHideView(viewsHide[loop], false);
                        loop++;
                    }
                } else {
                    showHideBlurEffect(true, false);
                    viewsShow = new View[]{};
                    loop = 0;
                    while (loop < viewsShow.length) {
                        showOrHideView(viewsShow[loop], true);
                        loop++;
                    }
                    viewsHide = new View[]{};
                    loop = 0;
                    while (loop < viewsHide.length) {
                        showOrHideView(viewsHide[loop], false);
                        loop++;
                    }
                }
            }
        } else {
            // Hiding always disables the seek bar and makes its thumb transparent, whatever the
            // mode.
            enableSeeker(false);
            if (playModeEnum == PlayModeEnum.COUNTDOWN) {
                View[] views = {
                        mTitleLabel,
                        mBtnPlayPause,
                        mMainControlLayout,
                        mLabelPosition,
                        mLabelDuration,
                        mBtnMuteUnMute,
                        mTrainingTimeLabel,
                        mSeeker,
                        mCalorieLabel,
                        mBtnExit};
                int loop = 0;
                while (loop < views.length) {
                    showOrHideView(views[loop], false);
                    loop++;
                }
                if (videoStateEnum == VideoStateEnum.PAUSED) {
                    showHideBlurEffect(true, true);
                    final View[] viewsHide = new View[]{mCountDownLabel, rl_nextup};
                    loop = 0;
                    while (loop < viewsHide.length) {
                        showOrHideView(viewsHide[loop], false);
                        loop++;
                    }
                } else {
                    // A running countdown brings the countdown and next-up labels back over the
                    // blur; while paused they stay hidden.
                    showHideBlurEffect(true, false);
                    final View[] viewsHide = new View[]{mCountDownLabel, rl_nextup};
                    loop = 0;
                    while (loop < viewsHide.length) {
                        showOrHideView(viewsHide[loop], true);
                        loop++;
                    }

                }
            } else {
                // Outside countdown the seek bar alone stays visible while the other controls fade
                // out.
                View[] viewsShow = new View[]{
                        mSeeker};
                int loop = 0;
                while (loop < viewsShow.length) {
                    showOrHideView(viewsShow[loop], true);
                    loop++;
                }

                final View[] viewsHide = new View[]{
                        mTitleLabel,
                        mBtnPlayPause,
                        mMainControlLayout,
                        mLabelPosition,
                        mLabelDuration,
                        mBtnMuteUnMute,
                        mCountDownLabel,
                        rl_nextup,
                        mTrainingTimeLabel,
                        mCalorieLabel,
                        mBtnExit};
                loop = 0;
                while (loop < viewsHide.length) {
                    showOrHideView(viewsHide[loop], false);
                    loop++;
                }
                if (videoStateEnum == VideoStateEnum.PAUSED) {
                    showHideBlurEffect(true, true);
                } else {
                    showHideBlurEffect(false, false);
                }

            }
        }


    }

    public void setAlternateLinkString(String alternateLinkString) {
        this.alternateLinkString = alternateLinkString;
    }

    public Uri getmSource() {
        return mSource;
    }

    public void setBackgroundImage(String backgroundImageURL) {
        mBackgroundImageURL = backgroundImageURL;
    }

    /**
     * Overloads View.setBackground with a String. Null gives black; otherwise
     * loadImageVirtualclass loads mBackgroundImageURL, the same value setSource passes in.
     */
    public void setBackground(String backgroundImageURL) {
        if (backgroundImageURL == null) {
            setBackgroundColor(Color.BLACK);
        } else {
            loadImageVirtualclass();
        }
    }

    /**
     * Loads the background image into the first-frame view with disk caching, asking for a size
     * through query parameters: the screen width in pixels and dimen_230 in pixels. For example, a
     * 1080-pixel-wide screen gives "?width=1080&height=" followed by that dimension. The URL is
     * trimmed first, and ivFirstFrame must already be inflated.
     */
    private void loadImageVirtualclass() {
        ((ImageView) ivFirstFrame).setScaleType(ImageView.ScaleType.CENTER_CROP);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        String dimen = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
        dimen += "&height=" + (int) getResources().getDimension(R.dimen.dimen_230);
        ValraVanHelpers.getImageLoader().displayImage(mBackgroundImageURL.trim() + dimen, (ImageView) ivFirstFrame, options);
    }
}
