package app.download;

/**
 * Called on the main thread when a download is cancelled. Most callers leave it empty, so it does
 * nothing unless overridden.
 */
public interface OnCancelListener {
    default void onCancel() {
    }
}
