/*
 * Sets up the video view once the layout is bound: shows the progress bar, attaches playback
 * controls and registers listeners before setting the URI, so preparation, completion and errors
 * are all handled. Playback starts only after the player is prepared, and completion closes the
 * screen through the close button's method.
 */
package com.valravan.droiduk.support.views;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen player for a workout video: videoUri is a cached file path or the stream URL, name
 * its title. The progress bar shows until the video is ready; the screen closes when it ends.
 */
@EActivity(R.layout.video_view)
public class VideoViewActivity extends CoreActivity {

    @Extra("name")
    String name;

    @Extra("videoUri")
    String videoUri;

    @ViewById(R.id.video_view)
    VideoView myVideoView;

    @ViewById
    ProgressBar progressBar;

    @AfterViews
    void setup() {
        // Without a name the activity keeps its default title.
        if (name != null) {
            setTitle(name);
        }
        progressBar.setVisibility(View.VISIBLE);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(myVideoView);
        myVideoView.setMediaController(mediaController);
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                myVideoView.start();
            }
        });
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishCurrentActivity();
            }
        });
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                reportError(getString(R.string.some_error_occured_try_again));
                // Returning true marks the error as handled, so the completion listener is not
                // called and the screen stays open after the message.
                return true;
            }
        });
        // With no URI nothing loads and the progress bar stays visible.
        if (videoUri != null) {
            myVideoView.setVideoURI(Uri.parse(videoUri));
        }
    }

    @Click(R.id.close_button)
    void finishCurrentActivity() {
        // Playback is stopped before finishing so the player is released along with the screen.
        myVideoView.stopPlayback();
        finish();
        useFadeInTransition();
    }
}
