/*
 * Keeps the user's premium plans in the local plan database in line with the server. A 404 from
 * the server is treated as "no plans" rather than as an error. Local plans that have a tag are
 * matched to server plans by tag. Newer or undated server copies replace the local ones, unknown
 * plans are created, and local plans absent from the server are deleted. Plan status is then
 * synced against preferences and ListUpdatedEvent("plans") is posted. Other failures post
 * ListCancelledEvent("plans").
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.List_PremiumPlans;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class MyPlanJob extends ApiPriorityPersistentJob {

    /**
     * Held in a field and read after the request block. It stays null when the request throws on
     * this instance's first run.
     */
    ResponseEntity<List_PremiumPlans> response;
    String tag;

    public MyPlanJob() {
        super("planQueue");
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();
        ValraVanPreferences_ preferences = new ValraVanPreferences_(mContext);
        PremiumPlanDatabase_ db = PremiumPlanDatabase_.getInstance_(mContext);

        PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
        requests.setRootUrl(root_url);

        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(mContext.getAccessToken());

        boolean notFound = false;
        List<String> tags = new ArrayList<String>();
        List<PremiumPlan> objs = new ArrayList<PremiumPlan>();
        List<String> server_tags = new ArrayList<String>();
        List<PremiumPlan> server_objs = new ArrayList<PremiumPlan>();

        try {
            response = requests.getMyPlans();
        } catch (HttpClientErrorException e) {
            // Only 404 is singled out. Other client errors leave notFound false.
            notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When the request failed for another reason, response is null, this call throws, and
            // the outer catch posts the cancelled event.
            if (notFound || response.getStatusCode().equals(HttpStatus.OK)) {
                // Get all the plans from the DB
                List<PremiumPlan> dbPremiumPlanArrayList = db.getMyPremiumPlans();
                // Collect the tags of the local plans
                if (dbPremiumPlanArrayList != null) {
                    for (PremiumPlan obj : dbPremiumPlanArrayList) {
                        // tags and objs are filled together, so an index found in tags points to
                        // the matching plan in objs.
                        if (obj.getTag() != null && !obj.getTag().isEmpty()) {
                            tags.add(obj.getTag());
                            objs.add(obj);
                        }
                    }
                }
                // Iterate over server plans, and compare date
                if (response != null && response.getStatusCode().equals(HttpStatus.OK)) {
                    ArrayList<PremiumPlan> premiumPlanArrayList = response.getBody();
                    for (PremiumPlan serverObj : premiumPlanArrayList) {
                        // Does this object exist locally?
                        if (tags.contains(serverObj.getTag())) {
                            // Get the Last Modified date of the local object
                            int index = tags.indexOf(serverObj.getTag());
                            PremiumPlan localObj = objs.get(index);
                            // Get date of server object
                            DateTime obj = serverObj.getLastModifiedObject();
                            // A server plan with no last-modified date always overwrites. For
                            // example, a local plan dated T is replaced by a server copy dated T
                            // plus one hour, but kept against one dated T minus one hour.
                            if (obj == null || obj.isAfter(localObj.getLastModifiedObject())) {
                                // The server date is after local date, or no date specified - replace local
                                db.update(serverObj);
                            }
                        } else {
                            // Does not exist, create.
                            db.createLocally(serverObj);
                        }
                        server_objs.add(serverObj);
                        // server_tags collects every server tag and is the keep-list for the
                        // delete step. With a 404 and no response it stays empty, so every local
                        // plan is deleted.
                        server_tags.add(serverObj.getTag());
                    }
                }
                // Delete local items which no longer exist on the server
                if (dbPremiumPlanArrayList != null) {
                    for (PremiumPlan obj : dbPremiumPlanArrayList) {
                        // Check existence on server
                        if (!server_tags.contains(obj.getTag())) {
                            // Doesn't exist on server, delete
                            db.delete(obj);
                        }
                    }
                }
                // Runs after the create, update and delete steps, so it works on the final local
                // plan set.
                db.syncPremiumPlanStatus(preferences);

                //update list
                EventBus.getDefault().post(new ListUpdatedEvent("plans"));
                Log.d("My Plan", "OK");
            } else {
                // Error

                EventBus.getDefault().post(new ListCancelledEvent("plans"));
                Log.d("My Plan", "Error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ListCancelledEvent("plans"));
            Log.d("My Plan", "Error");
        }
    }
}
