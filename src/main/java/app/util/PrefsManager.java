/*
 * Gives process-wide access to the "app_prefs" file through one cached instance. getInstance
 * rebuilds the instance when called with a context from a different application object. The
 * getters and putters pass straight through to SharedPreferences.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved choices (language, favourites, unlocked premium ids, rating state, last load
 * times), in their own preferences file.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private final SharedPreferences prefs;
    private final Context app;

    private PrefsManager(Context context) {
        app = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsManager getInstance(Context context) {
        // Compares the stored application context with the caller's by reference, so every
        // activity of the same application reuses one instance.
        if (instance == null || instance.app != context.getApplicationContext()) instance = new PrefsManager(context);
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns at once; the disk write happens in the background, and putInt below does
        // the same.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
