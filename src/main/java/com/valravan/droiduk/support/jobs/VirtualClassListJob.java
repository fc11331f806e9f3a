/*
 * Downloads either a single virtual class, when a tag is set, or the full list from the API,
 * merges the result into VirtualClassDatabase_ by tag, and reports the outcome on the EventBus.
 * Local rows are indexed by tag. A server entry whose tag matches takes over that row's id and is
 * updated, and any other entry is created and given the new row's id. Local rows missing from the
 * response are kept, unlike the collection and metadata jobs, which clear their tables first.
 * Success and error events use the key "VirtualClassSingle" or "VirtualClass" depending on whether
 * a tag was given.
 */
package com.valravan.droiduk.support.jobs;

import android.text.TextUtils;
import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassList;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassRequests;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class VirtualClassListJob extends ApiPriorityJob {
    /**
     * Null or empty means fetch all classes; any other value fetches that one class and changes
     * the event keys.
     */
    String virtualClassTag;

    public VirtualClassListJob() {
        super("VirtualClassQueue");
    }

    /**
     * Unlike the one-argument constructors of the other jobs, this one takes a class tag rather
     * than a group name, and always uses the "VirtualClassQueue" group.
     */
    public VirtualClassListJob(String virtualClassTag) {
        super("VirtualClassQueue");
        this.virtualClassTag=virtualClassTag;
    }

    public VirtualClassListJob(String groupBy, String virtualClassTag) {
        super(groupBy);
        this.virtualClassTag=virtualClassTag;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        VirtualClassRequests virtualClassRequests = new VirtualClassRequests_(mContext);
        virtualClassRequests.setRootUrl(root_url);
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) virtualClassRequests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        ValraVanApplication context = ValraVanApplication.getInstance();
        VirtualClassDatabase_ db = VirtualClassDatabase_.getInstance_(context);

        // Maps a tag to the local row holding it, so each server entry can be matched in constant
        // time.
        HashMap<String, VirtualClass> mapVirtualClasses = new HashMap<String, VirtualClass>();

        try {
            ResponseEntity<VirtualClassList> list;

            // TextUtils.isEmpty treats null and "" alike, so both fetch the full list.
            if (!TextUtils.isEmpty(virtualClassTag))
                list = virtualClassRequests.getVirtualClass(virtualClassTag);
            else
                list = virtualClassRequests.getVirtualClasses();

            VirtualClassList virtualClassList = list.getBody();

            if (list.getStatusCode().equals(HttpStatus.OK) && virtualClassList != null) {
                Log.d("VirtualClass", "OK");

                List<VirtualClass> virtualClassListLocal = db.getAllVirtualClasses();

                for (VirtualClass obj : virtualClassListLocal) {
                    // Rows without a tag are left out, so they can never be matched and stay in
                    // the database unchanged; if two local rows share a tag, the later one in the
                    // list wins.
                    if (obj.getTag() != null && !obj.getTag().isEmpty()) {
                        mapVirtualClasses.put(obj.getTag(), obj);
                    }
                }

                for (VirtualClass serverObj : virtualClassList) {
                    // A server entry with a null tag never matches, because no null key was put in
                    // the map, so it is always created as a new row.
                    if (mapVirtualClasses.containsKey(serverObj.getTag())) {
                        // Copying the local id makes update overwrite the existing row instead of
                        // adding a duplicate for the same tag.
                        serverObj.setId(mapVirtualClasses.get(serverObj.getTag()).getId());
                        db.update(serverObj);
                    } else {
                        VirtualClass createdClass = db.create(serverObj);
                        // The new row's id is written back onto the server object, so the list
                        // posted below carries local ids for every entry.
                        serverObj.setId(createdClass.getId());
                    }
                }

                // The event carries the server list as changed by the merge, not a fresh read from
                // the database.
                postSuccess(virtualClassList);
            } else {
                postError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postError();
        }
    }

    protected void postSuccess(VirtualClassList virtualClassList) {
        Log.d("VirtualClass", "Error");

        // The key must match the mode used for the request, so listeners for the single class do
        // not mistake its result for the full list.
        if (!TextUtils.isEmpty(virtualClassTag))
            EventBus.getDefault().post(new ListUpdatedEvent("VirtualClassSingle", virtualClassList));
        else
            EventBus.getDefault().post(new ListUpdatedEvent("VirtualClass", virtualClassList));
    }

    /**
     * The cancelled event uses the same key as the success event would have, so each listener
     * hears about its own request's failure.
     */
    protected void postError() {
        if (!TextUtils.isEmpty(virtualClassTag))
            EventBus.getDefault().post(new ListCancelledEvent("VirtualClassSingle"));
        else
            EventBus.getDefault().post(new ListCancelledEvent("VirtualClass"));


    }
}
