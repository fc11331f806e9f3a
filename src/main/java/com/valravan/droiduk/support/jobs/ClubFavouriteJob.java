/*
 * Keeps favourite clubs in step with the server and stores the resulting club tags as a
 * comma-delimited preference. A run takes exactly one of three branches. It deletes every tag in
 * deletedObject. Or it posts every tag in createdObject and, when isMultipleSelected is true, also
 * deletes server favourites missing from createdObject, so the server matches the selection. Or,
 * if the state is not yet synced, it uploads every local favourite. The run then refetches the
 * server list, treats a 404 as empty, overwrites the local preference and sets the synced flag.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Clubpreference;
import com.valravan.droiduk.support.models.containers.List_Clubpreference;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

public class ClubFavouriteJob extends ApiPersistentJob {

    /**
     * Tags to delete on the server. In the multiple-selection branch of onRun it is also
     * overwritten with the stale tags found there.
     */
    private List<String> deletedObject;
    private List<String>createdObject;
    boolean isMultipleSelected =false;

    public ClubFavouriteJob() {
        super("favourites");
    }

    public ClubFavouriteJob(String groupBy) {
        super(groupBy);
    }

    public ClubFavouriteJob(Params params) {
        super(params);
    }

    public void setDeletedObject(List<String> deletedObject) {
        this.deletedObject = deletedObject;
    }

    /**
     * When isMultipleSelected is true, createdObject is treated as the complete selection, and any
     * other favourite already on the server is deleted.
     */
    public void setCreatedObject(List<String> createdObject, boolean isMultipleSelected) {
        this.createdObject = createdObject;
        this.isMultipleSelected = isMultipleSelected;
    }

    @Override
    public void onRun() throws Throwable {


        final ValraVanApplication application = ValraVanApplication.getInstance();
        // Without a token no request is made and the local preferences stay unchanged.
        if (application.getAccessToken() == null || application.getAccessToken().isEmpty())
            return;

        ValraVanApiRequests_ client = new ValraVanApiRequests_(application);
        client.setRootUrl(root_url);
        ValraVanApiAuthenticator auth = ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0));
        auth.setOauthToken(application.getAccessToken());

        final ValraVanPreferences_ preferences = new ValraVanPreferences_(application);
        // The delete branch wins over the create branch when both lists are set.
        if (deletedObject != null) {
            for (String key: deletedObject){
                client.deleteFavouriteClubs(key);
            }
        } else if (createdObject != null) {
            // The server list is read before posting, so the stale-tag comparison sees the
            // favourites as they stood before this run's additions. If this read fails,
            // requestAddSync stays null and no pruning happens.
            ResponseEntity<List_Clubpreference>requestAddSync = null;
            try {
                requestAddSync =  client.getFavouriteClubs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The posts are not caught: an exception ends onRun, and because
            // shouldReRunOnThrowable always returns true, the whole job runs again, including
            // posts that already succeeded.
            for (String key : createdObject) {
                final Clubpreference clubpreference = new Clubpreference(preferences.userId().get(), key);
                client.postFavouriteClubs(clubpreference);
            }
            if(isMultipleSelected){
                deletedObject = new ArrayList<String>();
                Set<String> setCreatedObject = new HashSet<String>(createdObject);

                // For example, a selection {a, b} against server favourites {a, c} puts c in
                // deletedObject; a is kept.
                if (requestAddSync != null && requestAddSync.getBody()!= null  && requestAddSync.getBody().size()>0){
                    for (Clubpreference object : requestAddSync.getBody()){
                        if ( !setCreatedObject.contains(object.getClubTag())){
                            deletedObject.add(object.getClubTag());
                        }
                    }

                }
                for (String key: deletedObject){
                    client.deleteFavouriteClubs(key);
                }
            }
        } else if (!preferences.isClubFavSyncd().get()) {
            // Runs only when there is no pending change and the stored favourites have never been
            // synced; each stored tag is posted with the current user id.
            Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get());
            if (favourites != null) {
                final String user_id = preferences.userId().get();
                for (String fav : favourites) {
                    client.postFavouriteClubs(new Clubpreference(user_id, fav));
                }
            }
        }

        ResponseEntity<List_Clubpreference> request = null;
        try {
            request = client.getFavouriteClubs();
        } catch (HttpClientErrorException e) {
            // A 404 becomes an empty NOT_FOUND response so the local list is cleared below. Other
            // errors leave request null and skip the overwrite.
            if (e.getStatusCode() == HttpStatus.NOT_FOUND)
                request = new ResponseEntity<List_Clubpreference>(HttpStatus.NOT_FOUND);
            else
                e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a 200 or a 404 overwrites the local preference; any other outcome leaves it and the
        // synced flag untouched.
        if (request != null && (request.getStatusCode().equals(HttpStatus.OK) || request.getStatusCode().equals(HttpStatus.NOT_FOUND))) {
            if (request.getStatusCode().equals(HttpStatus.OK)) CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());

            String s = preferences.userId().get();
            Set<String> serverObjects = new HashSet<String>();

            if (request.getBody() != null)
                for (Clubpreference clubpreference : request.getBody()) serverObjects.add(clubpreference.getClubTag());

            // Server tags are stored in HashSet order, so {x, y} may be written as "x,y" or "y,x".
            preferences.favouriteClubs().put(StringUtils.collectionToCommaDelimitedString(serverObjects));

            preferences.isClubFavSyncd().put(true);
        }
    }

    /**
     * Requests a rerun for every throwable, including failures from the unguarded delete and post
     * calls.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
