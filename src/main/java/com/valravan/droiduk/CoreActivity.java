/*
 * Ties every screen to app-wide services: the event bus, whose onEvent and onEventMainThread
 * handlers react to sign-in, logout, sync, locale, offline and hint events, the account manager,
 * whose cached token decides signed-in state, entitlements and sync, and the application's job
 * queue, which runs the downloads. Loading, progress and message dialogs are added as
 * DialogFragments, and only one loading dialog and one locale dialog are held at a time. A locale
 * change binds to the sync service, which calls back through ServiceCallbacks; the dialog then
 * offers a retry or the main screen is reopened. Connectivity broadcasts, received between resume
 * and pause, drive the offline message and the locale retry.
 */
package com.valravan.droiduk;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.path.android.jobqueue.JobManager;
import com.pelnenex.util.FFInAppUtilJob;
import com.valravan.droiduk.auth.AuthMainActivity_;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.fragments.ProgressDialogFragment_;
import com.valravan.droiduk.locale.ServiceCallbacks;
import com.valravan.droiduk.locale.SyncDataOnLocaleChange;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.support.BaseApplication;
import com.valravan.droiduk.support.LoadingFragment;
import com.valravan.droiduk.support.LoadingFragment_;
import com.valravan.droiduk.support.LocaleChangeLoadingFragment;
import com.valravan.droiduk.support.LocaleChangeLoadingFragment_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.pushnotification.TryWorkoutService;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.BindTryWorkoutEvent;
import com.valravan.droiduk.support.events.InAppEvent;
import com.valravan.droiduk.support.events.LaunchHintsEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.LocaleChangeEvent;
import com.valravan.droiduk.support.events.LoginSuccessEvent;
import com.valravan.droiduk.support.events.LogoutEvent;
import com.valravan.droiduk.support.events.OfflineErrorEvent;
import com.valravan.droiduk.support.events.UserMetricJobEvent;
import com.valravan.droiduk.support.jobs.BookingSync;
import com.valravan.droiduk.support.jobs.ClassFavouriteJob;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.jobs.EntitlementJob;
import com.valravan.droiduk.support.jobs.ExerciseFavouriteJob;
import com.valravan.droiduk.support.jobs.LogoutJob_;
import com.valravan.droiduk.support.jobs.UpdateTermsJob;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.jobs.VirtualClassFavouriteJob;
import com.valravan.droiduk.support.jobs.VirtualClassListJob;
import com.valravan.droiduk.support.jobs.WorkoutResultDownload;
import com.valravan.droiduk.support.jobs.WorkoutSync;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Hint;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassDetailActivity_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

/**
 * Base of every screen: preferences and user data, the account and its token, entitlements, the
 * job queue, loading and message dialogs, screen transitions, hints, the locale-change sync and
 * the connectivity checks. Subclasses are started through their generated X_ class.
 */
@EActivity
public class CoreActivity extends AppCompatActivity implements ServiceCallbacks {

    /**
     * serviceType of the LocaleChangeLoadingFragment shown while the locale sync runs.
     */
    public static final int SERVICE_TYPE_LOCALE_CHANGE = 1;

    /**
     * Image height to width ratio used for header images and maps.
     */
    private static final double IMAGE_RATIO = 0.725;

    /**
     * setupEntitlements reads this on every resume, so it has to be filled before onResume runs.
     */
    @Pref
    public ValraVanPreferences_ preferences;

    @Bean
    public UserDataBean userDataBean;

    /**
     * Null until setupAccountManager runs; getAccessToken and clearAccountManager create it on
     * demand, but invalidateAuthToken relies on it already being set.
     */
    public AccountManager mAccountManager;

    /**
     * Filled in onCreate; methods that queue work refill it when it is null.
     */
    public JobManager manager;

    public ImageLoader imageLoader;

    /**
     * Measured once in onCreate, in pixels, from the display metrics.
     */
    public int screenWidth;

    public int screenHeight;

    /**
     * Header height derived from the width, for example 1080 px wide gives round(1080 × 0.725) =
     * 783 px.
     */
    public int imageHeight;

    /**
     * Hints queued for the hint screen and the views they point at.
     */
    public ArrayList<Hint> hints = new ArrayList<Hint>();
    /**
     * Cleared together with hints; only the hint list is passed on to the hint screen.
     */
    public ArrayList<View> hintTargets = new ArrayList<View>();

