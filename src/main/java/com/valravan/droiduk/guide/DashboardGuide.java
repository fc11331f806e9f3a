/*
 * Activity bound to the perform-guide layout that adds nothing beyond what CoreActivity provides.
 */
package com.valravan.droiduk.guide;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_perform_guide)
public class DashboardGuide extends CoreActivity {

}
