/*
 * Switches the language of the app's resources by writing the locale into their configuration and
 * pushing it back with updateConfiguration.
 */
package localization;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.example.musicvideophotoeditior.application.MyApplication;

import java.util.Locale;

/** Applies a chosen app language to the application's resources. */
public class LocaleHelper {
    /**
     * Uses the application's own resources, so MyApplication's instance must exist before this is
     * called.
     */
    public static void setLocale(Locale locale) {
        setLocale(MyApplication.getInstance().getResources(), locale);
    }

    public static void setLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
