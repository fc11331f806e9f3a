/*
 * Synchronises the user's favourite virtual classes between the server and a comma-separated tag
 * list kept in ValraVanPreferences_. A run first pushes at most one kind of change: a delete when
 * deletedClass is set, otherwise a create when createdObject is set, otherwise, if preferences say
 * favourites were never synced, a create for every locally stored tag. It then fetches the
 * server's favourites, overwrites the local list with the returned tags and marks it synced.
 * runningInProgress blocks a second run on the same instance and is cleared only in
 * shouldReRunOnThrowable. Network errors from the push step leave onRun and reach that method.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.VirtualClassPreference;
import com.valravan.droiduk.support.models.containers.List_VirtualClassPreference;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;
import com.path.android.jobqueue.Params;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

public class VirtualClassFavouriteJob extends ApiPersistentJob {

    /**
     * Tag of a favourite to remove; when both this and createdObject are set, only the delete is
     * sent.
     */
    private String deletedClass;
    private VirtualClassPreference createdObject;

    /**
     * Re-entry guard for this instance: set at the start of onRun and reset to false only when a
     * throwable triggers shouldReRunOnThrowable.
     */
    private boolean runningInProgress = false;

    public VirtualClassFavouriteJob() {
        super("favourites");
    }

    public VirtualClassFavouriteJob(String groupId) {
        super(groupId);
    }

    public VirtualClassFavouriteJob(Params params) {
        super(params);
    }

    public void setDeletedClass(String deletedClass) {
        this.deletedClass = deletedClass;
    }

    public void setCreatedObject(VirtualClassPreference createdObject) {
        this.createdObject = createdObject;
    }

    @Override
    public void onRun() throws Throwable {
        if (runningInProgress) {
            return;
        }
        runningInProgress = true;
        ValraVanApplication application = ValraVanApplication.getInstance();
        // With no access token the job returns before building a client, so no request is sent and
        // preferences are not touched.
        if (application.getAccessToken() == null || application.getAccessToken().isEmpty()) {
            return;
        }

        VirtualClassRequests_ client = new VirtualClassRequests_(application);
        client.setRootUrl(root_url);
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(application.getAccessToken());

        ValraVanPreferences_ preferences = new ValraVanPreferences_(application);

        if (deletedClass != null) {
            client.deleteFavouriteVirtualClass(deletedClass);
            // The current time is stored as the favourites' modification stamp after a delete; the
            // create branch below does the same.
            preferences.favouriteVirtualClassesModified().put((int) DateTime.now().getMillis());
        } else if (createdObject != null) {
            client.postFavouriteVirtualClass(createdObject);
            preferences.favouriteVirtualClassesModified().put((int) DateTime.now().getMillis());
        } else {

            // The bulk upload runs only until a fetch below succeeds, because that fetch sets
            // isVirtualClassFavSyncd to true.
            if (!preferences.isVirtualClassFavSyncd().get()) {

                // Spring's commaDelimitedListToSet splits on commas and drops duplicates, so a
                // stored "a,b,a" posts two favourites, a and b.
                Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteVirtualClasses().get());

                if (favourites != null) {

                    String user_id = preferences.userId().get();

                    for (String fav : favourites) {
                        // Each tag is posted with the stored user id; a failing post throws out of
                        // onRun before the fetch below runs.
                        client.postFavouriteVirtualClass(new VirtualClassPreference(user_id, fav));
                    }
                }

            }

        }

        ResponseEntity<List_VirtualClassPreference> request = null;

        try {
            request = client.getFavouriteVirtualClasses();

        } catch (HttpClientErrorException e) {
            // A 404 from the server is turned into an empty NOT_FOUND response, so "no favourites
            // on the server" reaches the update block below; other client errors only print and
            // leave request null.
            if (e.getStatusCode() == HttpStatus.NOT_FOUND)
                request = new ResponseEntity<List_VirtualClassPreference>(HttpStatus.NOT_FOUND);
            else
                e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();

        }

        // Only 200 or 404 update preferences; a null request or any other status leaves both the
        // local list and the synced flag unchanged.
        if (request != null && (request.getStatusCode().equals(HttpStatus.OK) || request.getStatusCode().equals(HttpStatus.NOT_FOUND)) ) {

            if (request.getStatusCode().equals(HttpStatus.OK)) {
                // Cache headers are recorded only for a real 200 response, because the 404
                // response built above has no server headers.
                CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());
            }

            String s = preferences.userId().get();

            Set<String> serverObjects = new HashSet<String>();

            // A 404 has no body, so the set stays empty and the stored list becomes an empty
            // string.
            if (request.getBody() != null) {
                for (VirtualClassPreference favourite : request.getBody()) {
                    serverObjects.add(favourite.getVirtualClassTag());
                }
            }

            // The HashSet removes duplicate tags and does not keep server order; a response with
            // tags x, y, x is saved as the two tags x and y in either order.
            preferences.favouriteVirtualClasses().put(StringUtils.collectionToCommaDelimitedString(serverObjects));
            preferences.isVirtualClassFavSyncd().put(true);

        }

        return;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Clearing the guard lets the retried run get past the check at the top of onRun;
        // returning true asks for a re-run after any throwable.
        runningInProgress = false;
        return true;
    }

}
