package app.download;

/**
 * Called on the main thread once, when the file is in place or the download failed. Callers
 * implement either onDownloadComplete or onComplete; onDownloadComplete hands over to onComplete.
 */
public interface OnDownloadCompleteListener {
    default void onDownloadComplete() {
        onComplete();
    }

    default void onComplete() {
    }

    void onError(DownloadResponse response);
}
