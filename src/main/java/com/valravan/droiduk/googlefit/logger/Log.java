/*
 * Every level method ends in the four-argument println with its priority constant, and that method
 * passes the message to the one static node held in mLogNode. The node is shared by all callers in
 * the process, so swapping it with setLogNode redirects the output of every class that logs
 * through here.
 */
package com.valravan.droiduk.googlefit.logger;

/**
 * Logger with the same calls as android.util.Log that hands every message to a LogNode. Until
 * another node is set, messages go to the system log.
 */
public class Log {

    /**
     * These constants copy android.util.Log's values, so a node can pass a priority straight to
     * the system log.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    /**
     * When a throwable is given, its stack trace is added after the message on a new line, for
     * example "Could not start" then the trace; with a null message only the trace is printed, and
     * a null text becomes "" before reaching the system log.
     */
    private static LogNode mLogNode = new LogNode() {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            String text = msg;
            if (tr != null) {
                text = (msg == null ? "" : msg + "\n") + android.util.Log.getStackTraceString(tr);
            }
            android.util.Log.println(priority, tag, text == null ? "" : text);
        }
    };

    public static LogNode getLogNode() {
        return mLogNode;
    }

    /**
     * Passing null silences all logging, because println skips a null node.
     */
    public static void setLogNode(LogNode node) {
        mLogNode = node;
    }

    public static void println(int priority, String tag, String msg, Throwable tr) {
        if (mLogNode != null) {
            mLogNode.println(priority, tag, msg, tr);
        }
    }

    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(VERBOSE, tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(INFO, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(WARN, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * The message is null here, so the default node prints only the stack trace.
     */
    public static void w(String tag, Throwable tr) {
        w(tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * This logs at ASSERT priority, the highest of the constants above.
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        println(ASSERT, tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }
}
