/*
 * Requests are registered by id in a concurrent map and run on a cached thread pool. initialize
 * must run before any add, because executor is null until then. A request stays in the map from
 * add until remove.
 */
package app.download.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.Status;
import app.download.request.DownloadRequest;

/**
 * The downloads not yet finished, by id, and the threads they run on.
 */
public class DownloadQueue {

    public static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    public static ExecutorService executor;

    public static void initialize() {
        executor = Executors.newCachedThreadPool();
    }

    public static void add(DownloadRequest request) {
        requests.put(request.downloadId, request);
        // The status is set to QUEUED before submitting because run returns at once on any other
        // status.
        request.status = Status.QUEUED;
        request.future = executor.submit(request);
    }

    public static DownloadRequest get(int downloadId) {
        return requests.get(downloadId);
    }

    public static void remove(int downloadId) {
        requests.remove(downloadId);
    }
}
