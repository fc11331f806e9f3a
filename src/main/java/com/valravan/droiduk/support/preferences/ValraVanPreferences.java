/*
 * Declares each app-wide preference key as a method: its name is the stored key, its return type
 * is the stored type, and its annotation gives the value read while the key is unwritten.
 * AndroidAnnotations generates the accessor class from this interface and keeps every key in the
 * application's default SharedPreferences file. Renaming a method makes earlier saved values read
 * back as the default. Changing a key's type makes reads of an existing value fail with
 * ClassCastException.
 */
package com.valravan.droiduk.support.preferences;

import com.valravan.droiduk.support.models.containers.SortByEvent;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultFloat;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Application-wide shared preferences.
 */
@SharedPref(value = SharedPref.Scope.APPLICATION_DEFAULT)
public interface ValraVanPreferences {

    @DefaultString("")
    String activePlanName();

    @DefaultString("")
    String activePlanTag();

    @DefaultInt(0)
    int activeWorkoutResultID();

    @DefaultBoolean(true)
    boolean applyToAllSets();

    @DefaultString("")
    String bookedClasses();

    @DefaultString("")
    String cachedWorkouts();

    @DefaultString("")
    String countryCode();

    @DefaultLong(0l)
    long dismissUntilMillis();

    @DefaultString("")
    String dob();

    /**
     * Defaults to SortByEvent.SORT_BY_A_TO_Z, the constant 2, so changing that constant also
     * changes what installs that never saved a sort type read.
     */
    @DefaultInt(SortByEvent.SORT_BY_A_TO_Z)
    int exerciseSortType();

    /**
     * The favourite-modified keys differ in type: classes, clubs and virtual classes use int,
     * while exercises use long, so each must be read and written with its own type.
     */
    @DefaultInt(0)
    int favouriteClassesModified();

    @DefaultString("")
    String favouriteClasses();

    @DefaultString("")
    String favouriteClubs();

    @DefaultInt(0)
    int favouriteClubModified();

    @DefaultLong(0l)
    long favouriteExerciseModified();

    @DefaultString("")
    String favouriteExercises();

    @DefaultString("")
    String filteredClassGoals();

    @DefaultString("")
    String filteredClassType();

    @DefaultString("")
    String filteredClubs();

    /**
     * Defaults to -1 rather than 0, so an unwritten count can be told from a stored zero;
     * filteredLastCount does the same under its own key.
     */
    @DefaultInt(-1)
    int filteredClassLastCount();

    /**
     * With min 0 and max 90, the unsaved class-duration range is 0 to 90. The similarly named
     * filteredMin/MaxClassDuration pair is a separate key pair whose unsaved range is 0 to 120.
     */
    @DefaultInt(0)
    int filteredClassMinClassDuration();

    @DefaultInt(90)
    int filteredClassMaxClassDuration();

    @DefaultInt(0)
    int filteredMinClassDuration();

    @DefaultInt(120)
    int filteredMaxClassDuration();

    @DefaultString("")
    String filteredEquipmentType();

    @DefaultString("")
    String filteredExerciseGoal();

    @DefaultString("")
    String filteredExerciseMuscle();

    @DefaultString("")
    String filteredExerciseTrainingType();

    @DefaultString("")
    String filteredExerciseType();

    @DefaultString("")
    String filteredLanguageType();

    /**
     * The unsaved exercise range is 1 to 10; the class skill range uses the same 1 to 10 defaults
     * under its own keys.
     */
    @DefaultInt(1)
    int filteredExerciseMinRange();

    @DefaultInt(10)
    int filteredExerciseMaxRange();

    @DefaultInt(1)
    int filteredClassSkillMinRange();

    @DefaultInt(10)
    int filteredClassSkillMaxRange();

    @DefaultInt(-1)
    int filteredLastCount();

    @DefaultString("")
    String filteredProviderName();

    @DefaultString("")
    String filteredTiers();

    /**
     * Both timetable bounds default to -1, so a stored 0 and an unset bound read differently.
     */
    @DefaultInt(-1)
    int filteredTimetableStartTime();

    @DefaultInt(-1)
    int filteredTimetableEndTime();

    @DefaultString("")
    String gender();

    @DefaultBoolean(false)
    boolean hasWorkouts();

    @DefaultBoolean(false)
    boolean hasSkipped();

    @DefaultBoolean(false)
    boolean subscribed();

    @DefaultBoolean(false)
    boolean hasSetWorkoutDimension();

    @DefaultBoolean(false)
    boolean hasSetMembershipDimension();

    @DefaultBoolean(false)
    boolean hasSetProfileDimension();

    @DefaultFloat(0f)
    float height();

    @DefaultString("")
    String homeClub();

    /**
     * Coordinates are stored as strings. The default "0.0" parses as a number, whereas the empty
     * default of other string keys would make Double.parseDouble throw.
     */
    @DefaultString("0.0")
    String lastKnownLatitude();

    @DefaultString("0.0")
    String lastKnownLongitude();

    @DefaultString("")
    String joinDate();

    @DefaultBoolean(true)
    boolean shouldStartEntitlmentJobForFirstTime();

    @DefaultBoolean(false)
    boolean generateCF();

    @DefaultBoolean(true)
    boolean generateWorkoutSkipped();

    @DefaultBoolean(false)
    boolean generateWorkoutHide();

