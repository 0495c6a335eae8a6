package app.download.core;

import android.content.Context;

import java.util.concurrent.Executor;

import app.download.DownloadConfig;
import app.executor.MainThreadExecutor;

/**
 * What every download shares: the app context (for the DbHelper), the config and the main-thread
 * executor the listeners are called on.
 */
public class DownloadComponents {

    public static final DownloadComponents instance = new DownloadComponents();

    public Context context;
    public DownloadConfig config;
    public Executor mainThread;

    public static DownloadComponents getInstance() {
        return instance;
    }

    public void init(Context context, DownloadConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.mainThread = new MainThreadExecutor();
    }
}
