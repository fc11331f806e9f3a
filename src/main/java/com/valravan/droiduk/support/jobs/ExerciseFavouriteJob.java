/*
 * Keeps the user's favourite exercises in step with the server, using the comma-separated
 * favourites string in preferences as the local copy. Each job instance carries at most one
 * pending change. If deletedObject is set, that tag is deleted on the server. Otherwise, if
 * createdObject is set, that object is posted. If neither is set and the synced flag is false,
 * every locally stored favourite is posted. After that step the job fetches the server's
 * favourites and overwrites the local string with the returned tags, treating a 404 as an empty
 * list, then marks favourites as synced. Nothing happens without a non-empty access token.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.Exercisepreference;
import com.valravan.droiduk.support.models.containers.List_Exercisepreference;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.path.android.jobqueue.Params;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

public class ExerciseFavouriteJob extends ApiPersistentJob {

    /**
     * Favourite to post; used only when deletedObject is null.
     */
    private Exercisepreference createdObject;
    /**
     * Tag of the favourite to delete on the server. It takes precedence over createdObject.
     */
    private String deletedObject;
    /**
     * Set when work starts and cleared only in shouldReRunOnThrowable. A later onRun on the same
     * instance therefore does nothing unless a throw reset it.
     */
    private boolean runningInProgress = false;

    /**
     * With no arguments the job is placed in the "favourites" group.
     */
    public ExerciseFavouriteJob() { super("favourites"); }
    public ExerciseFavouriteJob (Params params) { super(params); }
    public ExerciseFavouriteJob(String groupby)
    {
        super(groupby);
    }

    public void setDeletedObject(String s)
    {
        this.deletedObject = s;
    }

    public void setCreatedObject(Exercisepreference obj)
    {
        this.createdObject = obj;
    }

    @Override
    public void onRun() throws Throwable {
        if(!runningInProgress)
        {
            runningInProgress = true;

            ValraVanApplication application = ValraVanApplication.getInstance();

            // Without an access token the job returns silently and leaves preferences untouched.
            if(application.getAccessToken() != null && !application.getAccessToken().isEmpty()) {
                ValraVanApiRequests_ client = new ValraVanApiRequests_(application);
                client.setRootUrl(root_url);
                ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
                // The token is set on the authenticator before any request is sent.
                auth.setOauthToken(application.getAccessToken());
                ValraVanPreferences_ preferences = new ValraVanPreferences_(application);
                //Check if the fav is removed
                if (deletedObject != null) {
                    client.deleteFavouriteExercises(deletedObject);
                    // The modification time is stored in epoch milliseconds after a successful
                    // delete or post. If the call throws, it is not stored.
                    preferences.favouriteExerciseModified().put(DateTime.now().getMillis());
                } else if (createdObject != null) {
                    client.postFavouriteExercises(createdObject);
                    preferences.favouriteExerciseModified().put(DateTime.now().getMillis());
                } else {
                    //Upload locally stored favourites if not yet synced
                    if (!preferences.isExerciseFavSyncd().get()) {
                        // commaDelimitedListToSet drops duplicates. For "a,b,a" it yields {a, b},
                        // so one post is sent per distinct tag.
                        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get());
                        if (favourites != null) {
                            Exercisepreference obj;
                            String user_id = preferences.userId().get();
                            for (String s : favourites) {
                                obj = new Exercisepreference(user_id, s);
                                client.postFavouriteExercises(obj);
                            }
                        }

                    }
                }

                // Stays null if the fetch throws anything other than a 404 client error. In that
                // case the local favourites and the synced flag are left as they were.
                ResponseEntity<List_Exercisepreference> request = null;

                try {
                    request = client.getFavouriteExercises();
                } catch (HttpClientErrorException exception) {
                    // A 404 is turned into a body-less NOT_FOUND response so the code below clears
                    // the local list.
                    if (exception.getStatusCode() == HttpStatus.NOT_FOUND)
                        request = new ResponseEntity<List_Exercisepreference>(HttpStatus.NOT_FOUND);
                    else
                        exception.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (request != null && (request.getStatusCode().equals(HttpStatus.OK) || request.getStatusCode().equals(HttpStatus.NOT_FOUND))) {
                    if (request.getStatusCode().equals(HttpStatus.OK)) {
                        // Cache headers are recorded only for a real OK response, not for the
                        // synthetic 404.
                        CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());
                    }
                    String s = preferences.userId().get();
                    Set<String> serverObjects = new HashSet<>();
                    if (request.getBody() != null) {
                        for (Exercisepreference pref : request.getBody()) {
                                serverObjects.add(pref.getExerciseTag());
                        }
                    }
                    // The local list is replaced entirely by the server's set. With server tags
                    // {a, c} and local "a,b", the result is "a" and "c" in HashSet order; an empty
                    // set gives "".
                    preferences.favouriteExercises().put(StringUtils.collectionToCommaDelimitedString(serverObjects));
                    // Set after any OK or 404 fetch, so later runs with no pending change skip the
                    // bulk upload.
                    preferences.isExerciseFavSyncd().put(true);
                }
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Clears the guard so the rerun can do its work. Returning true asks the queue to rerun
        // for every throwable.
        runningInProgress = false;

        return true;
    }
}