    /**
     * alwaysShowOfflineFlag shows the offline message on every report, otherwise it shows once
     * per screen. doNotShowOfflineFlag silences it.
     */
    public boolean alwaysShowOfflineFlag = false;
    public boolean doNotShowOfflineFlag = false;
    /**
     * Set by reportOffline and reset when connectivity comes back, so each loss of network shows
     * the message again.
     */
    private boolean offlineShown = false;

    /**
     * The most recent progress dialog; every getAndShowProgressDialogFragment call replaces it.
     */
    protected ProgressDialogFragment progressDialogFragment;

    /**
     * Rebuilt from preferences on every resume and on every getEntitlements call.
     */
    private Set<String> entitlements = new HashSet<String>();

    /**
     * Non-null exactly while showLoading has a loading dialog up; this is what stops dialogs from
     * stacking.
     */
    private LoadingFragment loadingFragment;

    /**
     * Non-null while the locale dialog is up, so repeated LocaleChangeEvents do not add a second
     * one.
     */
    private LocaleChangeLoadingFragment localeChangeLoadingFragment;

    private SyncDataOnLocaleChange localeChangeService;

    /**
     * Holds what bindService returned; onDestroy unbinds only when this is true.
     */
    private boolean localeServiceBound = false;

    /**
     * Set while startSyncProcess has a loading dialog up, so the user metrics event closes it.
     */
    private boolean syncInProgress = false;

    /**
     * Last billing request code queued by runInAppJob, read back through getCurrentRequestCode for
     * a retry.
     */
    private int currentRequestCode;

