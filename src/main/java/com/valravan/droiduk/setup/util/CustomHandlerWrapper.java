/*
 * Posts runnables to the main thread only while the wrapped fragment is added. The check happens
 * when posting, not when the runnable runs.
 */
package com.valravan.droiduk.setup.util;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class CustomHandlerWrapper {
    Fragment fragment;
    Handler handler = new Handler(Looper.getMainLooper());

    public CustomHandlerWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void post(Runnable r) {
        if (fragment.isAdded()) {
            handler.post(r);
        }
    }
}
