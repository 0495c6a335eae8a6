package app.download;

/**
 * Called on the main thread when a download is paused.
 */
public interface OnPauseListener {
    void onPause();
}
