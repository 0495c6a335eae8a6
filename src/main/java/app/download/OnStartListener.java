package app.download;

/**
 * Called on the main thread when a download begins to run, and again when it is resumed.
 */
public interface OnStartListener {
    void onStart();
}
