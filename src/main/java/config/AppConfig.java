package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and switches (the "*_on_off" flags, counters, "tag_beely_sub_active", first
 * run state), kept as strings in their own preferences file. Every screen reads them by key with
 * its own default.
 */
public class AppConfig {
    private static AppConfig instance;
    private final SharedPreferences prefs;
    private final Context app;

    private AppConfig(Context context) {
        app = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) instance = new AppConfig(context);
        return instance;
    }

    public static AppConfig from(Context context) {
        return getInstance(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
