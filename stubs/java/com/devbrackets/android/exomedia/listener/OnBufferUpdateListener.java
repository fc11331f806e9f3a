// Stand-in for ExoMedia's OnBufferUpdateListener (not served here): told how much of the source
// (0-100 percent) is buffered.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {

    void onBufferingUpdate(int percent);
}
