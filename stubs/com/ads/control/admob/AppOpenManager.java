// Stand-in for the Apero ad kit's AppOpenManager (com.ads.control, not served by any registry
// here). M(true) turns the app-open ad on resume off, M(false) on.
// No app-open ad is shown here; only the switch is kept.
package com.ads.control.admob;

public class AppOpenManager {
    private static AppOpenManager instance;
    private boolean resumeAdDisabled;

    public static synchronized AppOpenManager getInstance() {
        if (instance == null) instance = new AppOpenManager();
        return instance;
    }

    public void M(boolean disabled) {
        resumeAdDisabled = disabled;
    }
}
