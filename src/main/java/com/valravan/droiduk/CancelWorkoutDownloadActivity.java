/*
 * Activity with no screen of its own: once injection finishes it posts a FileDownloadCancelEvent
 * on the default EventBus and closes itself straight away.
 */
package com.valravan.droiduk;

import android.app.Activity;

import com.valravan.droiduk.support.events.FileDownloadCancelEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EActivity;

@EActivity
public class CancelWorkoutDownloadActivity extends Activity {

    @AfterInject
    void setup() {

        EventBus.getDefault().post(new FileDownloadCancelEvent());
        finish();
    }
}
