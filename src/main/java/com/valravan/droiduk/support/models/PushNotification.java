package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * This class holds push notification registration details
 */

public class PushNotification implements Serializable {

    /**
     * Every registration field, including templates and categories, is held as a single string.
     */
    private String deviceToken;
    private String platform;
    private String templates;
    private String deviceId;
    private String categories;
    private String locale;
}
