package app.download.request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

import android.util.Log;

import app.download.DownloadConfig;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import app.download.Status;
import app.download.core.DownloadComponents;
import app.download.core.DownloadQueue;
import app.download.database.DbHelper;
import app.download.log.DownloadLogger;

/**
 * One download of url into dirPath/fileName. It runs on the queue's threads, writes into
 * fileName + ".temp" and renames that when done; every listener is called on the main thread.
 * The id is the same for the same url, dirPath and fileName, so a new request for a download that
 * was paused or failed earlier continues from the bytes the DbHelper kept (Range header).
 */
public class DownloadRequest implements Runnable {

    public final String url;
    public final String dirPath;
    public final String fileName;
    public final int downloadId;
    public volatile Status status = Status.UNKNOWN;
    public volatile long downloadedBytes;
    public Future<?> future;

    public OnStartListener onStartListener;
    public OnPauseListener onPauseListener;
    public OnCancelListener onCancelListener;
    public OnProgressListener onProgressListener;
    public OnDownloadCompleteListener onDownloadCompleteListener;

    public DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download and returns its id for DownloadManager.pause/resume/cancel.
     */
    public int start(OnDownloadCompleteListener listener) {
        onDownloadCompleteListener = listener;
        DownloadQueue.add(this);
        return downloadId;
    }

    /**
     * The callers that end their chain with this expect the download to run, so it starts as
     * start does.
     */
    public int setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
        return start(listener);
    }

    /**
     * Only a queued or running download pauses; the bytes so far are kept for resume.
     */
    public void pause() {
        if (status == Status.QUEUED || status == Status.RUNNING) {
            status = Status.PAUSED;
            post(() -> {
                if (onPauseListener != null) onPauseListener.onPause();
            });
        }
    }

    public void resume() {
        if (status == Status.PAUSED) DownloadQueue.add(this);
    }

    /**
     * Stops the download for good: the partial file and its stored state are dropped.
     */
    public void cancel() {
        status = Status.CANCELLED;
        DownloadQueue.remove(downloadId);
        if (future != null) future.cancel(true);
        tempFile().delete();
        dbHelper().remove(downloadId);
        post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    @Override
    public synchronized void run() {
        if (status != Status.QUEUED) return;
        status = Status.RUNNING;
        post(() -> {
            if (onStartListener != null) onStartListener.onStart();
        });
        DownloadConfig config = DownloadComponents.getInstance().config;
        DbHelper dbHelper = dbHelper();
        File temp = tempFile();
        DownloadResponse response = new DownloadResponse();
        response.setUrl(url);
        HttpURLConnection connection = null;
        try {
            if (downloadedBytes == 0) downloadedBytes = dbHelper.find(downloadId);
            downloadedBytes = Math.min(downloadedBytes, temp.length());
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestProperty("User-Agent", config.getUserAgent());
            if (downloadedBytes > 0) connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            response.setHttpCode(connection.getResponseCode());
            response.setHeaders(connection.getHeaderFields());
            if (response.httpCode >= 300) {
                // Nothing kept survives a refusal (416 when the kept bytes no longer fit), so the
                // next request starts over.
                downloadedBytes = 0;
                throw new IOException("HTTP " + response.httpCode + " for " + url);
            }
            // A server that ignores the Range header sends the whole file again.
            if (response.httpCode != HttpURLConnection.HTTP_PARTIAL) downloadedBytes = 0;
            long totalBytes = downloadedBytes + connection.getContentLengthLong();
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                out.setLength(downloadedBytes);
                out.seek(downloadedBytes);
                byte[] buffer = new byte[8192];
                int count;
                while (status == Status.RUNNING && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    downloadedBytes += count;
                    Progress progress = new Progress(downloadedBytes, totalBytes);
                    post(() -> {
                        if (status != Status.CANCELLED && onProgressListener != null) onProgressListener.onProgress(progress);
                    });
                }
            }
            if (status == Status.RUNNING) {
                File file = new File(dirPath, fileName);
                file.delete();
                if (!temp.renameTo(file)) throw new IOException("Cannot move " + temp + " to " + file);
                dbHelper.remove(downloadId);
                response.setSuccess(true);
            }
        } catch (Exception e) {
            response.setError(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        if (status == Status.CANCELLED) {
            temp.delete();
            return;
        }
        // Paused or failed: the bytes so far are kept for a later resume.
        if (!response.success) dbHelper.save(downloadId, downloadedBytes);
        if (status != Status.RUNNING) return;
        status = response.success ? Status.COMPLETED : Status.FAILED;
        DownloadQueue.remove(downloadId);
        if (!response.success) DownloadLogger.log(Log.WARN, "Download failed: " + response.getMessage());
        post(() -> {
            if (response.success) onDownloadCompleteListener.onDownloadComplete();
            else onDownloadCompleteListener.onError(response);
        });
    }

    public File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    public static DbHelper dbHelper() {
        return DownloadComponents.getInstance().config.getDbHelper();
    }

    public static void post(Runnable runnable) {
        DownloadComponents.getInstance().mainThread.execute(runnable);
    }
}
