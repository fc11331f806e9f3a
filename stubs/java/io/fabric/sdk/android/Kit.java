// Stand-in for io.fabric.sdk.android.Kit, the base type of the kits that Fabric.with starts
// (here only the Crashlytics stand-in). Plain stand-in.
package io.fabric.sdk.android;

public abstract class Kit {
}
