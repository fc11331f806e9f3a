// Stand-in for com.google.android.gms.analytics.Logger, the Google Analytics logger. Plain
// stand-in: it keeps the level it is given; the analytics stand-in logs nothing.
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
