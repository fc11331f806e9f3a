/*
 * Exposes the app's default SharedPreferences file as typed fields, one reader and one writer per
 * key. ValraVanPreferences_ wraps the store, and each reader method returns a field object bound
 * to a key and to the value it yields while that key is unset; callers read through that object.
 * edit() opens a ValraVanPreferencesEditor_ over the same store, and its methods return editor
 * fields that stage a put or remove and hand the editor back so calls chain. Staged changes reach
 * the store only when the editor's apply() runs, so the order is edit(), any number of field
 * writes, then apply(). Neither class keeps values of its own; the preference file is the only
 * shared state.
 */
package com.valravan.droiduk.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed access to the app's preference store. Each reader method pairs a key with the value
 * returned while that key is absent, and each method of ValraVanPreferencesEditor_ names the
 * same key for writing. The key string is the stored identity: renaming it orphans the old value
 * and the new key reads as its default, so reader and editor strings must stay identical. A
 * default is never written back to the store, so changing one changes behaviour on every install
 * that has not yet stored that key. Changing the value type of an existing key, for example int to
 * long, makes reads of values already on a device fail, because Android's typed getters throw
 * ClassCastException on a type mismatch.
 */
public final class ValraVanPreferences_
    extends SharedPreferencesHelper
{


    /**
     * Every instance built from any Context of the app reaches the same default preferences file,
     * so a value written through one instance is read by every other instance.
     */
    public ValraVanPreferences_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Returns a new editor on each call, with its own batch of staged writes. Writes staged on one
     * editor are not seen by reads or by another editor until that editor's apply() runs, and an
     * editor dropped without apply() changes nothing.
     */
    public ValraVanPreferencesEditor_ edit() {
        return new ValraVanPreferencesEditor_(getSharedPreferences());
    }

    /**
     * Reads an empty string while unset, so a stored empty hash and an absent one read alike;
     * reading "" cannot show whether the key was ever written.
     */
    public StringPrefField activeDownloadHash() {
        return stringField("activeDownloadHash", "");
    }

    /**
     * Reads true until false is stored. animateSteps, animateCalories and animatePlan share this
     * default, so all four read true on a fresh install.
     */
    public BooleanPrefField animateTrainingTime() {
        return booleanField("animateTrainingTime", true);
    }

    public BooleanPrefField animateSteps() {
        return booleanField("animateSteps", true);
    }

    public BooleanPrefField animateCalories() {
        return booleanField("animateCalories", true);
    }

    public BooleanPrefField animatePlan() {
        return booleanField("animatePlan", true);
    }

    /**
     * Reads 0L while unset, so an unset key cannot be told apart from a stored 0.
     */
    public LongPrefField lastOnline() {
        return longField("lastOnline", 0L);
    }

    /**
     * Stored as a long. Any comparison a caller makes against it sees 0 on a fresh install, which
     * is below every positive millisecond count.
     */
    public LongPrefField dismissUntilMillis() {
        return longField("dismissUntilMillis", 0L);
    }

    /**
     * Also a long that defaults to 0, so a stored job value of 0 and no stored value read the
     * same.
     */
    public LongPrefField workoutDownloadJob() {
        return longField("workoutDownloadJob", 0L);
    }

    /**
     * Both entitlement keys hold free text that defaults to empty. Whatever format callers store,
     * they must accept "" as the fresh-install value.
     */
    public StringPrefField userEntitlements() {
        return stringField("userEntitlements", "");
    }

    public StringPrefField systemEntitlements() {
        return stringField("systemEntitlements", "");
    }

    /**
     * Reads true on a fresh install. It reads true again after its key is removed, because removal
     * brings back this default rather than storing false.
     */
    public BooleanPrefField shouldStartEntitlmentJobForFirstTime() {
        return booleanField("shouldStartEntitlmentJobForFirstTime", true);
    }

    /**
     * userId and the member text keys below, through joinDate, all read "" while unset. Writing ""
     * and removing the key therefore give the same read result.
     */
    public StringPrefField userId() {
        return stringField("userId", "");
    }

    public StringPrefField memberName() {
        return stringField("memberName", "");
    }

    public StringPrefField memberFirstName() {
        return stringField("memberFirstName", "");
    }

    public StringPrefField memberLastName() {
        return stringField("memberLastName", "");
    }

    public StringPrefField memberEmail() {
        return stringField("memberEmail", "");
    }

    public StringPrefField membershipNumber() {
        return stringField("membershipNumber", "");
    }

    public StringPrefField homeClub() {
        return stringField("homeClub", "");
    }

    public StringPrefField countryCode() {
        return stringField("countryCode", "");
    }

    public StringPrefField locationCountryCode() {
        return stringField("locationCountryCode", "");
    }

    /**
     * Held as text rather than as a number, so any date parsing, and the format it expects, belong
     * to the callers.
     */
    public StringPrefField joinDate() {
        return stringField("joinDate", "");
    }

    /**
     * The flags from here through hasOnboarded read false until true is stored. Removing one
     * returns it to false.
     */
    public BooleanPrefField dashboardHinted() {
        return booleanField("dashboardHinted", false);
    }

    public BooleanPrefField hasUsedBuildWorkoutWidget() {
        return booleanField("hasUsedBuildWorkoutWidget", false);
    }

    public BooleanPrefField classTypeViewed() {
        return booleanField("classTypeViewed", false);
    }

    public BooleanPrefField hasOnboarded() {
        return booleanField("hasOnboarded", false);
    }

    /**
     * This key and the favourite lists below each store a whole collection as one string. The
     * store does no merging, so each put replaces the entire previous value.
     */
    public StringPrefField bookedClasses() {
        return stringField("bookedClasses", "");
    }

    public StringPrefField favouriteClasses() {
        return stringField("favouriteClasses", "");
    }

    public StringPrefField cachedWorkouts() {
        return stringField("cachedWorkouts", "");
    }

    /**
     * This key is an int, while favouriteExerciseModified is a long. Each key must be written
     * through the editor method of the same type as its reader.
     */
    public IntPrefField favouriteClassesModified() {
        return intField("favouriteClassesModified", 0);
    }

    public StringPrefField favouriteClubs() {
        return stringField("favouriteClubs", "");
    }

    public StringPrefField timetabledClubs() {
        return stringField("timetabledClubs", "");
    }

    public StringPrefField favouriteExercises() {
        return stringField("favouriteExercises", "");
    }

    public StringPrefField viewedHints() {
        return stringField("viewedHints", "");
    }

    public BooleanPrefField reminderIsSet() {
        return booleanField("reminderIsSet", false);
    }

    /**
     * Unlike the flags just above, the three settings from here to enableSound read true until
     * false is stored.
     */
    public BooleanPrefField addEventsToCalendar() {
        return booleanField("addEventsToCalendar", true);
    }

    public BooleanPrefField enableNotifications() {
        return booleanField("enableNotifications", true);
    }

    public BooleanPrefField enableSound() {
        return booleanField("enableSound", true);
    }

    /**
     * Reads -1 while unset, as does filteredTimetableEndTime. A stored -1 cannot be told apart
     * from an unset key.
     */
    public IntPrefField filteredTimetableStartTime() {
        return intField("filteredTimetableStartTime", -1);
    }

    public IntPrefField filteredTimetableEndTime() {
        return intField("filteredTimetableEndTime", -1);
    }

    /**
     * The exercise and class filter strings read "" while unset, and each put replaces the whole
     * stored filter text.
     */
    public StringPrefField filteredExerciseMuscle() {
        return stringField("filteredExerciseMuscle", "");
    }

    public StringPrefField filteredExerciseGoal() {
        return stringField("filteredExerciseGoal", "");
    }

    public StringPrefField filteredExerciseType() {
        return stringField("filteredExerciseType", "");
    }

    public StringPrefField filteredExerciseTrainingType() {
        return stringField("filteredExerciseTrainingType", "");
    }

    public StringPrefField filteredClassGoals() {
        return stringField("filteredClassGoals", "");
    }

    public StringPrefField filteredClubs() {
        return stringField("filteredClubs", "");
    }

    public StringPrefField filteredTiers() {
        return stringField("filteredTiers", "");
    }

    /**
     * The exercise range reads 1 to 10 while unset. Min and max are separate keys with no check
     * between them, so writing a min of 12 alone leaves a read range of 12 to 10.
     */
    public IntPrefField filteredExerciseMinRange() {
        return intField("filteredExerciseMinRange", 1);
    }

    public IntPrefField filteredExerciseMaxRange() {
        return intField("filteredExerciseMaxRange", 10);
    }

    /**
     * The duration bounds read 0 and 120 while unset. They are separate keys from the class
     * duration bounds further down, which default to 0 and 90.
     */
    public IntPrefField filteredMinClassDuration() {
        return intField("filteredMinClassDuration", 0);
    }

    public IntPrefField filteredMaxClassDuration() {
        return intField("filteredMaxClassDuration", 120);
    }

    /**
     * Reads -1 while unset, the same as filteredClassLastCount; a stored -1 reads the same as no
     * value.
     */
    public IntPrefField filteredLastCount() {
        return intField("filteredLastCount", -1);
    }

    /**
     * Reads 0 while unset, so a stored result ID of 0 cannot be told apart from none.
     */
    public IntPrefField activeWorkoutResultID() {
        return intField("activeWorkoutResultID", 0);
    }

    public StringPrefField workoutProgress() {
        return stringField("workoutProgress", "");
    }

    /**
     * The only reader here whose text default is a word. It reads "CardView" while unset, so a
     * caller comparing against that string matches on a fresh install.
     */
    public StringPrefField switchViews() {
        return stringField("switchViews", "CardView");
    }

    /**
     * Reads 2 while unset. A stored number comes back exactly as written, with no range check
     * here.
     */
    public IntPrefField exerciseSortType() {
        return intField("exerciseSortType", 2);
    }

    /**
     * generateWorkoutSkipped, lifestyleTrackingSkipped and activeCalorieTrackingSkipped read true
     * while unset, whereas generateWorkoutHide and generateCF read false.
     */
    public BooleanPrefField generateWorkoutSkipped() {
        return booleanField("generateWorkoutSkipped", true);
    }

    public BooleanPrefField generateWorkoutHide() {
        return booleanField("generateWorkoutHide", false);
    }

    public BooleanPrefField lifestyleTrackingSkipped() {
        return booleanField("lifestyleTrackingSkipped", true);
    }

    public BooleanPrefField activeCalorieTrackingSkipped() {
        return booleanField("activeCalorieTrackingSkipped", true);
    }

    public BooleanPrefField generateCF() {
        return booleanField("generateCF", false);
    }

    /**
     * Held as text that reads "" while unset, so any parsing of it must accept the empty case.
     */
    public StringPrefField dob() {
        return stringField("dob", "");
    }

    public StringPrefField gender() {
        return stringField("gender", "");
    }

    /**
     * weight and height both read 0.0f while unset, so arithmetic that divides by either must
     * handle zero on a fresh install.
     */
    public FloatPrefField weight() {
        return floatField("weight", 0.0f);
    }

    public FloatPrefField height() {
        return floatField("height", 0.0f);
    }

    /**
     * Stored as an int, so the largest value it can hold is 2147483647.
     */
    public IntPrefField stepCount() {
        return intField("stepCount", 0);
    }

    public BooleanPrefField hasSkipped() {
        return booleanField("hasSkipped", false);
    }

    /**
     * Reads -20f while unset, the only negative float default in this class. A stored value is
     * returned as written, with no range applied.
     */
    public FloatPrefField restFactor() {
        return floatField("restFactor", -20f);
    }

    /**
     * Tab1 reads true and Tab2 and Tab3 read false while unset, so exactly one of the three is
     * true on a fresh install. Nothing here keeps them exclusive after writes; putting all three
     * through one editor before apply() keeps readers from seeing a mixed state.
     */
    public BooleanPrefField isWeekTypeWeekTab1() {
        return booleanField("isWeekTypeWeekTab1", true);
    }

    public BooleanPrefField isWeekTypeWeekTab2() {
        return booleanField("isWeekTypeWeekTab2", false);
    }

    public BooleanPrefField isWeekTypeWeekTab3() {
        return booleanField("isWeekTypeWeekTab3", false);
    }

    public BooleanPrefField hasSeenPerformWorkoutGuide() {
        return booleanField("hasSeenPerformWorkoutGuide", false);
    }

    public LongPrefField latestStepTimeStamp() {
        return longField("latestStepTimeStamp", 0L);
    }

    public BooleanPrefField callGoogleFitSync() {
        return booleanField("callGoogleFitSync", false);
    }

    public BooleanPrefField hasSeenDashboardGuide() {
        return booleanField("hasSeenDashboardGuide", false);
    }

    public BooleanPrefField hasSeenReplaceExerciseGuide() {
        return booleanField("hasSeenReplaceExerciseGuide", false);
    }

    public BooleanPrefField hasSeenSkillGraphGuide() {
        return booleanField("hasSeenSkillGraphGuide", false);
    }

    public BooleanPrefField hasSeenIntensityGuide() {
        return booleanField("hasSeenIntensityGuide", false);
    }

    /**
     * Coordinates are held as text, with "0.0" as the unset value. A caller that parses them with
     * Double.parseDouble gets 0.0, not the NumberFormatException that an empty string would raise.
     */
    public StringPrefField lastKnownLatitude() {
        return stringField("lastKnownLatitude", "0.0");
    }

    public StringPrefField lastKnownLongitude() {
        return stringField("lastKnownLongitude", "0.0");
    }

    public BooleanPrefField hideMembershipCard() {
        return booleanField("hideMembershipCard", false);
    }

    public BooleanPrefField hideNearestCard() {
        return booleanField("hideNearestCard", false);
    }

    /**
     * Reads 0 until a code is stored, which is below any positive number a caller compares it
     * with.
     */
    public IntPrefField versionCode() {
        return intField("versionCode", 0);
    }

    /**
     * The seven hide flags from here to hidePlanComplete read true while unset. hideMembershipCard
     * and hideNearestCard above read false instead.
     */
    public BooleanPrefField hideTrainingTimeDay() {
        return booleanField("hideTrainingTimeDay", true);
    }

    public BooleanPrefField hideTrainingTimeWeek() {
        return booleanField("hideTrainingTimeWeek", true);
    }

    public BooleanPrefField hideStepsDay() {
        return booleanField("hideStepsDay", true);
    }

    public BooleanPrefField hideStepsWeek() {
        return booleanField("hideStepsWeek", true);
    }

    public BooleanPrefField hideActiveCalorieBurnDay() {
        return booleanField("hideActiveCalorieBurnDay", true);
    }

    public BooleanPrefField hideActiveCalorieBurnWeek() {
        return booleanField("hideActiveCalorieBurnWeek", true);
    }

    public BooleanPrefField hidePlanComplete() {
        return booleanField("hidePlanComplete", true);
    }

    /**
     * Persisted like every other key, so a stored true outlives the process. If the process ends
     * before false is written, the next start still reads true.
     */
    public BooleanPrefField isLocaleChangeServiceRunning() {
        return booleanField("isLocaleChangeServiceRunning", false);
    }

    public BooleanPrefField hasSeenActiveCalorieGuide() {
        return booleanField("hasSeenActiveCalorieGuide", false);
    }

    public StringPrefField profileImageUrl() {
        return stringField("profileImageUrl", "");
    }

    public BooleanPrefField hasSetWorkoutDimension() {
        return booleanField("hasSetWorkoutDimension", false);
    }

    public BooleanPrefField hasSetProfileDimension() {
        return booleanField("hasSetProfileDimension", false);
    }

    public BooleanPrefField hasSetMembershipDimension() {
        return booleanField("hasSetMembershipDimension", false);
    }

    /**
     * The class skill range reads 1 to 10 and the class duration range reads 0 to 90 while unset.
     * As with the exercise range, min and max are stored separately and never checked against each
     * other.
     */
    public IntPrefField filteredClassSkillMinRange() {
        return intField("filteredClassSkillMinRange", 1);
    }

    public IntPrefField filteredClassSkillMaxRange() {
        return intField("filteredClassSkillMaxRange", 10);
    }

    public IntPrefField filteredClassMinClassDuration() {
        return intField("filteredClassMinClassDuration", 0);
    }

    public IntPrefField filteredClassMaxClassDuration() {
        return intField("filteredClassMaxClassDuration", 90);
    }

    public StringPrefField filteredProviderName() {
        return stringField("filteredProviderName", "");
    }

    public StringPrefField filteredEquipmentType() {
        return stringField("filteredEquipmentType", "");
    }

    public StringPrefField filteredClassType() {
        return stringField("filteredClassType", "");
    }

    public StringPrefField filteredLanguageType() {
        return stringField("filteredLanguageType", "");
    }

    public IntPrefField filteredClassLastCount() {
        return intField("filteredClassLastCount", -1);
    }

    public StringPrefField favouriteVirtualClasses() {
        return stringField("favouriteVirtualClasses", "");
    }

    public IntPrefField favouriteVirtualClassesModified() {
        return intField("favouriteVirtualClassesModified", 0);
    }

    public BooleanPrefField applyToAllSets() {
        return booleanField("applyToAllSets", true);
    }

    /**
     * Reads true until false is stored, so the first read on a fresh install sees true.
     */
    public BooleanPrefField virtualClassesOpenedFirstTime() {
        return booleanField("virtualClassesOpenedFirstTime", true);
    }

    public BooleanPrefField hasWorkouts() {
        return booleanField("hasWorkouts", false);
    }

    public BooleanPrefField consumedFreeTrail() {
        return booleanField("consumedFreeTrail", false);
    }

    /**
     * Reads false until a purchase writes true: a fresh install is not subscribed.
     */
    public BooleanPrefField subscribed() {
        return booleanField("subscribed", false);
    }

    /**
     * Reads true while unset, the opposite default from subscribed above, so removing this key
     * makes it read true again.
     */
    public BooleanPrefField inAppByPassed() {
        return booleanField("inAppByPassed", true);
    }

    public StringPrefField activePlanTag() {
        return stringField("activePlanTag", "");
    }

    public StringPrefField activePlanName() {
        return stringField("activePlanName", "");
    }

    public BooleanPrefField isOnDemandSubscriptionPurchased() {
        return booleanField("isOnDemandSubscriptionPurchased", false);
    }

    /**
     * Stored as a long, while favouriteClubModified below and favouriteClassesModified are ints. A
     * value written through an int editor field cannot be read back through this long reader.
     */
    public LongPrefField favouriteExerciseModified() {
        return longField("favouriteExerciseModified", 0L);
    }

    public IntPrefField favouriteClubModified() {
        return intField("favouriteClubModified", 0);
    }

    public StringPrefField selectedLanguageCode() {
        return stringField("selectedLanguageCode", "");
    }

    /**
     * Holds configuration as text. The unset value "" is not valid JSON, so a caller that passes
     * it to org.json's JSONObject gets a JSONException on a fresh install.
     */
    public StringPrefField SystemConfigurationJSONString() {
        return stringField("SystemConfigurationJSONString", "");
    }

    public StringPrefField subscriptionStartDate() {
        return stringField("subscriptionStartDate", "");
    }

    public StringPrefField onDemandPromoVideoURL() {
        return stringField("onDemandPromoVideoURL", "");
    }

    /**
     * The four Syncd flags and isVirtualClassFavOrLogged read false while unset.
     */
    public BooleanPrefField isClassFavSyncd() {
        return booleanField("isClassFavSyncd", false);
    }

    public BooleanPrefField isClubFavSyncd() {
        return booleanField("isClubFavSyncd", false);
    }

    public BooleanPrefField isExerciseFavSyncd() {
        return booleanField("isExerciseFavSyncd", false);
    }

    public BooleanPrefField isVirtualClassFavSyncd() {
        return booleanField("isVirtualClassFavSyncd", false);
    }

    public BooleanPrefField isVirtualClassFavOrLogged() {
        return booleanField("isVirtualClassFavOrLogged", false);
    }

    /**
     * The write side of the same keys. Its methods take only a key, because defaults apply only to
     * reads; removing a key brings the matching reader back to its default from
     * ValraVanPreferences_.
     */
    public static final class ValraVanPreferencesEditor_
        extends EditorHelper<ValraVanPreferencesEditor_>
    {

        /**
         * Package-private, so code outside this package can get an editor only through edit(),
         * which passes in the same SharedPreferences the readers use.
         */
        ValraVanPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Each editor method returns a field whose put or remove stages a change and returns this
         * editor. This allows chains such as
         * edit().userId().put("a").hasOnboarded().put(true).apply(), where both writes take effect
         * together at apply().
         */
        public StringPrefEditorField<ValraVanPreferencesEditor_> activeDownloadHash() {
            return stringField("activeDownloadHash");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> animateTrainingTime() {
            return booleanField("animateTrainingTime");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> animateSteps() {
            return booleanField("animateSteps");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> animateCalories() {
            return booleanField("animateCalories");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> animatePlan() {
            return booleanField("animatePlan");
        }

        /**
         * Long field, so put takes a long, matching the reader's longField for this key.
         */
        public LongPrefEditorField<ValraVanPreferencesEditor_> lastOnline() {
            return longField("lastOnline");
        }

        public LongPrefEditorField<ValraVanPreferencesEditor_> dismissUntilMillis() {
            return longField("dismissUntilMillis");
        }

        public LongPrefEditorField<ValraVanPreferencesEditor_> workoutDownloadJob() {
            return longField("workoutDownloadJob");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> userEntitlements() {
            return stringField("userEntitlements");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> systemEntitlements() {
            return stringField("systemEntitlements");
        }

        /**
         * Putting false is what stops the reader's true default from showing, whereas remove()
         * restores true.
         */
        public BooleanPrefEditorField<ValraVanPreferencesEditor_> shouldStartEntitlmentJobForFirstTime() {
            return booleanField("shouldStartEntitlmentJobForFirstTime");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> userId() {
            return stringField("userId");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> memberName() {
            return stringField("memberName");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> memberFirstName() {
            return stringField("memberFirstName");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> memberLastName() {
            return stringField("memberLastName");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> memberEmail() {
            return stringField("memberEmail");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> membershipNumber() {
            return stringField("membershipNumber");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> homeClub() {
            return stringField("homeClub");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> countryCode() {
            return stringField("countryCode");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> locationCountryCode() {
            return stringField("locationCountryCode");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> joinDate() {
            return stringField("joinDate");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> dashboardHinted() {
            return booleanField("dashboardHinted");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasUsedBuildWorkoutWidget() {
            return booleanField("hasUsedBuildWorkoutWidget");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> classTypeViewed() {
            return booleanField("classTypeViewed");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasOnboarded() {
            return booleanField("hasOnboarded");
        }

        /**
         * put replaces the whole stored string. To add one item, a caller reads the current text,
         * changes it and puts the result back.
         */
        public StringPrefEditorField<ValraVanPreferencesEditor_> bookedClasses() {
            return stringField("bookedClasses");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> favouriteClasses() {
            return stringField("favouriteClasses");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> cachedWorkouts() {
            return stringField("cachedWorkouts");
        }

        /**
         * Int field, matching the reader. A value written to this key through a long field would
         * be unreadable by the int reader.
         */
        public IntPrefEditorField<ValraVanPreferencesEditor_> favouriteClassesModified() {
            return intField("favouriteClassesModified");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> favouriteClubs() {
            return stringField("favouriteClubs");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> timetabledClubs() {
            return stringField("timetabledClubs");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> favouriteExercises() {
            return stringField("favouriteExercises");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> viewedHints() {
            return stringField("viewedHints");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> reminderIsSet() {
            return booleanField("reminderIsSet");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> addEventsToCalendar() {
            return booleanField("addEventsToCalendar");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> enableNotifications() {
            return booleanField("enableNotifications");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> enableSound() {
            return booleanField("enableSound");
        }

        /**
         * Putting -1 here gives the same read result as removing the key.
         */
        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredTimetableStartTime() {
            return intField("filteredTimetableStartTime");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredTimetableEndTime() {
            return intField("filteredTimetableEndTime");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredExerciseMuscle() {
            return stringField("filteredExerciseMuscle");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredExerciseGoal() {
            return stringField("filteredExerciseGoal");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredExerciseType() {
            return stringField("filteredExerciseType");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredExerciseTrainingType() {
            return stringField("filteredExerciseTrainingType");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredClassGoals() {
            return stringField("filteredClassGoals");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredClubs() {
            return stringField("filteredClubs");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredTiers() {
            return stringField("filteredTiers");
        }

        /**
         * Writes only the minimum. The maximum is a separate key, so a range change that moves
         * both bounds needs both puts before apply().
         */
        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredExerciseMinRange() {
            return intField("filteredExerciseMinRange");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredExerciseMaxRange() {
            return intField("filteredExerciseMaxRange");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredMinClassDuration() {
            return intField("filteredMinClassDuration");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredMaxClassDuration() {
            return intField("filteredMaxClassDuration");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredLastCount() {
            return intField("filteredLastCount");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> activeWorkoutResultID() {
            return intField("activeWorkoutResultID");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> workoutProgress() {
            return stringField("workoutProgress");
        }

        /**
         * remove() returns reads to "CardView", while put("") stores an empty string that the
         * reader returns as is.
         */
        public StringPrefEditorField<ValraVanPreferencesEditor_> switchViews() {
            return stringField("switchViews");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> exerciseSortType() {
            return intField("exerciseSortType");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> generateWorkoutSkipped() {
            return booleanField("generateWorkoutSkipped");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> generateWorkoutHide() {
            return booleanField("generateWorkoutHide");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> lifestyleTrackingSkipped() {
            return booleanField("lifestyleTrackingSkipped");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> activeCalorieTrackingSkipped() {
            return booleanField("activeCalorieTrackingSkipped");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> generateCF() {
            return booleanField("generateCF");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> dob() {
            return stringField("dob");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> gender() {
            return stringField("gender");
        }

        /**
         * Float field, so put takes a float and a double value must be narrowed by the caller.
         */
        public FloatPrefEditorField<ValraVanPreferencesEditor_> weight() {
            return floatField("weight");
        }

        public FloatPrefEditorField<ValraVanPreferencesEditor_> height() {
            return floatField("height");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> stepCount() {
            return intField("stepCount");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSkipped() {
            return booleanField("hasSkipped");
        }

        /**
         * Removing this key brings reads back to -20f.
         */
        public FloatPrefEditorField<ValraVanPreferencesEditor_> restFactor() {
            return floatField("restFactor");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isWeekTypeWeekTab1() {
            return booleanField("isWeekTypeWeekTab1");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isWeekTypeWeekTab2() {
            return booleanField("isWeekTypeWeekTab2");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isWeekTypeWeekTab3() {
            return booleanField("isWeekTypeWeekTab3");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSeenPerformWorkoutGuide() {
            return booleanField("hasSeenPerformWorkoutGuide");
        }

        public LongPrefEditorField<ValraVanPreferencesEditor_> latestStepTimeStamp() {
            return longField("latestStepTimeStamp");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> callGoogleFitSync() {
            return booleanField("callGoogleFitSync");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSeenDashboardGuide() {
            return booleanField("hasSeenDashboardGuide");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSeenReplaceExerciseGuide() {
            return booleanField("hasSeenReplaceExerciseGuide");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSeenSkillGraphGuide() {
            return booleanField("hasSeenSkillGraphGuide");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSeenIntensityGuide() {
            return booleanField("hasSeenIntensityGuide");
        }

        /**
         * Takes text, so a numeric coordinate must be turned into a string before it is put, and
         * it is read back as a string.
         */
        public StringPrefEditorField<ValraVanPreferencesEditor_> lastKnownLatitude() {
            return stringField("lastKnownLatitude");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> lastKnownLongitude() {
            return stringField("lastKnownLongitude");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideMembershipCard() {
            return booleanField("hideMembershipCard");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideNearestCard() {
            return booleanField("hideNearestCard");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> versionCode() {
            return intField("versionCode");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideTrainingTimeDay() {
            return booleanField("hideTrainingTimeDay");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideTrainingTimeWeek() {
            return booleanField("hideTrainingTimeWeek");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideStepsDay() {
            return booleanField("hideStepsDay");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideStepsWeek() {
            return booleanField("hideStepsWeek");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideActiveCalorieBurnDay() {
            return booleanField("hideActiveCalorieBurnDay");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hideActiveCalorieBurnWeek() {
            return booleanField("hideActiveCalorieBurnWeek");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hidePlanComplete() {
            return booleanField("hidePlanComplete");
        }

        /**
         * Besides remove(), putting false is the only way to make the reader stop returning a
         * stored true.
         */
        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isLocaleChangeServiceRunning() {
            return booleanField("isLocaleChangeServiceRunning");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSeenActiveCalorieGuide() {
            return booleanField("hasSeenActiveCalorieGuide");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> profileImageUrl() {
            return stringField("profileImageUrl");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSetWorkoutDimension() {
            return booleanField("hasSetWorkoutDimension");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSetProfileDimension() {
            return booleanField("hasSetProfileDimension");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasSetMembershipDimension() {
            return booleanField("hasSetMembershipDimension");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredClassSkillMinRange() {
            return intField("filteredClassSkillMinRange");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredClassSkillMaxRange() {
            return intField("filteredClassSkillMaxRange");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredClassMinClassDuration() {
            return intField("filteredClassMinClassDuration");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredClassMaxClassDuration() {
            return intField("filteredClassMaxClassDuration");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredProviderName() {
            return stringField("filteredProviderName");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredEquipmentType() {
            return stringField("filteredEquipmentType");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredClassType() {
            return stringField("filteredClassType");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> filteredLanguageType() {
            return stringField("filteredLanguageType");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> filteredClassLastCount() {
            return intField("filteredClassLastCount");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> favouriteVirtualClasses() {
            return stringField("favouriteVirtualClasses");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> favouriteVirtualClassesModified() {
            return intField("favouriteVirtualClassesModified");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> applyToAllSets() {
            return booleanField("applyToAllSets");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> virtualClassesOpenedFirstTime() {
            return booleanField("virtualClassesOpenedFirstTime");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> hasWorkouts() {
            return booleanField("hasWorkouts");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> consumedFreeTrail() {
            return booleanField("consumedFreeTrail");
        }

        /**
         * remove() and put(false) read the same through subscribed(), because its default is
         * false.
         */
        public BooleanPrefEditorField<ValraVanPreferencesEditor_> subscribed() {
            return booleanField("subscribed");
        }

        /**
         * Here remove() and put(false) differ: after removal the key reads as true.
         */
        public BooleanPrefEditorField<ValraVanPreferencesEditor_> inAppByPassed() {
            return booleanField("inAppByPassed");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> activePlanTag() {
            return stringField("activePlanTag");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> activePlanName() {
            return stringField("activePlanName");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isOnDemandSubscriptionPurchased() {
            return booleanField("isOnDemandSubscriptionPurchased");
        }

        /**
         * Long field, unlike favouriteClubModified just below, which is an int.
         */
        public LongPrefEditorField<ValraVanPreferencesEditor_> favouriteExerciseModified() {
            return longField("favouriteExerciseModified");
        }

        public IntPrefEditorField<ValraVanPreferencesEditor_> favouriteClubModified() {
            return intField("favouriteClubModified");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> selectedLanguageCode() {
            return stringField("selectedLanguageCode");
        }

        /**
         * Stores the whole configuration text as one value, so a put replaces any earlier
         * configuration entirely.
         */
        public StringPrefEditorField<ValraVanPreferencesEditor_> SystemConfigurationJSONString() {
            return stringField("SystemConfigurationJSONString");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> subscriptionStartDate() {
            return stringField("subscriptionStartDate");
        }

        public StringPrefEditorField<ValraVanPreferencesEditor_> onDemandPromoVideoURL() {
            return stringField("onDemandPromoVideoURL");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isClassFavSyncd() {
            return booleanField("isClassFavSyncd");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isClubFavSyncd() {
            return booleanField("isClubFavSyncd");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isExerciseFavSyncd() {
            return booleanField("isExerciseFavSyncd");
        }

        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isVirtualClassFavSyncd() {
            return booleanField("isVirtualClassFavSyncd");
        }

        /**
         * Any new key needs a reader in the outer class and an editor method here, with the
         * identical string and the same type.
         */
        public BooleanPrefEditorField<ValraVanPreferencesEditor_> isVirtualClassFavOrLogged() {
            return booleanField("isVirtualClassFavOrLogged");
        }

    }

}
