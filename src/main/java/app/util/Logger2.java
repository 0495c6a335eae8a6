/*
 * Every alias leads into one of five base methods, so changing how a level is written means
 * editing only log, info, verbose, warn or error.
 */
package app.util;

import android.util.Log;

/**
 * The app's log calls, each a (tag, message) pair written to android.util.Log. The many names
 * only choose the level.
 */
public class Logger2 {
    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    /**
     * These seven aliases all pass through log, so they write at debug level, trace and print
     * included.
     */
    public static void debug(String tag, String msg) { log(tag, msg); }
    public static void logDebug(String tag, String msg) { log(tag, msg); }
    public static void d(String tag, String msg) { log(tag, msg); }
    public static void print(String tag, String msg) { log(tag, msg); }
    public static void trace(String tag, String msg) { log(tag, msg); }
    public static void logMessage(String tag, String msg) { log(tag, msg); }
    public static void write(String tag, String msg) { log(tag, msg); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void logInfo(String tag, String msg) { info(tag, msg); }
    public static void i(String tag, String msg) { info(tag, msg); }
    /**
     * verbose, logVerbose and v all end at Log.v.
     */
    public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void logVerbose(String tag, String msg) { verbose(tag, msg); }
    public static void v(String tag, String msg) { verbose(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void logWarning(String tag, String msg) { warn(tag, msg); }
    /**
     * error has no aliases and passes no throwable, so no stack trace is logged with it.
     */
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
