/*
 * Callback for progress reports: a type code, an int and a float.
 */
package app.listener;

public interface ProgressListener {
    void onProgress(int type, int current, float percent);
}
