package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * Contents of a try-a-workout push notification: the workout template to try, the notification's
 * sub text, its data value and message.
 */
public class TryWorkoutPushModel implements Serializable {

    private String templateId;
    private String subText;
    private int data;
    private String message;

    public TryWorkoutPushModel(String templateId, String subText, int data, String message) {
        this.templateId = templateId;
        this.subText = subText;
        this.data = data;
        this.message = message;
    }

    public String getTemplateId() {
        return templateId;
    }
}
