// Stand-in for com.github.tony19.timber.loggly.LogglyTree (timber-loggly is not served here), a
// Timber tree that sends each log line to Loggly with the given token. Plain stand-in: nothing is
// sent anywhere, the lines are dropped.
package com.github.tony19.timber.loggly;

import timber.log.Timber;

public class LogglyTree extends Timber.Tree {

    private final String token;

    public LogglyTree(String token) {
        this.token = token;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
}
