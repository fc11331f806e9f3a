package com.valravan.droiduk.perform.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.perform.support.PerformWorkoutManager;

/**
 * The exercise video player of the perform screens. It is the on-demand class player
 * (virtualclasses.player.VideoPlayer) driven by the perform screen: the screen owns play, pause
 * and sound, so the player's play/pause and mute buttons are handed to this package's
 * VideoCallback, and starting or pausing from the screen never calls back.
 */
public class VideoPlayer extends com.valravan.droiduk.virtualclasses.player.VideoPlayer {

    private VideoCallback performCallback;
    private PerformWorkoutManager performWorkoutManager;
    private boolean challenge;
    private boolean soundEnabled = true;
    private String videoUri;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The class's controls with the set's, the rest's and the pause's, which BasePerformFragment binds. */
    @Override
    protected int getControlsLayout() {
        return R.layout.vp_include_controls;
    }

    public void setCallback(final VideoCallback callback) {
        performCallback = callback;
        final VideoPlayer player = this;
        super.setCallback(new com.valravan.droiduk.virtualclasses.player.VideoCallback() {
            @Override
            public void onPrepared(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                callback.onPrepared(player);
                // The sound preference can only be applied to a prepared video.
                callback.setupSound(player);
            }

            @Override
            public void onPreparing(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                callback.onPreparing(player);
            }

            @Override
            public void onStarted(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                // Starts and pauses are reported from onClick only (see there).
            }

            @Override
            public void onPaused(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
            }

            @Override
            public void onCompletion(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                callback.onCompletion(player);
            }

            @Override
            public void onExit(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                callback.onExit(player);
            }

            @Override
            public void onBuffering(int percent) {
                callback.onBuffering(percent);
            }

            @Override
            public void onBufferingStart(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                callback.onBufferingStart(player);
            }

            @Override
            public void onBufferingEnd(com.valravan.droiduk.virtualclasses.player.VideoPlayer p) {
                callback.onBufferingEnd(player);
            }

            @Override
            public void showControls() {
                callback.showControls();
            }

            @Override
            public void hideControls() {
                callback.hideControls();
            }

            @Override
            public void onError(com.valravan.droiduk.virtualclasses.player.VideoPlayer p, Exception e) {
                callback.onError(player, e);
            }

            @Override
            public void setSourceThrewError(boolean sourceThrewError) {
            }
        });
    }

    public void setPlayModeEnum(PlayModeEnum playModeEnum) {
        setPlayModeEnum(com.valravan.droiduk.virtualclasses.player.PlayModeEnum.valueOf(playModeEnum.name()));
    }

    public void setVideoStateEnum(VideoStateEnum videoStateEnum) {
        setVideoStateEnum(com.valravan.droiduk.virtualclasses.player.VideoStateEnum.valueOf(videoStateEnum.name()));
    }

    /**
     * A player made for a paused exercise holds its video paused once it is ready; otherwise the
     * video plays as soon as it is ready.
     */
    public void setPaused(boolean paused) {
        setAutoPlay(!paused);
    }

    public void setPerformWorkoutManager(PerformWorkoutManager performWorkoutManager) {
        this.performWorkoutManager = performWorkoutManager;
    }

    /**
     * A challenge runs without pause, so the play/pause button does nothing then.
     */
    public void setChallenge(boolean challenge) {
        this.challenge = challenge;
    }

    /**
     * @param videoUri      the exercise video
     * @param workoutImage  shown before the video plays when the exercise has no image
     * @param exerciseImage shown before the video plays
     */
    public void setSource(String videoUri, String workoutImage, String exerciseImage) {
        this.videoUri = videoUri;
        setBackgroundImage(exerciseImage != null ? exerciseImage : workoutImage);
        setSource(videoUri, false);
    }

    /**
     * Plays the video. With resume false it starts from its beginning, with true it goes on from
     * where it was paused.
     */
    public void startPlayer(boolean resume) {
        setVideoStateEnum(com.valravan.droiduk.virtualclasses.player.VideoStateEnum.PLAY);
        if (!resume && isPrepared()) {
            seekTo(0);
        }
        startMediaPlayer();
    }

    /**
     * @param isCallback true when the screen pauses (nothing is reported back), false for the
     *                   player's own pause (reported through onPaused)
     */
    public void pausePlayer(boolean isCallback) {
        if (isCallback) {
            pause();
        } else {
            setVideoPaused();
        }
    }

    /**
     * A video that could not load offline is loaded again once the connection is back.
     */
    public void changeInInternetConnection(boolean connected) {
        if (connected && !isPrepared() && videoUri != null) {
            setSource(videoUri, false);
        }
    }

    public void muteUnmute(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (isPrepared()) {
            setVolume(soundEnabled ? 1f : 0f, soundEnabled ? 1f : 0f);
        }
        TextView muteButton = (TextView) findViewById(R.id.btnMuteUnMute);
        if (muteButton != null) {
            muteButton.setText(soundEnabled ? R.string.MUTE_LABEL : R.string.CF_UNMUTE_TXT);
        }
    }

    @Override
    public boolean isMute() {
        return !soundEnabled;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPlayPause) {
            if (challenge || performCallback == null) {
                return;
            }
            if (isPlaying()) {
                pausePlayer(true);
                performCallback.onPaused(this);
            } else {
                startPlayer(true);
                performCallback.onStarted(this);
            }
        } else if (view.getId() == R.id.btnMuteUnMute && performCallback != null) {
            // The screen keeps the sound setting and answers with muteUnmute.
            performCallback.onMuteUnmute(this);
        } else {
            super.onClick(view);
        }
    }
}
