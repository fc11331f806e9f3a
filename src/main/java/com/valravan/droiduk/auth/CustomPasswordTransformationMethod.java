/*
 * Password transformation with no overrides, behaving exactly like PasswordTransformationMethod.
 */
package com.valravan.droiduk.auth;

import android.text.method.PasswordTransformationMethod;

public class CustomPasswordTransformationMethod extends PasswordTransformationMethod {
}
