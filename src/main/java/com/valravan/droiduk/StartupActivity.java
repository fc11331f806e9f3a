/*
 * Runs the splash screen that prepares the app at launch and decides where the user goes next.
 * onCreate sets up crash reporting, the locale, push registration and a subscription sync service.
 * Once views are bound, the runtime permission check leads to setup, which either queues a
 * cleanup-only logout or starts the timetable and booking jobs and resolves a country code. The
 * country comes from the network operator, then from a reverse-geocoded location, then from the
 * stored or device locale, and each path ends in startUpdate. startUpdate runs in the background
 * after a 1.5 second delay, queues reference-data jobs, routes to onboarding, login or the main
 * screen, and then stores the current version code.
 */
package com.valravan.droiduk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.locale.LocaleHelper;
import com.valravan.droiduk.pushnotification.CustomLocalyticsGcmListenerService;
import com.valravan.droiduk.pushnotification.RegistrationIntentService;
import com.valravan.droiduk.setup.util.PermissionUtils;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.InitializeDatabaseJob;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.jobs.BookingSync;
import com.valravan.droiduk.support.jobs.ClassFavouriteJob;
import com.valravan.droiduk.support.jobs.ClasstypeUpdate;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.jobs.ClubUpdate;
import com.valravan.droiduk.support.jobs.EntitlementJob;
import com.valravan.droiduk.support.jobs.EquipmentUpdate;
import com.valravan.droiduk.support.jobs.ExerciseDefaultUpdate;
import com.valravan.droiduk.support.jobs.ExerciseFavouriteJob;
import com.valravan.droiduk.support.jobs.ExerciseUpdate;
import com.valravan.droiduk.support.jobs.IntensityCodeUpdate;
import com.valravan.droiduk.support.jobs.LogoutJob;
import com.valravan.droiduk.support.jobs.MuscleGroupUpdate;
import com.valravan.droiduk.support.jobs.OnDemandPromoVideoURLUpdateJob;
import com.valravan.droiduk.support.jobs.OnDemandTrackingSync;
import com.valravan.droiduk.support.jobs.SystemCodeUpdate;
import com.valravan.droiduk.support.jobs.SystemConfigurationUpdate;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.jobs.VirtualClassCollectionListJob;
import com.valravan.droiduk.support.jobs.VirtualClassFavouriteJob;
import com.valravan.droiduk.support.jobs.VirtualClassListJob;
import com.valravan.droiduk.support.jobs.VirtualClassMetaDataJob;
import com.valravan.droiduk.support.jobs.WorkoutResultDownload;
import com.valravan.droiduk.support.jobs.WorkoutSync;
import com.valravan.droiduk.support.location.LocationManagerFF;
import com.valravan.droiduk.support.models.Logout;
import com.valravan.droiduk.support.models.PermissionResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.virtualclasses.support.sevices.SubscriptionStatusSyncService;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.galneza.DMIReverseGeocoder;
import com.galneza.GeocoderHandler;
import com.galneza.GeocoderResponse;
import com.squareup.seismic.ShakeDetector;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTime;

@EActivity
@WindowFeature(Window.FEATURE_NO_TITLE)
public class StartupActivity extends CoreActivity implements GeocoderHandler {

    /**
     * Request code for the Play services error dialog; its result comes back in onActivityResult.
     */
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult calls setup only
     * for this code.
     */
    final static int REQUEST_CODE_PERMISSION = 1101;

    @ViewById(R.id.progressBarImage)
    ImageView progressBarImage;

    /**
     * setup puts this into cleanup-only mode and queues it when the stored version code is 0.
     */
    @Bean
    LogoutJob logoutJob;

    SensorManager sensorManager;

    @Bean
    InitializeDatabaseJob initializeDatabaseJob;

    @Bean
    DayEventDatabase dayEventDB;

    ShakeDetector sd;

