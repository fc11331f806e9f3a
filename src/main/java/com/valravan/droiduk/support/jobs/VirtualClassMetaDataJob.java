/*
 * Fetches virtual class metadata from the v1 API, replaces the locally stored metadata with it,
 * and reports the outcome on the default EventBus. onRun sets up the request client with the
 * application's access token on its first interceptor, then performs the GET. An OK status with a
 * non-null body clears the stored metadata, writes the new one and posts a ListUpdatedEvent. Any
 * other status, a null body or a caught exception posts a ListCancelledEvent instead. Both events
 * use the key "VirtualClassMetaData".
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassRequests;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class VirtualClassMetaDataJob extends ApiPriorityJob {

    public VirtualClassMetaDataJob() {
        // The default group "VirtualClassQueueMetaData" differs from the "VirtualClassQueue" name
        // used by the class list jobs.
        super("VirtualClassQueueMetaData");
    }

    public VirtualClassMetaDataJob(String groupBy) {
        super(groupBy);
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        VirtualClassRequests virtualClassRequests = new VirtualClassRequests_(mContext);
        virtualClassRequests.setRootUrl(mContext.getv1ApiRootUrl());
        // The cast and token setup run outside the try, so a failure here leaves onRun rather than
        // posting a cancelled event.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) virtualClassRequests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());
        VirtualClassDatabase_ db = VirtualClassDatabase_.getInstance_(mContext);

        try {
            ResponseEntity<VirtualClassMetaData> list =  virtualClassRequests.getVirtualClassMetaData();
            VirtualClassMetaData virtualClassMetaData = list.getBody();
            if (list.getStatusCode().equals(HttpStatus.OK) && virtualClassMetaData != null) {
                Log.d("VirtualClassMetaData", "OK");
                // Deleting before creating leaves only the latest metadata in the database, never
                // a mix of old and new rows.
                db.deleteAllVirtualClassMetaData();
                db.createVirtualClassMetaData(virtualClassMetaData);
                postSuccess(virtualClassMetaData);
            } else {
                postError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postError();
        }
    }

    protected void postSuccess(VirtualClassMetaData virtualClassMetaData) {
        Log.d("VirtualClassMetaData", "Error");
        // Subscribers get the same metadata object that was just stored.
        EventBus.getDefault().post(new ListUpdatedEvent("VirtualClassMetaData", virtualClassMetaData));
    }

    protected void postError() {
        EventBus.getDefault().post(new ListCancelledEvent("VirtualClassMetaData"));
    }
}
