package app.download;

/**
 * The enum Status.
 */
public enum Status {
    /**
     * Queued status.
     */
    QUEUED,
    /**
     * Running status.
     */
    RUNNING,
    /**
     * Paused status.
     */
    PAUSED,
    /**
     * Completed status.
     */
    COMPLETED,
    /**
     * Cancelled status.
     */
    CANCELLED,
    /**
     * Failed status.
     */
    FAILED,
    /**
     * Unknown status.
     */
    UNKNOWN
}
