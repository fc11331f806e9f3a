// Stand-in for the Localytics analytics and push SDK (com.localytics.android.Localytics), which
// is not served here. Plain stand-in: nothing is sent anywhere. Custom dimensions are held in
// memory so that getCustomDimension reads back what setCustomDimension stored.
package com.localytics.android;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends nothing: custom dimensions stay in a static map for read-back, and other calls at most log
 * a debug line, only when logging is enabled.
 */
public final class Localytics {

    public enum ProfileScope {
        ORGANIZATION
    }

    private static final String TAG = "Localytics";
    private static final Map<Integer, String> customDimensions = new HashMap<Integer, String>();
    private static boolean loggingEnabled;

    private Localytics() {
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void autoIntegrate(Application application) {
        log("autoIntegrate");
    }

    /**
     * Unlike the Localytics SDK, which uploads stored data to its servers, this only logs.
     */
    public static void upload() {
        log("upload");
    }

    public static void tagEvent(String eventName) {
        tagEvent(eventName, null);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        log("tagEvent " + eventName + " " + attributes);
    }

    public static synchronized void setCustomDimension(int dimension, String value) {
        customDimensions.put(dimension, value);
    }

    public static synchronized String getCustomDimension(int dimension) {
        return customDimensions.get(dimension);
    }

    public static void setCustomerId(String customerId) {
        log("setCustomerId " + customerId);
    }

    public static void setCustomerEmail(String email) {
        log("setCustomerEmail " + email);
    }

    public static void setCustomerFirstName(String firstName) {
        log("setCustomerFirstName " + firstName);
    }

    public static void setCustomerLastName(String lastName) {
        log("setCustomerLastName " + lastName);
    }

    public static void setProfileAttribute(String attributeName, String attributeValue, ProfileScope scope) {
        log("setProfileAttribute " + attributeName + "=" + attributeValue + " (" + scope + ")");
    }

    public static void tagPushReceivedEvent(Bundle data) {
        log("tagPushReceivedEvent");
    }

    public static void handlePushNotificationOpened(Intent intent) {
        log("handlePushNotificationOpened");
    }

    private static void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }
}
