package app.download;

/**
 * Called on the main thread after each block is written, with the bytes so far and the total.
 */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
