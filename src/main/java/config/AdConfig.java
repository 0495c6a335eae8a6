package config;

import android.util.Log;

/**
 * Ad switches shared by every screen. The ad unit ids in the code are Google's test units or
 * placeholders, so test mode is on. The (tag, message) methods are the ad code's log lines.
 */
public class AdConfig {
    public static boolean isTestMode = true;
    public static boolean useTestAds = isTestMode;
    public static boolean testMode = isTestMode;

    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logEvent(String tag, String msg) { log(tag, msg); }
    public static void print(String tag, String msg) { log(tag, msg); }
    public static void getValue(String tag, String msg) { log(tag, msg); }
    public static void logDebug(String tag, String msg) { log(tag, msg); }
    public static void logError(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
