/*
 * Process-wide settings held in static fields: a context, cache directory, executor, handler, an
 * enabled flag and an i_2 config object. init stores the first four. getCacheDir and getConfig
 * fill their values lazily on first use when unset.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.component.b.a.i_2;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class SdkConfig {
    public static Context context;
    public static String cacheDir;
    public static Executor executor;
    /**
     * volatile, so a handler stored by init on one thread is visible to readers on other threads.
     */
    public static volatile Handler handler;
    public static boolean enabled;
    public static i_2 config;
    public static boolean initialized;

    public static void init(Context ctx, String cacheDir, Executor executor, Handler handler) {
        SdkConfig.context = ctx;
        SdkConfig.executor = executor;
        SdkConfig.cacheDir = cacheDir;
        SdkConfig.handler = handler;
    }

    public static String getCacheDir() {
        // A null or empty cacheDir is replaced by a ttad_dir folder under the context's files dir,
        // created if missing. If that throws, for example because no context is set, the error is
        // logged and the old value is returned.
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                File file = new File(getContext().getFilesDir(), "ttad_dir");
                if (!file.exists()) {
                    file.mkdirs();
                }
                cacheDir = file.getAbsolutePath();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cacheDir;
    }

    public static i_2 getConfig() {
        if (config == null) {
            // Built once from three 10000 ms durations and cached. setConfig can replace it, and
            // setting null makes the next call build a new one.
            config = new i_2.a_2("v_config").a(10000, TimeUnit.MILLISECONDS).b(10000, TimeUnit.MILLISECONDS).c(10000, TimeUnit.MILLISECONDS).a();
        }
        return config;
    }

    public static Context getContext() {
        return context;
    }

    public static void setConfig(i_2 config) {
        SdkConfig.config = config;
    }

    public static void setEnabled(boolean enabled) {
        SdkConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
