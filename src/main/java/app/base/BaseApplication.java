/*
 * Base application that, on every process start, creates the ad config and the name cache, records
 * the first start time and loads saved app data into AppState.data.
 */
package app.base;

import android.app.Application;

import app.ads.config.AdConfig;
import app.prefs.AppPreferences;
import app.prefs.AppState;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
    public AdConfig storage;
    public List<String> cachedNames;

    @Override
    public void onCreate() {
        super.onCreate();
        this.cachedNames = new ArrayList<>();
        this.storage = new AdConfig(this);
        // Only stored the first time, while nothing is saved yet
        if (AppPreferences.getStartTime(this) == 0L) {
            AppPreferences.saveStartTime(this);
        }
        AppState.data = AppPreferences.loadData(this);
    }
}
