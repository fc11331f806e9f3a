// Stand-in for ExoMedia's OnPreparedListener (not served here): told when the source set on the
// video view is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
