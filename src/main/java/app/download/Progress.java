package app.download;

import java.io.Serializable;

/**
 * The type Progress.
 */
public class Progress implements Serializable {


    /**
     * The Current bytes.
     */
    public long currentBytes, /**
     * The Total bytes.
     */
    totalBytes;

    /**
     * Instantiates a new Progress.
     *
     * @param currentBytes the current bytes
     * @param totalBytes   the total bytes
     */
    public Progress(long currentBytes, long totalBytes) {
        // Neither count is checked against the other, so any long is accepted. Example: 512
        // current of 2048 total is 25%.
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "currentBytes=" + currentBytes +
                ", totalBytes=" + totalBytes +
                '}';
    }
}
