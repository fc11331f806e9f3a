// Stand-in for io.fabric.sdk.android.Fabric, which starts crash reporting kits and is not served
// here. Plain stand-in: the kits are not started and nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
