package com.valravan.droiduk.support.models;

/**
 * Body of the forgot-password reply. Only its presence is checked, so it carries no field.
 */
public class ForgotPassword {
}
