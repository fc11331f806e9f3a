/*
 * Fetches the virtual class collection list from the v1 API, replaces the locally stored
 * collection data with it, and reports the outcome on the default EventBus. onRun builds a request
 * client and puts the application's access token on its first interceptor, then performs the GET.
 * An OK status with a non-null body leads to a delete-then-insert in VirtualClassDatabase_
 * followed by a ListUpdatedEvent carrying the response. Any other status, a null body or an
 * exception thrown inside the try posts a ListCancelledEvent instead. Both events use the key
 * "VirtualClassCollection" so subscribers can tell this list from the others.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.VirtualClassCollectionResponse;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassRequests;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class VirtualClassCollectionListJob extends ApiPriorityJob {

    /**
     * With no argument, the job passes the group name "VirtualClassQueue" to the superclass; the
     * other constructor lets the caller choose the group.
     */
    public VirtualClassCollectionListJob() {
        super("VirtualClassQueue");
    }

    public VirtualClassCollectionListJob(String groupBy) {
        super(groupBy);
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext =ValraVanApplication.getInstance();
        VirtualClassRequests virtualClassRequests = new VirtualClassRequests_(mContext);
        virtualClassRequests.setRootUrl(mContext.getv1ApiRootUrl());
        // The cast expects the interceptor at index 0 to be a ValraVanApiAuthenticator, and the
        // token must be set before the request below is sent; this runs outside the try, so an
        // error here leaves onRun instead of posting a cancelled event.
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) virtualClassRequests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());
        VirtualClassDatabase_ db = VirtualClassDatabase_.getInstance_(mContext);

        try {
            ResponseEntity<VirtualClassCollectionResponse> list = virtualClassRequests.getVirtualClassCollections();
            VirtualClassCollectionResponse virtualClassCollectionList = list.getBody();
            // Both checks are needed: a 200 with an empty body is handled as an error, not stored.
            if (list.getStatusCode().equals(HttpStatus.OK) && virtualClassCollectionList != null) {
                Log.d("VirtualClassCollection", "OK");
                // Clearing first makes the stored data match the response exactly, so collections
                // the server no longer returns are dropped rather than kept beside the new ones.
                db.deleteAllVirtualClassCollectionData();
                db.createVirtualClassCollectionData(virtualClassCollectionList);
                postSuccess(virtualClassCollectionList);
            } else {
                postError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postError();
        }
    }

    protected void postSuccess(VirtualClassCollectionResponse virtualClassCollectionResponse) {
        Log.d("VirtualClass", "Error");
        // Subscribers receive the same response object that was just written to the database.
        EventBus.getDefault().post(new ListUpdatedEvent("VirtualClassCollection", virtualClassCollectionResponse));
    }

    /**
     * Only the key is sent, so listeners learn that the refresh ended without new data but not
     * why.
     */
    protected void postError() {
        EventBus.getDefault().post(new ListCancelledEvent("VirtualClassCollection"));
    }
}
