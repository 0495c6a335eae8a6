/*
 * Static reads and writes on the private "app_state" preferences file. Each call looks the file up
 * again through the given context, so no instance or handle is kept between calls.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** First start time and saved application state, for BaseApplication. */
public class AppPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }

    public static long getStartTime(Context context) {
        // 0 means no start time has been saved yet.
        return prefs(context).getLong("start_time", 0L);
    }

    public static void saveStartTime(Context context) {
        // apply returns at once and writes to disk in the background.
        prefs(context).edit().putLong("start_time", System.currentTimeMillis()).apply();
    }

    public static String loadData(Context context) {
        return prefs(context).getString("data", "");
    }
}
