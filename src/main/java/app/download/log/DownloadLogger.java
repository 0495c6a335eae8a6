package app.download.log;

import android.util.Log;

/**
 * The engine's log: messages at or above the level set (android.util.Log levels) go to logcat.
 */
public class DownloadLogger {

    public static int logLevel = Log.WARN;

    public static void setLogLevel(int logLevel) {
        DownloadLogger.logLevel = logLevel;
    }

    public static void log(int priority, String message) {
        if (priority >= logLevel) Log.println(priority, "DownloadManager", message);
    }
}
