/*
 * Carries a success flag together with a UserCompleteProfile, both fixed at construction. Nothing
 * checks the profile against the flag.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.UserCompleteProfile;

public class LifeStyleProfileUpdatedEvent
{
    boolean success;
    UserCompleteProfile userCompleteProfile;

    public LifeStyleProfileUpdatedEvent(boolean success, UserCompleteProfile userCompleteProfile)
    {
        this.success = success;
        this.userCompleteProfile = userCompleteProfile;
    }

    public boolean isSuccess() {
        return success;
    }

    public UserCompleteProfile getUserCompleteProfile() {
        return userCompleteProfile;
    }
}
