/*
 * Handles taps on the typed push notifications by reading pushMessageType and opening the matching
 * screen, usually TopMenuActivity_ for a logged-in user and LogInSignUpOptionActivity_ otherwise,
 * then stopping. The "workout" type instead keeps its TryWorkoutPushModel and stays alive; onBind
 * or a StartTryWorkoutJobEvent queues a TryWorkoutJob. The job's TryWorkoutResponseModel arrives
 * over EventBus, moving flagPreferenceApi from running to success or failure. On success the
 * service opens the workout screen, posts TryWorkoutStatusEvent and stops. Registration in
 * onStartCommand must precede any onEvent delivery, and stopMe undoes it.
 */
package com.valravan.droiduk.pushnotification;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.plan.BrowsePlanActivity_;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.BindTryWorkoutEvent;
import com.valravan.droiduk.support.events.TryWorkoutStatusEvent;
import com.valravan.droiduk.support.jobs.TryWorkoutJob;
import com.valravan.droiduk.support.models.StartTryWorkoutJobEvent;
import com.valravan.droiduk.support.models.StopTryWorkoutServiceEvent;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;
import com.pelnenex.util.PurchaseStateEnum;
import com.localytics.android.Localytics;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.springframework.util.StringUtils;

public class TryWorkoutService extends Service {

    public static String TAG = "OnTryWorkoutPushMessage";

    /**
     * Values flagPreferenceApi takes; the service itself assigns and compares the plain numbers 0
     * to 3, so these constants and those literals must stay in step.
     */
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    /**
     * Type from the latest start intent; it selects exactly one branch in onStartCommand, or none
     * if it matches no known type.
     */
    String pushMessageType;
    /**
     * Single binder returned to clients; it exposes this service instance, so a bound component
     * can call isRunning, isFailed and stopMe.
     */
    private TryWorkoutPushBinder tryWorkoutPushBinder = new TryWorkoutPushBinder();
    /**
     * Progress of the try-workout request: 0 after each start, 1 while TryWorkoutJob is queued, 2
     * on a successful response, and 3 on a failed response or when no network was available.
     */
    int flagPreferenceApi;
    boolean startDashboardOnBackPress;
    /**
     * Model taken from the latest "workout" start; getPreferences passes it to the job, and
     * triggerStop forwards it to the next screen.
     */
    TryWorkoutPushModel mTryWorkoutPushModel;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // getPreferences runs whenever the system calls onBind, so binding is what starts the
        // try-workout request.
        Log.d(TAG, "TryWorkoutService: onbind");
        getPreferences();
        return tryWorkoutPushBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "TryWorkoutService: Unbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guarded because a service can receive several start commands while alive, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Handle opening push notification alerts for Localytics
        Localytics.handlePushNotificationOpened(intent);

