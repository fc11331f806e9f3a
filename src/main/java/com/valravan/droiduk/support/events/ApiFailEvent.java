/*
 * Carries a failure message and a critical flag, which starts as false.
 */
package com.valravan.droiduk.support.events;

public class ApiFailEvent {
    private String message;

    /**
     * Boxed Boolean, so the two-argument constructor or setIsCritical can store null, and unboxing
     * getIsCritical's result would then throw; the one-argument constructor leaves it false.
     */
    private Boolean isCritical = false;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIsCritical(Boolean isCritical) {
        this.isCritical = isCritical;
    }

    public Boolean getIsCritical() {
        return isCritical;
    }

    public String getMessage() {
        return message;
    }

    public ApiFailEvent(String message) {
        this.message = message;
    }

    public ApiFailEvent(String message, Boolean isCritical)
    {
        this.message = message;
        this.isCritical = isCritical;
    }
}
