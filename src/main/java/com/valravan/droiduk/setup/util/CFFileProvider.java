/*
 * Subclasses the support-library FileProvider without adding anything.
 */
package com.valravan.droiduk.setup.util;

import android.support.v4.content.FileProvider;

public class CFFileProvider extends FileProvider {

}
