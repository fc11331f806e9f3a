package com.valravan.droiduk.support.models;

/**
 * Body of the reset-password reply. Only its presence is checked, so it carries no field.
 */
public class ResetPasswordResponse {
}
