package com.valravan.droiduk.perform.player;

/**
 * The interface Video callback.
 */
public interface VideoCallback {
    /**
     * On started.
     *
     * @param player the player
     */
    void onStarted(VideoPlayer player);

    /**
     * On paused.
     *
     * @param player the player
     */
    void onPaused(VideoPlayer player);

    /**
     * On exit.
     *
     * @param player the player
     */
    void onExit(VideoPlayer player);

    /**
     * Setup sound.
     *
     * @param player the player
     */
    void setupSound(VideoPlayer player);

    /**
     * On mute unmute.
     *
     * @param player the player
     */
    void onMuteUnmute(VideoPlayer player);

    /**
     * On error.
     *
     * @param player    the player
     * @param exception the exception
     */
    void onError(VideoPlayer player, Exception exception);

    /**
     * On completion.
     *
     * @param player the player
     */
    void onCompletion(VideoPlayer player);

    /**
     * On preparing.
     *
     * @param player the player
     */
    void onPreparing(VideoPlayer player);

    /**
     * On prepared.
     *
     * @param player the player
     */
    void onPrepared(VideoPlayer player);

    /**
     * On buffering start.
     *
     * @param player the player
     */
    void onBufferingStart(VideoPlayer player);

    /**
     * On buffering.
     *
     * @param percent the percent
     */
    void onBuffering(int percent);

    /**
     * On buffering end.
     *
     * @param player the player
     */
    void onBufferingEnd(VideoPlayer player);

    /**
     * Show controls.
     */
    void showControls();

    /**
     * Hide controls.
     */
    void hideControls();
}
