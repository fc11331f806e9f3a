/*
 * Application subclass that stores itself in a static field from its constructor, so getInstance
 * returns null until the platform creates the application. It turns LeakCanary off by returning
 * the disabled watcher.
 */
package com.valravan.droiduk.support;

import com.squareup.leakcanary.RefWatcher;

/**
 * Application class used to override methods for Application Context
 *
 */
public class ValraVanApplication extends BaseApplication {
    private static ValraVanApplication instance;

    public ValraVanApplication(){
        instance = this;
    }

    @Override
    protected RefWatcher installLeakCanary() {
        return RefWatcher.DISABLED;
    }

    public static ValraVanApplication getInstance(){
        return instance;
    }
}
