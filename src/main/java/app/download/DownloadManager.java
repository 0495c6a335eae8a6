/*
 * Static entry point for downloads: initialize sets up the shared components with the context and
 * config and then the queue, in that order. newRequest only creates a builder. Pause, resume and
 * cancel look a request up by id in DownloadQueue and act on it.
 */
package app.download;

import android.content.Context;

import app.download.core.DownloadComponents;
import app.download.core.DownloadQueue;
import app.download.log.DownloadLogger;
import app.download.request.DownloadRequest;
import app.download.request.DownloadRequestBuilder;

public class DownloadManager {

    public static void initialize(Context context, DownloadConfig config) {
        DownloadComponents.getInstance().init(context, config);
        // The queue is initialized after the components, since it comes second in this call.
        DownloadQueue.initialize();
    }

    public static void setLogLevel(int logLevel) {
        DownloadLogger.setLogLevel(logLevel);
    }


    public static DownloadRequestBuilder newRequest(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * By the id start returned; an id whose download has finished is ignored.
     */
    public static void pause(int downloadId) {
        DownloadRequest request = DownloadQueue.get(downloadId);
        if (request != null) request.pause();
    }

    /**
     * Like pause, an id that DownloadQueue does not return is silently ignored.
     */
    public static void resume(int downloadId) {
        DownloadRequest request = DownloadQueue.get(downloadId);
        if (request != null) request.resume();
    }

    /**
     * Cancel has no result, so callers cannot tell a cancelled download from an unknown id.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadQueue.get(downloadId);
        if (request != null) request.cancel();
    }


}
