/*
 * Concrete service subclass. It sets up preferences before onCreate, runs setupDownloads on a
 * background executor and downloadCandidates on the main thread, and offers an intent builder for
 * starting the service.
 */
package com.valravan.droiduk.support;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class WorkoutSyncService_
        extends WorkoutSyncService {

    private void init_() {
        // Runs before super.onCreate so preferences are ready when start commands use them.
        preferences = new ValraVanPreferences_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    void downloadCandidates() {
        // Posted to the main thread with no delay, so it runs apart from the background task that
        // called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorkoutSyncService_.super.downloadCandidates();
            }
        }, 0L);
    }

    @Override
    public void setupDownloads() {
        // The task id matches the one cancelled in onDestroy.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0L, "") {
            @Override
            public void execute() {
                try {
                    WorkoutSyncService_.super.setupDownloads();
                } catch (Throwable e) {
                    // Throwables are handed to the default uncaught handler instead of being lost
                    // on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // Targets this subclass so that started intents get the subclass with its preferences
            // set up.
            super(context, WorkoutSyncService_.class);
        }

    }

}
