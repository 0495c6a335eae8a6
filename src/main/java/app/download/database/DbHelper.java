package app.download.database;

/**
 * Keeps the bytes written of downloads that were paused or failed, by download id, so that a
 * later request for the same file resumes.
 */
public interface DbHelper {

    /**
     * The bytes kept for this id, 0 when none.
     */
    long find(int downloadId);

    void save(int downloadId, long downloadedBytes);

    void remove(int downloadId);
}