    /**
     * startInitialJobs creates these, and they are queued later: bookingJob in downloadWorkoutData
     * and timetableJob in startStartupJobs, so both of those expect startInitialJobs to have run.
     */
    private BookingSync bookingJob;
    private TimetableUpdate timetableJob;
    UserUpdate userUpdate;

    private LocationManagerFF locationManagerFF;
    private Dialog developerOptions;
    /**
     * Shared slot for the current country code, written by updateCountryCode and getAddress; it
     * stays null until one of them finds a code.
     */
    final String[] countryCode = {null};

    /**
     * setup reads the installed version code into this field, and it stays 0 if the package lookup
     * fails; startUpdate writes it to preferences as its last step.
     */
    int currentVersionCode = 0;
    /**
     * Set once continueToMain runs, so later goToMain calls, for example from a ListUpdatedEvent,
     * don't start the main screen a second time.
     */
    private Boolean hasLoaded = false;
    private boolean isOffline = false;
    private boolean isLocationSettingsOpened = false;

    String countryISOCode;

    /**
     * Crashlytics is set up before the layout and services. Push registration starts only if
     * checkPlayServices returns true, while the subscription sync service starts either way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Locale setup runs only when no language has been stored yet, so an earlier choice is
        // kept.
        if (TextUtils.isEmpty(LocaleHelper.getLocalLanguageFromPreferences(preferences))) {
            LocaleHelper.onCreate(this, preferences);
        }

        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        removeNotificationsFromNotificationBar();

        Intent serviceIntent = new Intent(getApplicationContext(), SubscriptionStatusSyncService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Runs after views are bound. On API 23 and above it asks only for the permissions not yet
     * granted, phone state and fine location. If both are already granted, or the device runs an
     * older version, it goes straight to setup.
     */
    @AfterViews
    void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permission = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                permission.add(Manifest.permission.READ_PHONE_STATE);
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permission.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if (permission.size() > 0) {
                requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_CODE_PERMISSION);
            } else {
                setup();
            }
        } else {
            setup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // setup runs whatever the user answered, so startup carries on even when
                // permissions are denied.
                setup();
                PermissionResult result = PermissionUtils.processPermissionResult(this, requestCode, permissions, grantResults);
                if (result != null && !result.isAllPermissionRequestedGranted()) {

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Queues database initialisation, then branches on the stored version code. A value of 0 means
     * no earlier startUpdate has saved one, and it queues a cleanup-only logout; in that branch
     * startInitialJobs is reached only through onEventMainThread when a Logout event arrives. Any
     * other value starts the initial jobs directly.
     */
    void setup() {
        getManager().addJobInBackground(new InitializeDatabaseJob());
        try {
            // If the package lookup fails, currentVersionCode keeps its previous value, which is 0
            // on first use.
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (preferences.versionCode().get() == 0) {
            logoutJob.setIsCleanUpOnly(true);
            getManager().addJobInBackground(logoutJob);
        } else {
            startInitialJobs();
        }
        // The placeholder stays hidden here; showOnboarding makes it visible.
        findViewById(R.id.onboardingPlaceholder).setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        this.animate();
        super.onWindowFocusChanged(focus);
    }

    /**
     * Sets frame_animation as the spinner background and restarts it from the first frame; the
     * cast expects that drawable to be an animation list.
     */
    private void animate() {
        progressBarImage.setVisibility(View.VISIBLE);
        progressBarImage.setBackgroundResource(R.drawable.frame_animation);

        AnimationDrawable frameAnimation =
                (AnimationDrawable) progressBarImage.getBackground();

        // Restart the animation from the beginning.
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        frameAnimation.start();
    }

    /**
     * Runs on a background thread 1.5 seconds after it is called, and the id lets onStop cancel
     * it. Every startup path ends here: updateCountryCode, getAddress, skipToUpdate and the retry
     * button of the offline dialog.
     */
    @Background(delay = 1500, id = "startupactivity_background_task")
    void startUpdate() {
        Util.printKeyHash(this);
        // When online, it records the time and queues reference-data refreshes before routing.
        // When offline, it only routes and queues no jobs.
        if (isNetworkAvailable()) {

            preferences.lastOnline().put(DateTime.now().getMillis());

            manager.addJobInBackground(new IntensityCodeUpdate("singleQueue"));
            manager.addJobInBackground(new ClubUpdate("singleQueue"));
            manager.addJobInBackground(new ClasstypeUpdate("singleQueue"));
            manager.addJobInBackground(new OnDemandPromoVideoURLUpdateJob("singleQueue"));

            // If onboarding has not been completed/shown, then show onboarding screens.
            // Otherwise go to the main screen when skipped or logged in, or to the login screen.
            if (preferences.hasOnboarded().get()) {
                // The main screen is allowed for users who skipped sign-in or hold a non-empty
                // access token; everyone else goes to the login options screen.
                if (preferences.hasSkipped().get() || (getAccessToken() != null && !getAccessToken().isEmpty())) {
                    // The stored version code is overwritten at the end of this method, so 0 here
                    // means no earlier run saved one.
                    if (preferences.versionCode().get() == 0) {//first time run
                        startSyncProcess();
                    }
                    goToMain();
                } else {
                    Intent logIn = LogInSignUpOptionActivity_.intent(getBaseContext()).get();
                    startActivity(logIn);
                    finish();
                }
            } else {
                // showOnboarding checks the network again on the UI thread and may show the
                // offline dialog instead.
                showOnboarding();
            }
        } else {
            // If onboarding has not been completed/shown, then show onboarding screens.
            // Otherwise, proceed to the main activity or the login screen
            if (!preferences.hasOnboarded().get()) {
                showOnboarding();
            } else {
                if (preferences.hasSkipped().get() || (getAccessToken() != null && !getAccessToken().isEmpty())) {
                    goToMain();
                } else {
                    Intent logIn = LogInSignUpOptionActivity_.intent(getBaseContext()).get();
                    startActivity(logIn);
                    finish();
                }
            }
        }

        //store the version code
        preferences.versionCode().put(currentVersionCode);
    }

    @UiThread
    void showOffline() {
        isOffline = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.PAGE_LOAD_ERROR_MESSAGE))
                .setPositiveButton(R.string.PAGE_LOAD_ERROR_RETRY, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startUpdate();
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @UiThread
    void showOnboarding() {
        if (!isNetworkAvailable()) {
            showOffline();
        } else {
            View onboardingPlaceHolder = findViewById(R.id.onboardingPlaceholder);
            onboardingPlaceHolder.setVisibility(View.VISIBLE);

            // The login options screen is also the onboarding entry point. This activity finishes
            // but still queues the startup jobs afterwards.
            Intent onboardingActivity = LogInSignUpOptionActivity_.intent(this).get();
            startActivity(onboardingActivity);
            finish();

            startStartupJobs();
        }
    }

    /**
     * Queues the user profile download and four favourites downloads, all given the same OAuth
     * token, and keeps the profile job in userUpdate. continueToMain calls it only with a
     * non-empty token.
     */
    public void downloadUserData(String mOauthToken) {
        userUpdate = new UserUpdate();
        userUpdate.setOauthToken(mOauthToken);
        manager.addJobInBackground(userUpdate);

        ClassFavouriteJob classFavouriteJob = new ClassFavouriteJob();
        classFavouriteJob.setOauthToken(mOauthToken);
        manager.addJobInBackground(classFavouriteJob);

        VirtualClassFavouriteJob virtualClassFavouriteJob = new VirtualClassFavouriteJob();
        virtualClassFavouriteJob.setOauthToken(mOauthToken);
        manager.addJobInBackground(virtualClassFavouriteJob);

        ExerciseFavouriteJob favouriteExerciseJob = new ExerciseFavouriteJob();
        favouriteExerciseJob.setOauthToken(mOauthToken);
        manager.addJobInBackground(favouriteExerciseJob);

        ClubFavouriteJob favouriteClubJob = new ClubFavouriteJob();
        favouriteClubJob.setOauthToken(mOauthToken);
        manager.addJobInBackground(favouriteClubJob);
    }

    /**
     * Queues the workout sync, the result download and the booking job from startInitialJobs. It
     * then refreshes clubs and class types when countryISOCode is set and differs from the stored
     * country code.
     */
    private void downloadWorkoutData() {
        WorkoutSync workoutSync = new WorkoutSync();
        WorkoutResultDownload workoutResultDownload = new WorkoutResultDownload();

        manager.addJobInBackground(workoutSync);
        manager.addJobInBackground(workoutResultDownload);

        manager.addJobInBackground(bookingJob);

        // Refresh the country data if the country code has changed
        if (countryISOCode != null && !countryISOCode.equals(preferences.countryCode().get())) {
            manager.addJobInBackground(new ClubUpdate("singleQueue"));
            manager.addJobInBackground(new ClasstypeUpdate("singleQueue"));

            // Entitlements are fetched only when online and only while the first-time flag, raised
            // by updateCountry or skipToUpdate, is still true.
            if (isNetworkAvailable() && preferences.shouldStartEntitlmentJobForFirstTime().get()) {
                manager.addJobInBackground(new EntitlementJob("singleQueue"));
            }
        }
    }

    public void onEvent(ListCancelledEvent event) {

    }

    /**
     * Only an event whose source is exactly "CustomfitSuccess" triggers the workout downloads and
     * the move to the main screen; any other source is ignored.
     */
    public void onEvent(ListUpdatedEvent event) {
        if (event.getSource().equals("CustomfitSuccess")) {
            downloadWorkoutData();
            goToMain();
        }
    }

    /**
     * Proceeds only when Play services are usable and the main screen has not been started yet.
     * When the check fails, checkPlayServices has already shown a dialog or finished the activity.
     */
    void goToMain() {
        //Go to the main screen

        if (checkPlayServices() && !hasLoaded) {
            continueToMain();
        }
    }

    /**
     * Marks the main screen as loaded and sets the Google Fit sync flag. It then starts
     * TopMenuActivity with a slide transition, downloads user data when a token exists, queues the
     * startup jobs and finishes.
     */
    public void continueToMain() {
        hasLoaded = true;

        preferences.callGoogleFitSync().put(true);

        Intent main_activity = TopMenuActivity_.intent(getBaseContext()).get();

        startActivity(main_activity);
        useSlideInTransition();

        String oauthToken = getAccessToken();
        if (oauthToken != null && !oauthToken.isEmpty()) {
            downloadUserData(oauthToken);
        }

        startStartupJobs();
        finish();
    }

    /**
     * Queues the system and exercise reference updates on "singleQueue", plus the timetable job
     * from startInitialJobs. The tracking sync and the virtual class jobs go through addJob rather
     * than addJobInBackground.
     */
    private void startStartupJobs() {

        manager.addJobInBackground(new SystemCodeUpdate("singleQueue"));
        manager.addJobInBackground(new SystemConfigurationUpdate("singleQueue"));
        manager.addJobInBackground(new MuscleGroupUpdate("singleQueue"));
        manager.addJobInBackground(new EquipmentUpdate("singleQueue"));
        manager.addJobInBackground(new ExerciseDefaultUpdate("singleQueue"));
        manager.addJobInBackground(new ExerciseUpdate("singleQueue"));

        manager.addJobInBackground(timetableJob);
        manager.addJob(new OnDemandTrackingSync());

        manager.addJob(new VirtualClassCollectionListJob("singleQueue"));
        manager.addJob(new VirtualClassMetaDataJob("singleQueue"));
        manager.addJob(new VirtualClassListJob("singleQueue",null));
    }

    @Override
    protected void setupTitleBar() {
    }


    /**
     * Returns true when Play services report SUCCESS, and also when the check throws, because the
     * exception is only printed. A user-recoverable status shows Google's error dialog, whose
     * result returns to onActivityResult under REQUEST_CODE_RECOVER_PLAY_SERVICES. Any other
     * status shows a toast and finishes the activity. Both failure cases return false.
     */
    private boolean checkPlayServices() {
        boolean result = true;
        try {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (status != com.google.android.gms.common.ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                    result = false;
                    Dialog d =
                            GooglePlayServicesUtil.getErrorDialog(status, this,
                                    REQUEST_CODE_RECOVER_PLAY_SERVICES);
                    d.show();
                } else {
                    result = false;
                    Toast.makeText(this, R.string.device_not_supported, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return result;
    }

    /**
     * Takes the network operator's ISO country code from TelephonyManager as the first source. A
     * two-letter value, for example "gb", is stored upper-cased as "GB" through updateCountry as
     * location-derived. Any non-empty value then leads to startUpdate; a null or empty value falls
     * back to the device location. If the read throws, the slot keeps its previous value.
     */
    void updateCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCode[0] = tm.getNetworkCountryIso();

            if (countryCode[0] != null) {

                if (countryCode[0].length() == 2) {
                    updateCountry(preferences, countryCode[0].toUpperCase(), true);

                    Log.d("SimUsLocale", countryCode[0].toLowerCase(Locale.US));
                }
            }

        } catch (Exception ex) {
            Log.e("TelCountryError", ex.getLocalizedMessage());
        }

        if (countryCode[0] != null && countryCode[0].length() != 0) {
            startUpdate();
        } else {
            // No network country available, fall back to the device location
            determineCountryCodeFromLocation();
        }
    }

    /**
     * Starts a location lookup. A fix is reverse geocoded with Locale.US and this activity as
     * handler, so the result arrives in getAddress. A null fix is ignored, and a timeout gives up
     * through skipToUpdate. goBackFromSettings relies on the locationManagerFF stored here.
     */
    private void determineCountryCodeFromLocation() {
        locationManagerFF = new LocationManagerFF(this);

        locationManagerFF.start(new LocationManagerFF.LocationListener() {

            @Override
            public void onLocationUpdated(Location location) {
                Log.d("LocationServices", "Location found-" + location);

                if (location != null) {
                    DMIReverseGeocoder reverseGeocoder = new DMIReverseGeocoder(Locale.US);
                    reverseGeocoder.getAddress(location.getLatitude(), location.getLongitude(), StartupActivity.this);
                }
            }

            @Override
            public void timeOut() {
                skipToUpdate();
            }
        });
    }

    /**
     * A non-empty code from location services is always recorded in locationCountryCode. The
     * service country code is replaced only when the code did not come from location services, the
     * user is logged out, or no code is stored yet. So for a logged-in user, stored "GB" and
     * location "IE", only locationCountryCode becomes "IE".
     */
    public static void updateCountry(ValraVanPreferences_ preferences, String countryCodePlaceholder, boolean fromLocationServices) {
        if (!TextUtils.isEmpty(countryCodePlaceholder)) {

            if (fromLocationServices) {
                preferences.locationCountryCode().put(countryCodePlaceholder);
            }

            if ((ValraVanApplication.getInstance().isUserLoggedIn() && !fromLocationServices) ||
                    TextUtils.isEmpty(preferences.countryCode().get()) || !ValraVanApplication.getInstance().isUserLoggedIn()) {

                // A replacement happens only for a different code, compared ignoring case, or when
                // the stored code is empty. Example: logged out, stored "GB", new "IE". The
                // clubs/GB and classtypes/GB cache entries are deleted, entitlements and
                // favourites are cleared, the entitlement flag is raised and countryCode becomes
                // "IE".
                if (!preferences.countryCode().get().equalsIgnoreCase(countryCodePlaceholder) || TextUtils.isEmpty(preferences.countryCode().get())) {
                    // Here if the country code for the system has changed we need to delete the existing info for the country
                    // Just to make sure that if they come back to their previous country, we get the most up to date data

                    String urlCode = ValraVanApplication.getInstance().getApiRootUrl() + "clubs/" + preferences.countryCode().get();
                    String urlCodeClasses = ValraVanApplication.getInstance().getApiRootUrl() + "classtypes/" + preferences.countryCode().get();
                    CacheRecorder.delete(urlCode);
                    CacheRecorder.delete(urlCodeClasses);

                    preferences.userEntitlements().put("");
                    preferences.systemEntitlements().put("");
                    preferences.shouldStartEntitlmentJobForFirstTime().put(true);

                    // Change preference to the country code for the service
                    preferences.countryCode().put(countryCodePlaceholder);

                    preferences.favouriteClubs().put("");
                    preferences.favouriteClasses().put("");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.google_play_must_be_installed, Toast.LENGTH_SHORT).show();
                    finish();
                    goToMain();
                }
                break;

            case EnvironmentConfiguration.REQUEST_CODE_LOCATION_SERVICES_SETTINGS:
                goBackFromSettings(resultCode);
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On return from location settings, OK restarts the location updates and the lookup timer,
     * Cancelled gives up through skipToUpdate, and any other result code does nothing. It relies
     * on the locationManagerFF set by determineCountryCodeFromLocation.
     */
    private void goBackFromSettings(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                locationManagerFF.startLocationUpdates();
                locationManagerFF.startTimer();
                break;
            case Activity.RESULT_CANCELED:
                skipToUpdate();
                break;
        }
    }

    /**
     * Clears entitlements and raises the first-time entitlement flag. It keeps the stored country
     * or, if there is none, uses the default locale's country, for example "GB" for en_GB, which
     * is empty for a locale with no region. It then calls startUpdate.
     */
    private void skipToUpdate() {
        preferences.userEntitlements().put("");
        preferences.systemEntitlements().put("");
        preferences.shouldStartEntitlmentJobForFirstTime().put(true);

        String mCountry = preferences.countryCode().get();
        if (mCountry == null || mCountry.isEmpty()){
            mCountry = Locale.getDefault().getCountry();
        }
        preferences.countryCode().put(mCountry);
        startUpdate();
    }


    @Override
    protected void onStop() {
        super.onStop();
        //on stop, cancel any pending update requests
        BackgroundExecutor.cancelAll("startupactivity_background_task", true);
    }

    /**
     * When a Logout event arrives, startup continues with the initial jobs; this is the path from
     * the version-code-0 branch of setup.
     */
    public void onEventMainThread(Logout l) {
        startInitialJobs();
    }

    /**
     * Creates the timetable and booking jobs and determines the country code.
     */
    void startInitialJobs() {
        // The jobs are only created here; startStartupJobs and downloadWorkoutData queue them
        // later.
        timetableJob = new TimetableUpdate();
        bookingJob = new BookingSync();

        updateCountryCode();
    }

    /**
     * Clears the push notification posted under the push listener's NOTIFICATION_ID.
     */
    private void removeNotificationsFromNotificationBar(){
        String serviceString = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(serviceString);
        notificationManager.cancel(CustomLocalyticsGcmListenerService.NOTIFICATION_ID);
    }

    @Override
    public void getAddress(GeocoderResponse response) {
        if (response.getErrorMessage() != null || response.getmAddress() == null) {
            // Address not found.
        }else {
            countryCode[0] = response.getmAddress().getCountryCode();
            updateCountry(preferences, countryCode[0], true);
        }

        if (preferences.countryCode() == null || preferences.countryCode().get().length() <= 0) {
            skipToUpdate();
        } else {
            startUpdate();
        }
    }
}
