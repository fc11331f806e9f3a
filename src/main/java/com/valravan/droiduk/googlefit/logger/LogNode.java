package com.valravan.droiduk.googlefit.logger;

/**
 * A simple interface that any "logging" class can implement.
 */
public interface LogNode {

    /**
     * Prints data out.
     * @param priority Typically one of {@code Log.VERBOSE}, {@code Log.ERROR}, etc.
     * @param tag Tag for for the log message.
     * @param msg The actual message to be logged.
     * @param tr If an exception was thrown, this can be sent along for the logging facilities
     *           to extract and print useful information.
     */
    public void println(int priority, String tag, String msg, Throwable tr);
}
