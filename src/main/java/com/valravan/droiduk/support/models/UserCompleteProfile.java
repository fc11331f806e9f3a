package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * Profile returned by the lifestyle profile update. It is only passed on in
 * LifeStyleProfileUpdatedEvent; no caller reads a field of it.
 */
public class UserCompleteProfile implements Serializable {
}
