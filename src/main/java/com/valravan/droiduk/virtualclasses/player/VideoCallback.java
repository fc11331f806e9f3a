package com.valravan.droiduk.virtualclasses.player;

/**
 * Call back methods for {@link VideoPlayer}
 *
 *
 */
public interface VideoCallback {

    /**
     * Method will call when Video Player is ready.
     * @param player Video Player instance
     */
    void onPrepared(VideoPlayer player);

    /**
     * Method will call when Video Player is about to play an video file.
     * @param player Video Player instance
     */
    void onPreparing(VideoPlayer player);

    /**
     * Method will call when Video Player play started.
     * @param player Video Player instance
     */
    void onStarted(VideoPlayer player);

    /**
     * Method will call when Video Player is paused or paused automatically.
     * @param player Video Player instance
     */
    void onPaused(VideoPlayer player);

    /**
     * Method will call when Video Player playback completed.
     * @param player Video Player
     */
    void onCompletion(VideoPlayer player);

    /**
     * Method will call for info about User Exit from Video Player.
     * @param player Video Player instance
     */
    void onExit(VideoPlayer player);

    /**
     * Method will call when buffering event occurred on Video Player.
     * @param percent Buffering percentage
     */
    void onBuffering(int percent);

    /**
     * Method will call when buffering started.
     */
    void onBufferingStart(VideoPlayer player);

    /**
     * Method will call when buffering ended.
     */
    void onBufferingEnd(VideoPlayer player);

    /**
     * Method will call when user tapped on the screen to display Video Player controllers.
     * @see {@link #setSourceThrewError(boolean sourceThrewError)} and {@link #hideControls()}
     */
    void showControls();

    /**
     * Method will call when user tapped on the screen to hide Video Player controllers.
     * @see {@link #setSourceThrewError(boolean sourceThrewError)} and {@link #showControls()}
     */
    void hideControls();

    /**
     * Method will call when any errors occurred from Video Player
     * @param player Video Player instance
     * @param e Exception object
     */
    void onError(VideoPlayer player, Exception e);

    /**
     * Method will call for any error when setDataSource fails
     * @param sourceThrewError Flag representing whether error occurred to set the video source or not.
     */
    void setSourceThrewError(boolean sourceThrewError);
}
