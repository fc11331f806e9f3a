/*
 * Keeps the user's favourite classes in step between the server and a comma-delimited preference
 * string. A run first applies one pending change: a delete by class tag, else a create. If neither
 * is set and the synced flag is false, it uploads every locally stored favourite instead. It then
 * fetches the server list and overwrites the local string with the server's class tags, marking
 * the state as synced. runningInProgress makes any later onRun on the same instance do nothing
 * until shouldReRunOnThrowable clears it.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Classpreference;
import com.valravan.droiduk.support.models.containers.List_Classpreference;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.path.android.jobqueue.Params;

import java.util.HashSet;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

public class ClassFavouriteJob extends ApiPersistentJob {

    /**
     * Class tag to remove on the server; it is checked before createdObject, so when both are set
     * only the delete is sent.
     */
    private String deletedClass;
    private Classpreference createdObject;
    /**
     * Private re-entry guard set at the start of onRun; in this class only shouldReRunOnThrowable
     * sets it back to false.
     */
    private boolean runningInProgress = false;

    public ClassFavouriteJob() {
        super("favourites");
    }

    public ClassFavouriteJob(String groupBy) {
        super(groupBy);
    }

    public ClassFavouriteJob(Params params) {
        super(params);

    }

    public void setDeletedClass(String deletedClassType) {
        this.deletedClass = deletedClassType;
    }

    public void setCreatedObject(Classpreference createdObject) {
        this.createdObject = createdObject;
    }

    @Override
    public void onRun() throws Throwable {

        if(!runningInProgress)
        {
            runningInProgress = true;

            final ValraVanApplication application = ValraVanApplication.getInstance();
            // Without a token no request is made and the stored favourites are left as they are;
            // the method returns normally instead of throwing.
            if (application.getAccessToken() == null || application.getAccessToken().isEmpty())
                return;

            ValraVanApiRequests_ client = new ValraVanApiRequests_(application);
            client.setRootUrl(root_url);
            ValraVanApiAuthenticator auth = ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0));
            auth.setOauthToken(application.getAccessToken());

            final ValraVanPreferences_ preferences = new ValraVanPreferences_(application);

            // The delete and post calls are not wrapped in a try, so any exception they throw
            // leaves onRun and reaches shouldReRunOnThrowable.
            if (deletedClass != null) {
                client.deleteFavouriteClass(deletedClass);
            } else if (createdObject != null) {
                client.postFavouriteClass(createdObject);
            } else if (!preferences.isClassFavSyncd().get()) {
                // For example, a stored value "yoga,spin" gives the set {yoga, spin} and two
                // POSTs, each tagged with the current user id.
                Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get());
                if (favourites != null) {
                    final String user_id = preferences.userId().get();
                    for (String fav : favourites) {
                        client.postFavouriteClass(new Classpreference(user_id, fav));
                    }
                }
            }

            ResponseEntity<List_Classpreference> request = null;
            try {
                request = client.getFavouriteClasses();
            } catch (HttpClientErrorException e) {
                // A 404 is turned into an empty NOT_FOUND response so the block below still runs
                // and clears the local list. Other errors leave request null, which keeps the
                // local list and the synced flag unchanged.
                if (e.getStatusCode() == HttpStatus.NOT_FOUND)
                    request = new ResponseEntity<List_Classpreference>(HttpStatus.NOT_FOUND);
                else
                    e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (request != null && (request.getStatusCode().equals(HttpStatus.OK) || request.getStatusCode().equals(HttpStatus.NOT_FOUND))) {
                // Only a real 200 carries headers to record; the NOT_FOUND response built above
                // has none.
                if (request.getStatusCode().equals(HttpStatus.OK))
                    CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());

                Set<String> serverObjects = new HashSet<String>();

                if (request.getBody() != null)
                    for (Classpreference favourite : request.getBody())
                        serverObjects.add(favourite.getClassTypeTag());

                // The server list replaces the local one. Server tags yoga and spin are stored as
                // "yoga,spin" or "spin,yoga", because HashSet order is not fixed.
                preferences.favouriteClasses().put(StringUtils.collectionToCommaDelimitedString(serverObjects));
                preferences.isClassFavSyncd().put(true);
            }

        }

    }

    /**
     * Clears the guard so the rerun can execute the body again, and requests a rerun for any
     * throwable.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        runningInProgress = false;
        return true;
    }
}