        // Reset on each start, so isRunning and isFailed report nothing left over from an earlier
        // request.
        flagPreferenceApi = 0;
        // The extras must carry pushMessageType, which showNotification puts on every intent it
        // builds. Matching below ignores case, so "Workout" and "workout" take the same branch.
        pushMessageType = intent.getExtras().getString("pushMessageType");
        // The only branch that never calls stopMe: it stores the model and waits for a bind or a
        // StartTryWorkoutJobEvent to launch the request.
        if (pushMessageType.equalsIgnoreCase("workout")) {
            mTryWorkoutPushModel = (TryWorkoutPushModel) intent.getExtras().getSerializable("tryWorkoutPushModel");
            startDashboardOnBackPress = intent.getExtras().getBoolean("startDashboardOnBackPress");
            boolean isAppOpened = Util.isApplicationOpened(getApplicationContext());
            // With a logged-in user and the app already open, this posts BindTryWorkoutEvent and
            // starts no activity. Otherwise it opens TopMenuActivity_ or the login options screen,
            // and the stored model waits for a later request.
            if (Util.isUserLoggedIn(getApplicationContext()) && isAppOpened) {
                EventBus.getDefault().post(new BindTryWorkoutEvent());
            } else {
                if (Util.isUserLoggedIn(getApplicationContext())) {
                    Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                    // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
                    // also removes any screens already open in the app's task. Every branch below
                    // uses the same pair.
                    intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentSplash);
                } else {
                    Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                    intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentSplash);
                }
            }
        } else if (pushMessageType.equalsIgnoreCase("challenge")) {
            //Open Challenge fragment in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                // selected_fragment tells the opened activity which fragment to show; the login
                // options screen receives the same key and value.
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CHALENGES_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open Challenge fragment in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CHALENGES_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            // Each branch after "workout" calls stopMe once its activity is started, since nothing
            // more is awaited.
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("me")) {
            //Open Me fragment in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_ME_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open Me fragment in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_ME_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("exerciselist")) {
            //Open exercise list in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open exercise list in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("workoutlist")) {
            //Open workout list in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open workout list in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("classtimetable")) {
            //Open classes if the user is entitled to them
            if (hasEntitlement("Classes")) {
                ValraVanPreferences_ preferences = new ValraVanPreferences_(getApplicationContext());
                String selected = preferences.favouriteClubs().get();
                if (selected.isEmpty()) {
                    //No favourite clubs: open classes in TopMenuActivity
                    Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                    intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_TIME_NO_CLUB_FRAGMENT);
                    intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentSplash);
                } else {
                    //Open class timetable in LogInSignUpOptionActivity
                    Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                    intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_TIME_MAIN_FRAGMENT);
                    intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentSplash);
                }
            } else {
                // Without the Classes entitlement, TopMenuActivity_ opens with no
                // selected_fragment extra.
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("challengelist")) {
            //Open Challenge fragment in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CHALENGES_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open Challenge fragment in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CHALENGES_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("planner")) {
            //Open Planner in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WEEK_MAIN_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open Planner in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WEEK_MAIN_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("premiumplan")) {

            //Open the BrowsePlanActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                // The generated BrowsePlanActivity_ builder sets the deep-link flag and an
                // UNDEFINED purchase state, and the task flags are added to the built intent. A
                // user who is not logged in gets TopMenuActivity_ with no fragment extra instead.
                Intent i = BrowsePlanActivity_.intent(this)
                        .isOpenedFromDeepLink(true)
                        .purchaseState(PurchaseStateEnum.UNDEFINED)
                        .get()
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        } else if (pushMessageType.equalsIgnoreCase("ondemand")) {
            //Open OnDemand in the TopMenuActivity
            if (Util.isUserLoggedIn(getApplicationContext())) {
                Intent intentSplash = new Intent(getApplicationContext(), TopMenuActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_VIRTUAL_CLASS_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            } else {
                //Open OnDemand in the LogInSignUpOptionActivity
                Intent intentSplash = new Intent(getApplicationContext(), LogInSignUpOptionActivity_.class);
                intentSplash.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_VIRTUAL_CLASS_FRAGMENT);
                intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSplash);
            }
            stopMe();

        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // a pending try-workout request is dropped. A type matching no branch reaches here without
        // stopMe, leaving the service running.
        return START_NOT_STICKY;
    }

    /**
     * Starts the try-workout request. The flag is set to running before the network check, so
     * isRunning reports true while the job is being queued. With no active connection it goes
     * straight to failed and posts TryWorkoutStatusEvent(true), the same failure signal
     * triggerStop sends.
     */
    private void getPreferences() {
        flagPreferenceApi = 1;
        if (isNetworkAvailable()) {
            ValraVanApplication valraVanApplication = ValraVanApplication.getInstance();
            JobManager jobManager = valraVanApplication.getJobManager();
            // addJobInBackground queues the job without blocking this thread. The service learns
            // the result through onEvent(TryWorkoutResponseModel), which fires only while it is
            // registered on EventBus.
            jobManager.addJobInBackground(
                    new TryWorkoutJob(valraVanApplication, mTryWorkoutPushModel));
        } else {
            flagPreferenceApi = 3;
            Log.d(TAG, "OnLocaleCompleted: Failed: " + isFailed());
            EventBus.getDefault().post(new TryWorkoutStatusEvent(true));
        }
    }

    /**
     * Acts only once the request is no longer running. On success it opens the next screen, posts
     * TryWorkoutStatusEvent(false) and stops. On failure it posts TryWorkoutStatusEvent(true) and
     * stays registered, so a StartTryWorkoutJobEvent can retry through getPreferences.
     */
    private void triggerStop(TryWorkoutResponseModel event, TryWorkoutPushModel tryWorkoutPushModel) {
        if (!isRunning()) {
            if (!isFailed()) {
                Log.d(TAG, "in service calling new activity");
                startIntent(ValraVanApplication.getInstance(), event, tryWorkoutPushModel);
                EventBus.getDefault().post(new TryWorkoutStatusEvent(false));
                stopMe();
            } else {
                Log.d(TAG, "OnLocaleCompleted: Failed: " + isFailed());
                EventBus.getDefault().post(new TryWorkoutStatusEvent(true));
            }
        }
    }

    /**
     * True only for state 1; states 0, 2 and 3 all count as not running. Each call also logs its
     * result.
     */
    public boolean isRunning() {
        if (flagPreferenceApi == 1) {
            Log.d(TAG, "TryWorkoutService: running status true-> flagPreferenceApi" + flagPreferenceApi);
            return true;
        } else {
            Log.d(TAG, "TryWorkoutService: running status false");
            return false;
        }
    }

    /**
     * True only for state 3, which is set by a failed response or by getPreferences when offline.
     */
    public boolean isFailed() {
        if (flagPreferenceApi == 3) {
            Log.d(TAG, "TryWorkoutService: failed status: true" + flagPreferenceApi);
            return true;
        } else {
            Log.d(TAG, "TryWorkoutService: failed status: false");
            return false;
        }
    }

    /**
     * Unregisters before stopSelf, so no EventBus event reaches the stopped service. The
     * isRegistered guard lets this run more than once, as it can from triggerStop and from
     * StopTryWorkoutServiceEvent.
     */
    public void stopMe() {
        Log.d(TAG, "triggeredStop");
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        stopSelf();
    }

    /**
     * EventBus calls this for each posted TryWorkoutResponseModel. It maps isSuccess to state 2 or
     * 3 before triggerStop, so the isRunning check there always passes on this path.
     */
    public void onEvent(TryWorkoutResponseModel event) {
        Log.d(TAG, event.isSuccess() + "TryWorkoutResponseModel>>>>");
        if (event.isSuccess()) {
            flagPreferenceApi = 2;
        } else {
            flagPreferenceApi = 3;
        }
        triggerStop(event, mTryWorkoutPushModel);
    }

    /**
     * Lets another component launch or repeat the request without binding, for example after a
     * failure left the service waiting.
     */
    public void onEvent(StartTryWorkoutJobEvent event) {
        getPreferences();
    }

    public void onEvent(StopTryWorkoutServiceEvent event) {
        stopMe();
    }

    /**
     * Returns the outer service instance, so a bound client can call its public methods directly.
     */
    public class TryWorkoutPushBinder extends Binder {

        public TryWorkoutService getService() {
            return TryWorkoutService.this;
        }
    }

    /**
     * A response without a user workout opens GenerateCustomFitWorkoutsActivity_ with both models;
     * one with a workout opens WorkoutDetailsActivity_ on it. Only FLAG_ACTIVITY_NEW_TASK is set,
     * so unlike the push-type branches, the app's existing task is not cleared.
     */
    private void startIntent(ValraVanApplication valraVanApplication, TryWorkoutResponseModel tryWorkoutResponseModel, TryWorkoutPushModel tryWorkoutPushModel) {
        Intent i = null;
        if (tryWorkoutResponseModel.getUserWorkout() == null) {
            i = new Intent(valraVanApplication, GenerateCustomFitWorkoutsActivity_.class);
            i.putExtra("tryWorkoutResponseModel", tryWorkoutResponseModel);
            i.putExtra("tryWorkoutPushModel", tryWorkoutPushModel);
        } else {
            i = new Intent(valraVanApplication, WorkoutDetailsActivity_.class);
            i.putExtra("workout", tryWorkoutResponseModel.getUserWorkout());
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Checks only that an active network reports itself connected; it does not test whether any
     * server is reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Looks up entitlementId in a comma-separated preference list. A cached auth token on the
     * first account of this app's type selects userEntitlements; otherwise systemEntitlements is
     * used. For example, a stored "Classes,CustomFit" becomes the set {Classes, CustomFit}, so
     * hasEntitlement("Classes") returns true. Matching is exact and case-sensitive.
     */
    public boolean hasEntitlement(String entitlementId) {
        Context context = getApplicationContext();
        ValraVanPreferences_ preferences = new ValraVanPreferences_(context);

        AccountManager mAccountManager = AccountManager.get(this);
        Set<String> userEntitlements = null;
        if (preferences != null)
        {
            String authToken = null;
            if (mAccountManager != null)
            {
                Account[] availableAccounts = mAccountManager.getAccountsByType("com.valravan.droid");
                if (availableAccounts.length > 0)
                {
                    // peekAuthToken returns only a cached token, without prompting or network
                    // access; when none is cached, the system entitlement list is read.
                    authToken = mAccountManager.peekAuthToken(availableAccounts[0], "Full access");
                }
            }
            if (!TextUtils.isEmpty(authToken))
            {
                userEntitlements = StringUtils.commaDelimitedListToSet(preferences.userEntitlements().get());
            }
            else
            {
                userEntitlements = StringUtils.commaDelimitedListToSet(preferences.systemEntitlements().get());

            }
        }

        // For CustomFit, a missing user profile returns false before the set is checked, even when
        // the entitlement is listed.
        if (entitlementId.equals("CustomFit"))
        {
            // If user does not have profile, this takes precedence.
            UserDataBean userData = UserDataBean_.getInstance_(getApplicationContext());
            if(userData.getProfile() == null)
            {
                return false;
            }
        }

        return userEntitlements.contains(entitlementId);
    }

}
