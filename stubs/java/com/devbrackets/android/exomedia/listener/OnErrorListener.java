// Stand-in for ExoMedia's OnErrorListener (not served here): told when the source can't be prepared
// or played; returns whether the error was handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    boolean onError(Exception e);
}
