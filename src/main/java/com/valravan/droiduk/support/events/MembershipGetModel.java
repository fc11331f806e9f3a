package com.valravan.droiduk.support.events;

/**
 * Membership lookup reply, posted as the lookup's result: the member's first name and club on
 * success, or the error message on failure. success is not part of the reply; the job sets it.
 */
public class MembershipGetModel {

    private boolean success;
    private String errorMessage;
    private String firstName;
    private String club;

    public MembershipGetModel() {
    }

    public MembershipGetModel(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getClub() {
        return club;
    }
}
