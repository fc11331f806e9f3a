/*
 * Shows the workouts the user has bought and lets deleted ones be stored locally again. setup
 * shows a spinner and calls getPurchasedItems on a worker thread; that fetches the list from the
 * server, copies each item's deleted flag from local premium workouts with the same tag, and posts
 * a MyPurchaseEvent. onEventMainThread then picks renderUI, error or NoItemAvailable by the
 * event's status string. The activity is on the EventBus only between onResume and onPause, so
 * results posted while paused are not delivered to it. Downloading one item or syncing all deleted
 * ones writes them to the local database and queues WorkoutUpdate jobs.
 */
package com.valravan.droiduk.dashboard;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.dashboard.support.MyPurchaseAdapter;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.DownloadPurchasedItemEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.jobs.WorkoutUpdate;
import com.valravan.droiduk.support.models.MyPurchaseEvent;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.containers.List_Workout;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumMypurchageRequests;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

@EActivity(R.layout.my_purchase_activity_layout)
public class MyPurchaseActivity extends BaseActionBarActivity {

    @ViewById(R.id.toolbar)
    public Toolbar toolbar;
    @ViewById(R.id.myPurchaseList)
    ListView myPurchaseList;
    @ViewById(R.id.retry)
    protected Button retry;
    @ViewById(R.id.progressBar)
    protected View progressBar;
    @ViewById(R.id.retryLinearLayout)
    LinearLayout retryLinearLayout;
    @ViewById(R.id.retryMessage)
    protected TextView retryMessage;
    @ViewById(R.id.errorHint)
    protected TextView errorHint;
    @ViewById(R.id.syncButton)
    Button syncButton;
    @Bean
    CustomResponseHandler errorHandler;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface db;
    /**
     * mAdapter and mWorkoutList are assigned only in renderUI; the download handler, sync handler
     * and updateSyncButtonVisibility all read them.
     */
    MyPurchaseAdapter mAdapter;


    @RestService
    PremiumMypurchageRequests premiumMypurchageRequests;

    ArrayList<Workout> mWorkoutList;

    @AfterViews
    public void setup() {
        setUp(toolbar);
        setTitle(getResources().getString(R.string.CF_MY_PURCHASES));
        menu_back_button.setVisibility(View.VISIBLE);
        // The error handler is attached before the first request that getPurchasedItems sends.
        premiumMypurchageRequests.setRestErrorHandler(errorHandler);
        progressBar.setVisibility(View.VISIBLE);
        myPurchaseList.setVisibility(View.GONE);
        getPurchasedItems();

    }

    /**
     * Runs on a worker thread and never touches views; every outcome is posted as a
     * MyPurchaseEvent for onEventMainThread to handle.
     */
    @Background
    public void getPurchasedItems() {
        try {
            ValraVanApplication application = ValraVanApplication.getInstance();
            // The root URL is read again on every fetch, so a retry uses the application's current
            // value.
            premiumMypurchageRequests.setRootUrl(application.getApiRootUrl());
            // Expects the first interceptor to be ValraVanApiAuthenticator. The token is set
            // again on every fetch so the latest one is used. A cast or index failure here is
            // caught below and reported as "error".
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) (premiumMypurchageRequests.getRestTemplate().getInterceptors().get(0));
            auth.setOauthToken(application.getAccessToken());
            ResponseEntity<List_Workout> response = premiumMypurchageRequests.getPurchasedItems();
            ArrayList<Workout> list = response.getBody();

            final List<Workout> premiumWorkoutDBList = db.getPremiumWorkouts();
            // Local flags are copied only when the database holds premium workouts. Tags match
            // case-insensitively, and if several local rows match, the last one wins. Example:
            // server tag "Core10" and local row "core10" with deleted true marks the server item
            // deleted.
            if (premiumWorkoutDBList != null && premiumWorkoutDBList.size() > 0) {
                for (Workout serverWorkout : list) {
                    for (Workout dbWorkout : premiumWorkoutDBList) {
                        if (dbWorkout.getTag().equalsIgnoreCase(serverWorkout.getTag())) {
                            serverWorkout.setDeleted(dbWorkout.isDeleted());
                        }
                    }
                }
            }
            // The merged list travels in the event to the main thread, where renderUI shows it.
            EventBus.getDefault().post(new MyPurchaseEvent("success", list));
        } catch (Exception er) {
            if (er instanceof HttpClientErrorException)
            {
                // A 404 from the server means the user owns nothing, so it becomes the empty-list
                // state instead of the retry screen.
                if (((HttpClientErrorException) er).getStatusCode().value() == HttpStatus.NOT_FOUND.value()) // data not found
                    EventBus.getDefault().post(new MyPurchaseEvent("noItemAvailable"));
                else
                    EventBus.getDefault().post(new MyPurchaseEvent("error"));
            } else if (er instanceof HttpServerErrorException)
            {
                if (((HttpServerErrorException) er).getStatusCode().value() == HttpStatus.NOT_FOUND.value()) // data not found
                    EventBus.getDefault().post(new MyPurchaseEvent("noItemAvailable"));
                else
                    EventBus.getDefault().post(new MyPurchaseEvent("error"));
            } else {
                EventBus.getDefault().post(new MyPurchaseEvent("error"));
            }
            er.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread. Statuses compare case-insensitively, and any other
     * status is ignored, leaving the current screen as it is.
     */
    public void onEventMainThread(MyPurchaseEvent event) {
        if (event.getStatus().equalsIgnoreCase("success")) {
            renderUI(event.getPremiumWorkoutDBList());
        } else if (event.getStatus().equalsIgnoreCase("error")) {
            error();
        } else if (event.getStatus().equalsIgnoreCase("noItemAvailable")) {
            NoItemAvailable();
        }
    }


    @UiThread
    public void renderUI(ArrayList<Workout> list) {
        // A fresh adapter is built on each success, so a retry replaces the old list completely.
        mWorkoutList = list;
        mAdapter = new MyPurchaseAdapter(this, mWorkoutList);
        myPurchaseList.setAdapter(mAdapter);
        progressBar.setVisibility(View.GONE);
        myPurchaseList.setVisibility(View.VISIBLE);
        retryLinearLayout.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);

        updateSyncButtonVisibility();
    }