    /**
     * The binder cast works only for the local SyncDataOnLocaleChange service; registering this
     * activity as its callback is how syncDataOnLocaleCompleted arrives here.
     */
    private final ServiceConnection localeChangeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            localeChangeService = ((SyncDataOnLocaleChange.SyncDataOnLocaleChangeBinder) service).getService();
            localeChangeService.setCallbacks(CoreActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so updateOnLocaleReceiveApi and retryServiceCallFailedApi treat the service
            // as gone.
            localeChangeService = null;
        }
    };

    /**
     * The event bus reaches this screen from its creation, so results of work started in
     * onCreate are not missed, and again from each resume; it stops at pause.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The job queue and image loader are in place before the rest of a subclass's onCreate
        // runs.
        configureJobManager();
        imageLoader = ValraVanApplication.getInstance().getImageLoader();
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        // Rounded to whole pixels, for example 720 × 0.725 = 522.
        imageHeight = (int) Math.round(screenWidth * IMAGE_RATIO);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Screens that set their toolbar up later (after a permission answer) have no bar yet.
        if (getSupportActionBar() != null) {
            setupTitleBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause unregisters, so each resume has to register again; the check skips the
        // registration onCreate already made.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Entitlements are reread on each resume, so a change made on another screen is seen here.
        setupEntitlements();
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Guarded again in case the screen is destroyed while still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (localeServiceBound) {
            // Callbacks are cleared before unbinding, so the service no longer calls into a
            // destroyed screen.
            if (localeChangeService != null) {
                localeChangeService.setCallbacks(null);
            }
            unbindService(localeChangeConnection);
            localeServiceBound = false;
        }
        if (tryWorkoutServiceBound) {
            unbindService(tryWorkoutConnection);
            tryWorkoutServiceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Customises the support action bar once the content is set. Screens with their own bar
     * override it.
     */
    protected void setupTitleBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Only the title text is hidden; the bar itself stays.
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    // ---------------------------------------------------------------- account

    protected void setupAccountManager() {
        // Most subclasses declare a preferences field of their own, which their X_ fills and
        // which hides this one; every X_'s init_ calls this first, so this one is made here.
        preferences = new ValraVanPreferences_(this);
        mAccountManager = AccountManager.get(this);
    }

    /**
     * The cached token of the first account of the app's type, or an empty string when there is
     * none.
     */
    public String getAccessToken() {
        if (mAccountManager == null) {
            setupAccountManager();
        }
        // Only the first account of the app's type is used.
        Account[] list = mAccountManager.getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
        if (list.length > 0) {
            // peekAuthToken returns only a cached token and does not contact the server; null
            // means none is cached.
            String token = mAccountManager.peekAuthToken(list[0], AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
            if (token != null) {
                return token;
            }
        }
        // The empty string is what isUserLoggedIn and startSyncProcess read as signed out.
        return "";
    }

    public boolean isUserLoggedIn() {
        // Each call queries the account manager again; nothing is cached on the screen.
        return !getAccessToken().isEmpty();
    }

    public void invalidateAuthToken(Account account, String authTokenType) {
        // Only a cached token can be invalidated; with none cached the call does nothing.
        String token = mAccountManager.peekAuthToken(account, authTokenType);
        if (token != null) {
            mAccountManager.invalidateAuthToken(account.type, token);
        }
    }

    /**
     * Invalidates the tokens and removes every account of the app's type.
     */
    public void clearAccountManager() {
        if (mAccountManager == null) {
            setupAccountManager();
        }
        Account[] list = mAccountManager.getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
        for (Account account : list) {
            invalidateAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
            // removeAccount runs asynchronously and its result is ignored here, as the callback
            // and handler are null.
            mAccountManager.removeAccount(account, null, null);
        }
    }

    /**
     * Opens the e-mail and password sign-in screen for a new account of the app's type.
     */
    public void userLogin() {
        Intent intent = AuthMainActivity_.intent(this).get();
        // These extras tell the sign-in screen which account type and token type to create.
        intent.putExtra(SignUpActivity.ARG_ACCOUNT_TYPE, AccountGeneral.ACCOUNT_TYPE);
        intent.putExtra(SignUpActivity.ARG_AUTH_TYPE, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        intent.putExtra(SignUpActivity.ARG_IS_ADDING_NEW_ACCOUNT, true);
        startActivity(intent);
        useSlideInTransition();
    }

    /**
     * A finished sign-in or sign-up opens the main screen, which downloads the member's data.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        // Removing the sticky copy keeps the same sign-in from being handed out again.
        EventBus.getDefault().removeStickyEvent(event);
        // The true flag makes the main screen start the member's downloads; this screen finishes
        // and the task is cleared.
        startDashboard(true);
    }

    /**
     * The server no longer accepts the session: the account is removed and local data reset.
     */
    public void onEventMainThread(LogoutEvent event) {
        // The account goes first, so isUserLoggedIn is already false for anything that runs after
        // this.
        clearAccountManager();
        getManager().addJobInBackground(LogoutJob_.getInstance_(this));
    }

    // ---------------------------------------------------------------- entitlements

    /**
     * Reads the entitlements: the member's when signed in, otherwise the country's.
     */
    protected void setupEntitlements() {
        String list;
        // Signed-in state is decided by the cached token, so a removed account falls back to the
        // country's list.
        if (isUserLoggedIn()) {
            list = preferences.userEntitlements().get();
        } else {
            list = preferences.systemEntitlements().get();
        }
        // For example "CustomFit,Premium" becomes {"CustomFit", "Premium"}; duplicates collapse in
        // the set.
        entitlements = StringUtils.commaDelimitedListToSet(list);
    }

    public Set<String> getEntitlements() {
        // Rereads preferences on every call, so hasEntitlement reflects changes made since the
        // last resume.
        setupEntitlements();
        return entitlements;
    }

    public boolean hasEntitlement(String entitlement) {
        return getEntitlements().contains(entitlement);
    }

    public boolean hasCustomFitAccess() {
        // Exact, case-sensitive match against the entitlement set.
        return hasEntitlement("CustomFit");
    }

    // ---------------------------------------------------------------- jobs and sync

    public void configureJobManager() {
        manager = ValraVanApplication.getInstance().getJobManager();
    }

    public JobManager getManager() {
        return manager;
    }

    public ValraVanPreferences_ getPreferences() {
        return preferences;
    }

    /**
     * Downloads the signed-in member's data: profile, favourites, workouts, results, bookings,
     * metrics and entitlements.
     */
    public void startSyncProcess() {
        String token = getAccessToken();
        // Returns before syncInProgress is set, so a signed-out call leaves the loading dialog
        // alone.
        if (token.isEmpty()) {
            return;
        }
        if (manager == null) {
            configureJobManager();
        }
        // Set before any job is queued, so the metrics event cannot arrive while the flag is still
        // false.
        syncInProgress = true;

        UserUpdate userUpdate = new UserUpdate();
        // Each favourites and profile job gets the token read once at the top, so all of them use
        // the same session.
        userUpdate.setOauthToken(token);
        manager.addJobInBackground(userUpdate);

        ClassFavouriteJob classFavouriteJob = new ClassFavouriteJob();
        classFavouriteJob.setOauthToken(token);
        manager.addJobInBackground(classFavouriteJob);

        VirtualClassFavouriteJob virtualClassFavouriteJob = new VirtualClassFavouriteJob();
        virtualClassFavouriteJob.setOauthToken(token);
        manager.addJobInBackground(virtualClassFavouriteJob);

        ExerciseFavouriteJob exerciseFavouriteJob = new ExerciseFavouriteJob();
        exerciseFavouriteJob.setOauthToken(token);
        manager.addJobInBackground(exerciseFavouriteJob);

        ClubFavouriteJob clubFavouriteJob = new ClubFavouriteJob();
        clubFavouriteJob.setOauthToken(token);
        manager.addJobInBackground(clubFavouriteJob);

        // These jobs get no token from here.
        manager.addJobInBackground(new WorkoutSync());
        manager.addJobInBackground(new WorkoutResultDownload());
        manager.addJobInBackground(new BookingSync());
        manager.addJobInBackground(new EntitlementJob("singleQueue"));
        manager.addJobInBackground(new UserMetricJob("singleQueue"));
    }

    /**
     * The metrics are the last part of startSyncProcess, so their arrival ends its loading.
     */
    public void onEventMainThread(UserMetricJobEvent event) {
        // The flag makes sure a metrics event from elsewhere does not close a loading dialog that
        // sync did not open.
        if (syncInProgress) {
            syncInProgress = false;
            showLoading(false);
        }
    }

    /**
     * Empty here so subclasses can override them; the base class already subscribes to these event
     * types.
     */
    public void onEventMainThread(ListUpdatedEvent event) {
    }

    public void onEventMainThread(ListCancelledEvent event) {
    }

    public void onEventMainThread(InAppEvent event) {
    }

    /**
     * Runs one in-app billing request (FFInAppUtilJob request codes) and remembers it for a retry.
     */
    public void runInAppJob(int requestCode) {
        // Stored before queuing, so a retry dialog can reuse the same code.
        currentRequestCode = requestCode;
        if (manager == null) {
            configureJobManager();
        }
        manager.addJobInBackground(new FFInAppUtilJob(this, requestCode));
    }

    public int getCurrentRequestCode() {
        return currentRequestCode;
    }

    /**
     * Offers to retry the billing request; the target fragment, or else the activity, gets
     * onAgree / onDismiss.
     */
    public void showInAppErrorDialog(Fragment target) {
        AgreeDisagreeDialogFragment dialog = AgreeDisagreeDialogFragment_.builder()
                .title(getString(R.string.GO_PREMIUM))
                .descStr(getString(R.string.some_error_occured_try_again))
                .okStr(getString(R.string.PAGE_LOAD_ERROR_RETRY))
                .cancelStr(getString(android.R.string.cancel))
                .build();
        // Applied before the dialog is added, so the style takes effect when it is created.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        if (target != null) {
            // Request code 0; without a target the activity gets the answer.
            dialog.setTargetFragment(target, 0);
        }
        executeFragment(dialog);
    }

    /**
     * Opens the custom workout generator.
     */
    public void generateCustomfit() {
        // The new screen slides in from the right.
        startActivity(GenerateCustomFitWorkoutsActivity_.intent(this).get());
        useSlideInTransition();
    }

    /**
     * Records the member's agreement to the current terms.
     */
    @Background
    public void updateTermsAndconditions(String userNumericId, boolean isUserSocialLogin, boolean isOnlyTandCUpdate) {
        if (manager == null) {
            configureJobManager();
        }
        // Runs on a background thread and only queues the job.
        manager.addJobInBackground(new UpdateTermsJob("singleQueue"));
    }

    // ---------------------------------------------------------------- details

    @Background
    public void fetchWorkoutDetail(String workoutTagId) {
        // The database lookup runs off the UI thread; showWorkoutDetail runs on the UI thread.
        Workout workout = WorkoutDatabase_.getInstance_(this).get(workoutTagId);
        if (workout != null) {
            showWorkoutDetail(workout);
        } else {
            // showLoading(boolean) passes through the UI-thread overload, so it is usable from
            // this background method.
            showLoading(false);
            // reportError switches to the UI thread itself.
            reportError(getString(R.string.some_error_occured_try_again));
        }
    }

    @UiThread
    public void showWorkoutDetail(Workout workout) {
        showLoading(false);
        Intent intent = WorkoutDetailsActivity_.intent(this).get();
        // The detail screen receives the workout under the keys "id" and "title".
        intent.putExtra("id", workout.getId());
        intent.putExtra("title", workout.getName());
        startActivity(intent);
        useSlideInTransition();
    }

    @Background
    public void fetchClassDetail(String classTypeTagId) {
        ClassType classType = ClasstypeDatabase_.getInstance_(this).get(classTypeTagId);
        if (classType != null) {
            showClassDetail(classType);
        } else {
            showLoading(false);
            reportError(getString(R.string.some_error_occured_try_again));
        }
    }

    @UiThread
    public void showClassDetail(ClassType classType) {
        showLoading(false);
        // The detail screen receives only the class type's tag.
        startActivity(TimeDetailActivity_.intent(this).classTypeTag(classType.getTag()).get());
        useSlideInTransition();
    }

    /**
     * Downloads one on-demand class; the job answers with a "VirtualClassSingle" list event that
     * the screens hand to showVirtualClassDetail.
     */
    public void fetchVirtualClassDetail(String virtualClassTag) {
        if (manager == null) {
            configureJobManager();
        }
        // The result comes back later as a ListUpdatedEvent, not from this call.
        manager.addJobInBackground(new VirtualClassListJob(virtualClassTag));
    }

    public void showVirtualClassDetail(ListUpdatedEvent event) {
        showLoading(false);
        // Unchecked cast: the event's data must be a list of VirtualClass.
        List<VirtualClass> list = (List<VirtualClass>) event.getData();
        // A null or empty list only hides the loading dialog; otherwise the first class is opened.
        if (list != null && !list.isEmpty()) {
            startActivity(VirtualClassDetailActivity_.intent(this).classObj(list.get(0)).get());
            useSlideInTransition();
        }
    }

    // ---------------------------------------------------------------- navigation

    public void startDashboard() {
        startDashboard(false);
    }

    /**
     * Opens the main screen as a new task; startJob makes it download the member's data first.
     */
    public void startDashboard(boolean startJob) {
        // A copy of the built intent, so the flags below replace the builder's.
        Intent intent = new Intent(TopMenuActivity_.intent(this).get());
        // CLEAR_TASK with NEW_TASK leaves the main screen as the only one in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startJob", startJob);
        startActivity(intent);
        useSlideInTransition();
        // This screen is finished too.
        finish();
    }

    @Click(R.id.menu_back_button)
    protected void back() {
        // Back also slides out, the reverse of useSlideInTransition.
        finishActivity();
    }

    @Click(R.id.menu_home_button)
    protected void home() {
        startDashboard();
    }

    public void finishActivity() {
        finish();
        useSlideOutTransition();
    }

    public void startFragmentTransaction(int containerId, Fragment fragment) {
        // The tag is the class's simple name, so two fragments of the same class share a tag.
        startFragmentTransaction(containerId, fragment, fragment.getClass().getSimpleName());
    }

    public void startFragmentTransaction(int containerId, Fragment fragment, String tag) {
        // replace removes whatever is in the container; commitAllowingStateLoss lets this run
        // after state was saved, at the cost of the change being lost if the state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void startFragmentTransactionWithAnimation(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void startFragmentTransactionWithBackStack(int containerId, Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // The back stack entry has the same name as the tag, so pressing back returns to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void executeFragment(DialogFragment dialogFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The dialog is added without a container or tag, so it cannot be found later by tag.
        ft.add(dialogFragment, null);
        ft.commitAllowingStateLoss();
    }

    public void useSlideInTransition() {
        // overridePendingTransition acts only when called right after startActivity or finish,
        // which is how these helpers are used here.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void useSlideOutTransition() {
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    public void useFadeInTransition() {
        overridePendingTransition(R.anim.fastfade_in, R.anim.fastfade_out);
    }

    public void usePopInTranstion() {
        overridePendingTransition(R.anim.fastfade_in, R.anim.fastfade_out);
    }

    public void usePopOutTranstion() {
        overridePendingTransition(R.anim.fastfade_in, R.anim.pop_off);
    }

    public void useDialogInTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void useDialogOutTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ---------------------------------------------------------------- loading and messages

    public void showLoading(boolean isLoading) {
        // A null message is passed on to the builder.
        showLoading(isLoading, null);
    }

    @UiThread
    public void showLoading(boolean isLoading, String loadingMessage) {
        showLoading(isLoading, loadingMessage, false);
    }

    /**
     * Shows or hides the one loading dialog of this screen.
     */
    @UiThread
    public void showLoading(boolean isLoading, String loadingMessage, boolean isFullScreen) {
        if (isLoading) {
            // Only the first call builds the dialog; while it is up, later calls change only the
            // text, and isFullScreen is ignored.
            if (loadingFragment == null) {
                loadingFragment = LoadingFragment_.builder()
                        .loadingText(loadingMessage)
                        .fullScreen(isFullScreen)
                        .build();
                loadingFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                executeFragment(loadingFragment);
            } else {
                loadingFragment.setLoadingText(loadingMessage);
            }
        } else if (loadingFragment != null) {
            loadingFragment.dismissAllowingStateLoss();
            // Cleared so the next showLoading(true) builds a new dialog.
            loadingFragment = null;
        }
    }

    public ProgressDialogFragment getAndShowProgressDialogFragment(int titleStr, String descStr, int messageStr) {
        // No target, so the activity receives the dismissal.
        return getAndShowProgressDialogFragment(null, titleStr, descStr, messageStr);
    }

    /**
     * Shows a progress dialog; a target fragment receives its dismissal.
     */
    public ProgressDialogFragment getAndShowProgressDialogFragment(Fragment target, int titleStr, String descStr, int messageStr) {
        // Replaces the field even when a previous progress dialog is still up.
        progressDialogFragment = ProgressDialogFragment_.builder()
                .titleStr(titleStr)
                .descStr(descStr)
                .messageStr(messageStr)
                .build();
        progressDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        if (target != null) {
            progressDialogFragment.setTargetFragment(target, 0);
        }
        executeFragment(progressDialogFragment);
        return progressDialogFragment;
    }

    public ProgressDialogFragment getProgressDialogFragment() {
        return progressDialogFragment;
    }

    public void setProgressDialogFragment(ProgressDialogFragment progressDialogFragment) {
        this.progressDialogFragment = progressDialogFragment;
    }

    public GeneralDialogFragment showGeneralMsg(int descStr) {
        // Passes 0 as the title resource.
        return showGeneralMsg(null, 0, descStr);
    }

    public GeneralDialogFragment showGeneralMsg(Fragment target, int descStr) {
        return showGeneralMsg(target, 0, descStr);
    }

    /**
     * A one-button message; a target fragment receives the OK.
     */
    public GeneralDialogFragment showGeneralMsg(Fragment target, int titleStr, int descStr) {
        GeneralDialogFragment dialog = GeneralDialogFragment_.builder()
                .titleStr(titleStr)
                .descStr(descStr)
                .build();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        if (target != null) {
            dialog.setTargetFragment(target, 0);
        }
        executeFragment(dialog);
        return dialog;
    }

    public void showUnderDevDialog() {
        showGeneralMsg(R.string.under_development);
    }

    /**
     * A toast that is cancelled after the given number of milliseconds.
     */
    public void showToastMessage(int messageStr, int durationMillis) {
        // Shown with LENGTH_SHORT and cancelled once durationMillis have passed.
        final Toast toast = Toast.makeText(this, messageStr, Toast.LENGTH_SHORT);
        toast.show();
        // Handler() is bound to the calling thread's looper, so this must be called on a thread
        // with a looper, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMillis);
    }

    public void alwaysShouldShowOfflineFlag(boolean alwaysShow) {
        alwaysShowOfflineFlag = alwaysShow;
    }

    @UiThread
    public void reportOffline() {
        // For example with both flags false, the first report shows the bar and later ones stay
        // silent until connectivity resets offlineShown.
        if (doNotShowOfflineFlag || (offlineShown && !alwaysShowOfflineFlag)) {
            return;
        }
        offlineShown = true;
        showMessageBar(getString(R.string.offline_message));
    }

    @UiThread
    public void reportError(String infoMessage) {
        showMessageBar(infoMessage);
    }

    private void showMessageBar(String text) {
        // The bar stays 3000 ms.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        AppMsg message = AppMsg.makeText(this, text, style, R.layout.snackbar);
        message.setLayoutGravity(Gravity.BOTTOM);
        message.show();
    }

    public void onEventMainThread(OfflineErrorEvent event) {
        // Offline reports from jobs follow the same show-once rule.
        reportOffline();
    }

    // ---------------------------------------------------------------- analytics

    public void onEvent(AnalyticsEvent event) {
        // onEvent runs on the posting thread; notify moves the work to the UI thread.
        notify(event);
    }

    /**
     * Sends the event to the analytics tracker.
     */
    @UiThread
    protected void notify(AnalyticsEvent event) {
        Tracker tracker = BaseApplication.getTracker();
        // No tracker means the event is dropped.
        if (tracker == null) {
            return;
        }
        // setScreenName stays on the tracker, so later hits carry this screen name too.
        tracker.setScreenName(event.getScreen());
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(event.getCategory() != null ? event.getCategory() : event.getScreen())
                .setAction(event.getAction());
        if (event.getLabel() != null) {
            builder.setLabel(event.getLabel());
        }
        SparseArray<String> dimensions = event.getDimensions();
        if (dimensions != null) {
            // SparseArray is walked by index; keyAt gives the dimension index and valueAt its
            // value.
            for (int i = 0; i < dimensions.size(); i++) {
                builder.setCustomDimension(dimensions.keyAt(i), dimensions.valueAt(i));
            }
        }
        SparseArray<Float> metrics = event.getMetrics();
        if (metrics != null) {
            for (int i = 0; i < metrics.size(); i++) {
                builder.setCustomMetric(metrics.keyAt(i), metrics.valueAt(i));
            }
        }
        tracker.send(builder.build());
    }

    // ---------------------------------------------------------------- hints

    /**
     * Shows the queued hints on the hint screen.
     */
    public void showHints() {
        // An empty queue opens nothing.
        if (hints.isEmpty()) {
            return;
        }
        // A copy of the list goes to the hint screen, so clearing hints afterwards does not change
        // it.
        startActivity(HintActivity_.intent(this).container(new ArrayList<Hint>(hints)).get());
        useFadeInTransition();
    }

    /**
     * Points the queued hints at the given view and shows them.
     */
    @UiThread
    public void setupAndAttachHints(View view) {
        // The view is recorded first, then the hint screen opens.
        hintTargets.add(view);
        showHints();
    }

    @Background
    public void clearHints() {
        hints.clear();
        hintTargets.clear();
    }

    /**
     * A view asks for its hint; the hint sits at the given point or at the view's position.
     */
    public void onEventMainThread(LaunchHintsEvent event) {
        // Each event replaces the queue, so only one hint is shown.
        hints.clear();
        hintTargets.clear();
        int x = event.getX();
        int y = event.getY();
        // (0, 0) means "use the view's position": for example a view at (40, 300) on screen puts
        // the hint at (40, 300).
        if (x == 0 && y == 0 && event.getView() != null) {
            int[] xy = new int[2];
            event.getView().getLocationOnScreen(xy);
            x = xy[0];
            y = xy[1];
        }
        // Title and text are string resource ids resolved here.
        hints.add(new Hint(x, y, getString(event.getTitle()), getString(event.getText())));
        setupAndAttachHints(event.getView());
    }

    // ---------------------------------------------------------------- try-a-workout push

    private boolean tryWorkoutServiceBound = false;

    /**
     * The service's own job reports back over the event bus, so the binder itself is not used.
     */
    private final ServiceConnection tryWorkoutConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * A try-a-workout push was tapped while the app is open: binding to the push's service starts
     * its job, whose result opens the workout.
     */
    public void onEvent(BindTryWorkoutEvent event) {
        if (!tryWorkoutServiceBound) {
            // BIND_AUTO_CREATE creates the service if needed; the binding is kept until onDestroy.
            tryWorkoutServiceBound = bindService(new Intent(this, TryWorkoutService.class), tryWorkoutConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // ---------------------------------------------------------------- locale change

    /**
     * Binds to a running locale-change sync so its completion comes back here.
     */
    protected void bindLocaleChangeService() {
        if (!localeServiceBound) {
            // Flags 0 bind without creating the service; the connection arrives once the service
            // is started.
            localeServiceBound = bindService(new Intent(this, SyncDataOnLocaleChange.class), localeChangeConnection, 0);
        }
    }

    /**
     * The language changed: the data is downloaded again in the new language behind a loading
     * dialog.
     */
    public void onEventMainThread(LocaleChangeEvent event) {
        bindLocaleChangeService();
        // Repeated locale events reuse the dialog already shown.
        if (localeChangeLoadingFragment == null) {
            localeChangeLoadingFragment = LocaleChangeLoadingFragment_.builder()
                    .loadingText(getString(R.string.ONBOARDING_DOWNLOADING_LABEL))
                    .serviceType(SERVICE_TYPE_LOCALE_CHANGE)
                    .build();
            // Not cancelable, so back cannot close it while data is reloaded.
            localeChangeLoadingFragment.setCancelable(false);
            executeFragment(localeChangeLoadingFragment);
        }
    }

    @Override
    public void syncDataOnLocaleCompleted() {
        // The service may call from any thread; updateOnLocaleReceiveApi runs on the UI thread.
        updateOnLocaleReceiveApi();
    }

    /**
     * The sync ended: on failure the dialog offers a retry, otherwise the main screen reopens in
     * the new language.
     */
    @UiThread
    protected void updateOnLocaleReceiveApi() {
        // A null service counts as success and reopens the main screen.
        if (localeChangeService != null && localeChangeService.isFailed()) {
            if (localeChangeLoadingFragment != null) {
                localeChangeLoadingFragment.showRetry();
            }
            return;
        }
        if (localeChangeLoadingFragment != null) {
            localeChangeLoadingFragment.dismissAllowingStateLoss();
            localeChangeLoadingFragment = null;
        }
        // This screen finishes and the task is rebuilt around the main screen.
        startDashboard(false);
    }

    @UiThread
    protected void updateLocaleChangeFragOnNetConn(boolean hasBeenWaitingForNetwork) {
        if (localeChangeLoadingFragment == null) {
            return;
        }
        // The caller passes whether a network is available: true restarts the sync and shows
        // progress, false shows the no-network state.
        if (hasBeenWaitingForNetwork) {
            retryServiceCallFailedApi(SERVICE_TYPE_LOCALE_CHANGE);
            localeChangeLoadingFragment.showProgress();
        } else {
            localeChangeLoadingFragment.showNetworkNotAvailable();
        }
    }

    public void retryServiceCallFailedApi(int serviceType) {
        if (serviceType == SERVICE_TYPE_LOCALE_CHANGE) {
            // A running service reruns its jobs; otherwise it is started and then bound, so its
            // completion comes back here.
            if (localeChangeService != null) {
                localeChangeService.triggerJobs();
            } else {
                startService(new Intent(this, SyncDataOnLocaleChange.class));
                bindLocaleChangeService();
            }
        }
    }

    // ---------------------------------------------------------------- connectivity

    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onConnectivityChange() {
        // Registered only between resume and pause, so a screen in the background misses these
        // broadcasts.
        boolean available = isNetworkAvailable();
        if (available) {
            // Reset so the next loss of network shows the message again.
            offlineShown = false;
        } else {
            reportOffline();
        }
        updateLocaleChangeFragOnNetConn(available);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both count as offline.
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    // ---------------------------------------------------------------- location

    /**
     * True when location may be read and a provider is on.
     */
    public boolean isLocationAvailable() {
        // Either permission is enough.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS or the network provider must be on.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The most recent last-known location of the enabled providers, or null.
     */
    public Location getLastBestLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are checked, and the newest fix by getTime wins.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without permission the exception stops the loop and whatever was found so far,
            // possibly null, is returned.
            e.printStackTrace();
        }
        return best;
    }

    // ---------------------------------------------------------------- screen and drawables

    public int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Tints the drawable with the colour resource.
     */
    public void colorize(Drawable drawable, int color) {
        if (drawable != null) {
            // getColor resolves the resource id; SRC_ATOP tints only the drawable's opaque pixels.
            drawable.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * An icon-font drawable: icon is a string resource holding the glyph.
     */
    public Drawable getIcon(int icon, int color) {
        int dimen = getResources().getDimensionPixelSize(R.dimen.screen_icon_size);
        Drawable drawable = new PrintDrawable.Builder(this)
                .iconColor(getResources().getColor(color))
                .iconSizeDp(Math.round(dimen / getResources().getDisplayMetrics().density))
                .iconText(getResources().getString(icon))
                .build();
        // Bounds in pixels let the drawable be drawn at that size without a layout pass.
        drawable.setBounds(0, 0, dimen, dimen);
        return drawable;
    }
}
