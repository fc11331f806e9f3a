/*
 * Declares signatures only; the Android support annotations are the whole stated contract:
 * positions are non-negative ints, each volume lies in 0.0 to 1.0 inclusive, callbacks must not be
 * null, and lint warns when the result of a getter marked @CheckResult is ignored.
 */
package com.valravan.droiduk.virtualclasses.player;

import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

/**
 * What a user of the video player can call: the source and callbacks, the controls overlay,
 * playback, and the labels shown over the video.
 */
public interface IUserMethods {

    void setSource(String sourceString, boolean isAlternateSource);

    void setCallback(@NonNull VideoCallback callback);

    void setProgressCallback(@NonNull VideoProgressCallback callback);

    /**
     * Takes a packed ARGB color value, while setThemeColorRes takes a color resource id; both are
     * plain ints, so lint, not the compiler, catches one passed for the other.
     */
    void setThemeColor(@ColorInt int color);

    void setThemeColorRes(@ColorRes int colorRes);

    void setHideControlsOnPlay(boolean hide);

    void setAutoPlay(boolean autoPlay);

    void setInitialPosition(@IntRange(from = 0, to = Integer.MAX_VALUE) int pos);

    void showControls();

    void hideControls();

    @CheckResult
    boolean isControlsShown();

    void toggleControls();

    void enableControls(boolean andShow);

    void disableControls();

    @CheckResult
    boolean isPrepared();

    @CheckResult
    boolean isPlaying();

    boolean isMute();

    @CheckResult
    int getCurrentPosition();

    @CheckResult
    int getDuration();

    void start();

    void seekTo(@IntRange(from = 0, to = Integer.MAX_VALUE) int pos);

    /**
     * Left and right channels are set separately, each within 0.0 to 1.0.
     */
    void setVolume(@FloatRange(from = 0.0, to = 1.0) float leftVolume, @FloatRange(from = 0.0, to = 1.0) float rightVolume);

    void pause();

    void stop();

    void reset();

    void release();

    void setAutoFullscreen(boolean autoFullscreen);

    /**
     * These three label setters take an int, while the title and next labels take a CharSequence;
     * how the int is shown is left to the implementation.
     */
    void setCountDownLabelText(int value);

    void setTrainingTimeLabelText(int value);

    void setCalorieLabelText(int value);

    void setTitleLabelText(CharSequence text);

    void setPreferences(ValraVanPreferences_ preferences);

    void setNextLabelText(CharSequence text);
}