    @DefaultBoolean(false)
    boolean dashboardHinted();

    @DefaultBoolean(false)
    boolean hasOnboarded();

    @DefaultBoolean(false)
    boolean classTypeViewed();

    /**
     * Only the first of the three week-tab flags defaults to true, so before any write exactly one
     * of them reads true; nothing here ties the three together, so each is written separately.
     */
    @DefaultBoolean(true)
    boolean isWeekTypeWeekTab1();

    @DefaultBoolean(false)
    boolean isWeekTypeWeekTab2();

    @DefaultBoolean(false)
    boolean isWeekTypeWeekTab3();

    @DefaultString("")
    String locationCountryCode();

    /**
     * All six week and day hide flags default to true, and each keeps reading true until false is
     * stored for that key.
     */
    @DefaultBoolean(true)
    boolean hideTrainingTimeWeek();

    @DefaultBoolean(true)
    boolean hideStepsWeek();

    @DefaultBoolean(true)
    boolean hideActiveCalorieBurnWeek();

    @DefaultBoolean(true)
    boolean hideTrainingTimeDay();

    @DefaultBoolean(true)
    boolean hideStepsDay();

    @DefaultBoolean(true)
    boolean hideActiveCalorieBurnDay();

    @DefaultLong(0l)
    long lastOnline();

    @DefaultBoolean(true)
    boolean enableNotifications();

    @DefaultBoolean(true)
    boolean enableSound();

    @DefaultString("")
    String memberEmail();

    @DefaultString("")
    String memberFirstName();

    @DefaultString("")
    String memberLastName();

    @DefaultString("")
    String memberName();

    @DefaultString("")
    String membershipNumber();

    @DefaultString("")
    String activeDownloadHash();

    @DefaultBoolean(false)
    boolean hideNearestCard();

    @DefaultBoolean(true)
    boolean hidePlanComplete();

    @DefaultBoolean(false)
    boolean hideMembershipCard();

    /**
     * An unset key reads "CardView", not the empty string that most other string keys return.
     */
    @DefaultString("CardView")
    String switchViews();

    @DefaultLong(0L)
    long workoutDownloadJob();

    @DefaultInt(0)
    int versionCode();

    @DefaultBoolean(false)
    boolean reminderIsSet();

    @DefaultBoolean(false)
    boolean hasSeenDashboardGuide();

    @DefaultBoolean(false)
    boolean hasSeenPerformWorkoutGuide();

    @DefaultBoolean(false)
    boolean hasSeenActiveCalorieGuide();

    @DefaultBoolean(false)
    boolean hasSeenSkillGraphGuide();

    @DefaultBoolean(false)
    boolean hasSeenIntensityGuide();

    @DefaultBoolean(false)
    boolean consumedFreeTrail();

    @DefaultBoolean(true)
    boolean inAppByPassed();

    @DefaultBoolean(false)
    boolean isClassFavSyncd();

    @DefaultBoolean(false)
    boolean isClubFavSyncd();

    @DefaultBoolean(false)
    boolean isExerciseFavSyncd();

    @DefaultBoolean(false)
    boolean isLocaleChangeServiceRunning();

    @DefaultString("")
    String onDemandPromoVideoURL();

    @DefaultBoolean(false)
    boolean isOnDemandSubscriptionPurchased();

    @DefaultBoolean(false)
    boolean isVirtualClassFavSyncd();

    @DefaultString("")
    String profileImageUrl();

    @DefaultInt(0)
    int favouriteVirtualClassesModified();

    @DefaultString("")
    String favouriteVirtualClasses();

    @DefaultBoolean(true)
    boolean virtualClassesOpenedFirstTime();

    @DefaultBoolean(false)
    boolean hasSeenReplaceExerciseGuide();

    @DefaultBoolean(true)
    boolean lifestyleTrackingSkipped();

    @DefaultBoolean(true)
    boolean activeCalorieTrackingSkipped();

    @DefaultBoolean(false)
    boolean isVirtualClassFavOrLogged();

    @DefaultString("")
    String subscriptionStartDate();

    @DefaultFloat(-20f)
    float restFactor();

    @DefaultBoolean(true)
    boolean addEventsToCalendar();

    @DefaultString("")
    String selectedLanguageCode();

    @DefaultInt(0)
    int stepCount();

    @DefaultBoolean(true)
    boolean animateSteps();

    @DefaultBoolean(true)
    boolean animateCalories();

    @DefaultBoolean(true)
    boolean animatePlan();

    @DefaultBoolean(true)
    boolean animateTrainingTime();

    @DefaultLong(0L)
    long latestStepTimeStamp();

    @DefaultString("")
    String workoutProgress();

    @DefaultBoolean(false)
    boolean callGoogleFitSync();

    @DefaultFloat(0f)
    float weight();

    @DefaultBoolean(false)
    boolean hasUsedBuildWorkoutWidget();

    @DefaultString("")
    String userId();

    /**
     * Because the method name is the stored key, the capital S is part of the key and must be
     * matched exactly.
     */
    @DefaultString("")
    String SystemConfigurationJSONString();

    @DefaultString("")
    String systemEntitlements();

    @DefaultString("")
    String userEntitlements();

    @DefaultString("")
    String timetabledClubs();

    @DefaultString("")
    String viewedHints();
}