    /**
     * The sync button is always shown but enabled only when at least one workout is flagged
     * deleted; for example, three items with one deleted enable it, and none deleted disable it.
     */
    public void updateSyncButtonVisibility() {
        ArrayList<Workout> deletedWorkoutList = new ArrayList<>();

        for (Workout workout : mWorkoutList) {
            if (workout.isDeleted()) {
                deletedWorkoutList.add(workout);
            }
        }
        if (deletedWorkoutList.size() > 0) {
            syncButton.setVisibility(View.VISIBLE);
            syncButton.setEnabled(true);
        } else {
            syncButton.setVisibility(View.VISIBLE);
            syncButton.setEnabled(false);
        }
    }

    @UiThread
    public void error() {
        progressBar.setVisibility(View.GONE);
        retryLinearLayout.setVisibility(View.VISIBLE);
        retryMessage.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
        // The message reflects connectivity at the moment of failure: no network shows the offline
        // text with its icon, otherwise a try-later text with the icon cleared.
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {
            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }
    }

    @UiThread
    public void NoItemAvailable() {
        retryLinearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        myPurchaseList.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        errorHint.setText(String.format(getString(R.string.CF_PURCHASE_NO_WORKOUT_AVAILABLE)));
    }

    /**
     * Returns the screen to its loading state before fetching again; the fetch itself runs on a
     * worker thread.
     */
    @Click(R.id.retry)
    public void onRetryClick() {
        retryLinearLayout.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        myPurchaseList.setVisibility(View.GONE);
        getPurchasedItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check guards against a double register, which EventBus rejects with an exception
        // when onResume runs again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Marks the item as owned and not deleted, then stores it locally. The stored row's id is
     * copied back only when create returns one. The adapter refreshes so the row updates at once,
     * and the server job is queued only for a successful insert.
     */
    public void onEventMainThread(DownloadPurchasedItemEvent event) {
        // Download the purchased workout
        Workout workout = event.getItemToDownload();
        workout.setMyWorkout(true);
        workout.setDeleted(false);
        Workout workoutUpdated = db.create(workout);
        if (workoutUpdated != null)
            workout.setId(workoutUpdated.getId());

        mAdapter.notifyDataSetChanged();

        if (workoutUpdated != null) {
            WorkoutUpdate job = new WorkoutUpdate(workout); // Insert workout
            job.setOauthToken(getAccessToken());
            // The job manager is configured lazily, at the first job to be queued.
            if (manager == null)
                configureJobManager();
            manager.addJobInBackground(job);
        }

        updateSyncButtonVisibility();
    }


    @Click(R.id.syncButton)
    public void syncAllWorkoutClicked() {
        // Flags are cleared on the main thread so the list and button update at once; the database
        // writes and jobs follow later in syncWorkout.
        if (mWorkoutList != null) {
            ArrayList<Workout> workoutToSync = new ArrayList<>();
            for (Workout workout : mWorkoutList) {
                if (workout.isDeleted()) {
                    workout.setMyWorkout(true);
                    workout.setDeleted(false);
                    workoutToSync.add(workout);
                }
            }
            if (workoutToSync.size() > 0)
                syncWorkout(workoutToSync);
            mAdapter.notifyDataSetChanged();
        }
        // Once the flags are cleared, no deleted item remains, so this call disables the button.
        updateSyncButtonVisibility();
    }

    @Background
    public void syncWorkout(ArrayList<Workout> workoutToSync) {

        if (manager == null)
            configureJobManager();

        for (Workout workout : workoutToSync) {

            // Insert database
            Workout workoutUpdated = db.create(workout);
            // A workout whose insert returns null gets no job, although its flags were already
            // cleared in the list by syncAllWorkoutClicked.
            if (workoutUpdated == null)
                continue;
            workout.setId(workoutUpdated.getId());

            WorkoutUpdate job = new WorkoutUpdate(workout); // update
            // Each job carries the access token read at the moment it is queued.
            job.setOauthToken(getAccessToken());
            manager.addJobInBackground(job);
        }
    }
}
