/*
 * Wipes the signed-in user's local state in a fixed order. First it drops pending jobs, then
 * resets user preferences and removes the cached profile image, then logs out of Facebook unless
 * isCleanUpOnly is set. After that it deletes the rows of every table it holds a DAO for in one
 * batch, and finally resets the entitlement preferences and posts a Logout event. The annotated
 * fields are filled by LogoutJob_, so an instance made by plain construction has them null.
 */
package com.valravan.droiduk.support.jobs;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheModel;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.valravan.droiduk.support.models.Logout;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.SupersetResult;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.preferences.Helper;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 1. Resetting all the preferences to default values
 * 2. Delete all cached data from the database
 */
@EBean
public class LogoutJob extends OfflineJob {

    /**
     * Filled in LogoutJob_.init_ with a ValraVanPreferences_ built on that class's context.
     */
    @Pref
    ValraVanPreferences_ preferences;

    /**
     * Each DAO field is filled by LogoutJob_. A DAO that fails to load stays null, and its delete
     * in the batch below would then throw.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Workout, Integer> workoutDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<VirtualClass, Integer> virtualClassDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DashboardSummaryResult, Integer> dashboardDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DayEvent, Integer> eventDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ClassBooking, Integer> classBookingDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<WorkoutBooking, Integer> workoutBookingDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<CustomFitProfile, Integer> customFitProfileDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<WorkoutResult, Integer> workoutResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ExerciseResult, Integer> exerciseResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ExerciseSetResult, Integer> exerciseSetResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<GeofencedLocation, Integer> geofencedLocationDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<CacheModel, Integer> cacheModelDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<SupersetResult, Integer> supersetResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<VirtualClassBooking, Integer> virtualClassBookingDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<PremiumPlan, Integer> premiumPlanDao;

    /**
     * Defaults to false. When it is true, the Facebook session is kept, and every other step still
     * runs.
     */
    boolean isCleanUpOnly;


    @Override
    public void onRun() throws Throwable {

        // If clearing the queue throws, the exception is swallowed so the logout carries on.
        try {
            JobManager jobManager = ValraVanApplication.getInstance().getJobManager();
            jobManager.clear();
        }catch (Exception ex){
            // clearing pending jobs is best effort
        }
        //Resetting values to defaults
        preferences.memberEmail().put("");
        preferences.memberName().put("");
        // The country code is reset to the location-based code rather than blanked.
        preferences.countryCode().put(preferences.locationCountryCode().get());
        preferences.memberFirstName().put("");
        preferences.memberLastName().put("");
        preferences.homeClub().put("");
        preferences.membershipNumber().put("");
        preferences.joinDate().put("");
        preferences.userId().put("");

        preferences.animatePlan().put(true);
        preferences.animateTrainingTime().put(true);
        preferences.animateSteps().put(true);
        preferences.animateCalories().put(true);

        preferences.favouriteClasses().put("");
        preferences.favouriteClubs().put("");
        preferences.timetabledClubs().put("");
        preferences.favouriteExercises().put("");
        preferences.classTypeViewed().put(false);


        // Clearing all Common Preferences are stored - COMMON PREFERENCES
        new Helper(ValraVanApplication.getInstance()).storePrefs(new int[]{-1, -1, -1, -1});

        preferences.generateWorkoutSkipped().put(true);
        preferences.lifestyleTrackingSkipped().put(true);
        preferences.activeCalorieTrackingSkipped().put(true);
        preferences.generateWorkoutHide().put(false);
        preferences.hideMembershipCard().put(false);
        preferences.hideNearestCard().put(false);
        preferences.generateCF().put(false);

        //Removing default values
        preferences.dob().put("");
        preferences.gender().put("");
        // Weight is zeroed here, and LogMetricJob writes it again when a body-weight reading is
        // logged.
        preferences.weight().put(0.0f);
        preferences.height().put(0.0f);

        preferences.stepCount().put(0);
        preferences.hasSkipped().put(true);
        preferences.latestStepTimeStamp().put(0L);

        preferences.callGoogleFitSync().put(false);
        preferences.hideTrainingTimeWeek().put(true);
        preferences.hideTrainingTimeDay().put(true);
        preferences.hideStepsWeek().put(true);
        preferences.hideStepsDay().put(true);
        preferences.hideActiveCalorieBurnWeek().put(true);
        preferences.hideActiveCalorieBurnDay().put(true);
        preferences.hidePlanComplete().put(true);

        // The URL is read before the next line blanks it, so swapping these two lines would leave
        // the image in the cache.
        Util.removeImageFromCache(preferences.profileImageUrl().get());
        preferences.profileImageUrl().put("");

        // The SDK is initialised ahead of the AccessToken and LoginManager calls below.
        FacebookSdk.sdkInitialize(ValraVanApplication.getInstance());

        //for removing dimension on logout (fresh start)
        preferences.hasSetMembershipDimension().put(false);
        preferences.hasSetWorkoutDimension().put(false);
        preferences.hasSetProfileDimension().put(false);
        preferences.favouriteVirtualClasses().put("");
        preferences.favouriteVirtualClassesModified().put(0);
        preferences.applyToAllSets().put(true);
        preferences.activePlanTag().put("");
        preferences.activePlanName().put("");
        preferences.isWeekTypeWeekTab1().put(true);
        preferences.isWeekTypeWeekTab2().put(false);
        preferences.isWeekTypeWeekTab3().put(false);
        //Logout off facebook user
        if (!isCleanUpOnly) {
            // logOut is called only when a Facebook token is currently present.
            if (AccessToken.getCurrentAccessToken() != null)
                LoginManager.getInstance().logOut();
        }

        // deleteBuilder().delete() with no where clause removes every row. All deletes run as one
        // batch through workoutDao. An exception escapes onRun and skips the entitlement reset and
        // the Logout event.
        workoutDao.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                //Delete All Workouts
                workoutDao.deleteBuilder().delete();

                //Delete Latest Dashboard
                dashboardDao.deleteBuilder().delete();

                eventDao.deleteBuilder().delete();
                classBookingDao.deleteBuilder().delete();
                workoutBookingDao.deleteBuilder().delete();
                customFitProfileDao.deleteBuilder().delete();
                workoutResultDao.deleteBuilder().delete();
                exerciseResultDao.deleteBuilder().delete();
                exerciseSetResultDao.deleteBuilder().delete();
                geofencedLocationDao.deleteBuilder().delete();
                cacheModelDao.deleteBuilder().delete();
                supersetResultDao.deleteBuilder().delete();
                userMetricDao.deleteBuilder().delete();
                userMetricDao.deleteBuilder().delete();
                virtualClassDao.deleteBuilder().delete();
                virtualClassBookingDao.deleteBuilder().delete();
                premiumPlanDao.deleteBuilder().delete();
                return null;
            }
        });
        // These entitlement preferences are reset only after the tables are empty, and the
        // entitlement job is flagged to run again as if for the first time.
        preferences.systemEntitlements().put("");
        preferences.userEntitlements().put("");
        preferences.shouldStartEntitlmentJobForFirstTime().put(true);
        // Posted last, so subscribers see preferences already reset and tables already emptied.
        EventBus.getDefault().post(new Logout());
        super.onRun();
    }

    /**
     * This must be set before onRun for the Facebook session to be kept.
     */
    public void setIsCleanUpOnly(boolean isCleanUpOnly) {
        this.isCleanUpOnly = isCleanUpOnly;
    }
}
