// Stand-in for com.crashlytics.android.Crashlytics, the crash reporting kit, which is not served
// here. Plain stand-in: no crash is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
