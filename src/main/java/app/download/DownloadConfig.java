/*
 * Holds the network timeouts, user agent, database helper and debug flag that download code reads,
 * built through a nested Builder. Builder starts from fixed defaults, and build() passes the
 * builder to the constructor, which copies each field. Only the debug flag and the two timeouts
 * have Builder setters here, so the user agent and database helper always keep their defaults.
 */
package app.download;

import app.download.database.DbHelper;
import app.download.database.DefaultDbHelper;

public class DownloadConfig {

    public DbHelper dbHelper;
    public int connectTimeout;
    public int readTimeout;
    public String userAgent;
    public boolean debugEnabled;

    /**
     * Values are copied when build() runs, so changing the builder later does not change a config
     * already built; every build from one builder shares the same DbHelper instance.
     */
    public DownloadConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.userAgent = builder.userAgent;
        this.dbHelper = builder.dbHelper;
        this.debugEnabled = builder.debugEnabled;
    }

    public static DownloadConfig.Builder builder() {
        return new DownloadConfig.Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static class Builder {

        public DbHelper dbHelper;
        public int connectTimeout;
        public int readTimeout;
        public String userAgent;
        public boolean debugEnabled;

        public Builder() {
            // Both timeouts default to 20_000 and are passed through without any range check, so
            // zero or negative values reach DownloadConfig unchanged.
            connectTimeout = 20_000;
            readTimeout = 20_000;
            userAgent = "PRDownloader";
            // A new DefaultDbHelper is created per Builder, not per build() call.
            dbHelper = new DefaultDbHelper();
            debugEnabled = false;
        }

        public DownloadConfig.Builder debugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public DownloadConfig.Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public DownloadConfig.Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }


        public DownloadConfig build() {
            return new DownloadConfig(this);
        }


    }
}
