/*
 * Marks the hint activity for AndroidAnnotations, with activity_hint as its layout.
 */
package com.valravan.droiduk;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_hint)
public class ShowHintActivity extends CoreActivity {
}
