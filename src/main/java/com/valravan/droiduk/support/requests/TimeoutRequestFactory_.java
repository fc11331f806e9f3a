/*
 * Each getInstance_ call creates a new TimeoutRequestFactory, so every client constructor shown
 * gets its own; the context is stored and can be swapped with rebind.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

public final class TimeoutRequestFactory_ extends TimeoutRequestFactory {

    private Context context_;

    private TimeoutRequestFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static TimeoutRequestFactory_ getInstance_(Context context) {
        return new TimeoutRequestFactory_(context);
    }

    private void init_() { }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
