/*
 * Holds the app's shared constants in one static class: entitlement names, an OAuth redirect
 * address, exercise type codes and defaults, tracking type codes, access levels, per-environment
 * URL, key and secret groups, an activity request code and a reminder hour. No logic lives here,
 * so code reads these fields directly. Constants that share a number are told apart only by how
 * callers use them.
 */
package com.valravan.droiduk.support;


public class EnvironmentConfiguration {

    public static final int DEFAULT_VERSION_CODE = 0;
    /**
     * Java's String.equals is case-sensitive, so any change in the case or spelling of these names
     * changes what they match.
     */
    public static final String ENTITLEMENT_BOOKING = "Bookings";
    public static final String ENTITLEMENT_CLUB = "Club";
    public static final String ENTITLEMENT_CLASSES = "Classes";
    public static final String ENTITLEMENT_ACCOUNT = "Account";
    public static final String ENTITLEMENT_CUSTOMFIT = "CustomFit";
    public static final String ENTITLEMENT_ONDEMAND = "OnDemandClasses";



    /**
     * OAuth servers compare the redirect URI exactly with the one registered for the client, so
     * any change here has to be made there as well.
     */
    public static final String OAUTH_REDIRECT = "sampleapp://api/authentiction-callback";

    public static final int CLASS_DEFAULT_DURATION_MIN = 30;

    /**
     * Exercise type codes are spaced by 10 and must stay distinct from each other, or comparisons
     * against them cannot tell the types apart.
     */
    public static final int EXERCISE_SEC_TYPE = 10;
    public static final int EXERCISE_MIN_TYPE = 20;

    public static final int EXERCISE_REP_TYPE = 30;
    /**
     * This constant and EXERCISE_SET_TIME_PER_REP_DEFAULT are separate fields that both hold 3, so
     * changing one leaves the other as it is.
     */
    public static final int EXERCISE_REP_DURATION = 3;

    public static final int EXERCISE_METER_TYPE = 40;
    public static final int EXERCISE_SET_TIME_PER_REP_DEFAULT = 3;
    //Number of days for which workout is new
    public static final int WORKOUT_NEW_TAG_NO_DAYS = 7;

    //Number of days for which exercise is new
    public static final int EXERCISES_NEW_TAG_NO_DAYS = 30;

    public static final int EXERCISE_DEFAULT_DURATION = 60; // seconds
    public static final int EXERCISE_DEFAULT_REPS = 10;
    public static final int EXERCISE_DEFAULT_REST = 30; // seconds
    public static final int EXERCISE_DEFAULT_NUM_SETS = 3;

    /**
     * Tracking type codes hold one value from 3 to 7 for each kind, so a new kind needs a number
     * not already used here.
     */
    public static final int WORKOUT_TRACKING_TYPE = 3;
    public static final int CLASS_TRACKING_TYPE = 4;
    public static final int CHALLENGE_TRACKING_TYPE = 5;
    public static final int VIRTUAL_CLASS_TRACKING_TYPE = 6;
    public static final int PREMIUM_PLAN_TRACKING_TYPE = 7;

    /**
     * These three values form one set of levels. NONE holds 0, the same number as
     * DEFAULT_VERSION_CODE, but the two are separate constants.
     */
    public static final int NONE = 0;
    public static final int FREE_FOR_ALL = 50;
    public static final int FREE_FOR_MEMBERS = 100;

    /**
     * Each environment is a URL, KEY and SECRET group that shares one name prefix.
     */
    public static final String LIVE_URL = "https://live.api.example";
    public static final String LIVE_KEY = "CLIENT_KEY_PLACEHOLDER_1";
    public static final String LIVE_SECRET = "CLIENT_SECRET_PLACEHOLDER_1";

    public static final String STAGING_URL = "https://staging.api.example";
    public static final String STAGING_KEY = "CLIENT_KEY_PLACEHOLDER_1";
    public static final String STAGING_SECRET = "CLIENT_SECRET_PLACEHOLDER_1";

    public static final String DEV_URL = "http://dev.example";
    public static final String DEV_KEY = "CLIENT_KEY_PLACEHOLDER_2";
    public static final String DEV_SECRET = "CLIENT_SECRET_PLACEHOLDER_2";

    public static final String DEV_CFL_URL = "http://dev2.example";
    public static final String DEV_CFL_KEY = "CLIENT_KEY_PLACEHOLDER_2";
    public static final String DEV_CFL_SECRET = "CLIENT_SECRET_PLACEHOLDER_2";

    public static final String TESTING_URL = "https://testing.api.example";
    public static final String TESTING_KEY = "CLIENT_KEY_PLACEHOLDER_3";
    public static final String TESTING_SECRET = "CLIENT_SECRET_PLACEHOLDER_3";

    public static final String TESTING_GERMAN_URL = "http://integration.example";
    public static final String TESTING_GERMAN_KEY = "CLIENT_KEY_PLACEHOLDER_3";
    public static final String TESTING_GERMAN_SECRET = "CLIENT_SECRET_PLACEHOLDER_3";

    public static final String CFLTEST_URL = "http://test2.example";
    public static final String CFLTEST_KEY = "CLIENT_KEY_PLACEHOLDER_4";
    public static final String CFLTEST_SECRET = "CLIENT_SECRET_PLACEHOLDER_4";

    /**
     * Android returns this code to onActivityResult, so it must differ from the other request
     * codes the same activity uses.
     */
    public static final int REQUEST_CODE_LOCATION_SERVICES_SETTINGS = 1002;
    public static final int EVENT_REMINDER_HOUR = 20; // 8pm
}
