package app.download;

/**
 * The enum Priority.
 */
public enum Priority {
    /**
     * Low priority.
     */
    LOW,
    /**
     * Medium priority.
     */
    MEDIUM,
    /**
     * High priority.
     */
    HIGH,
    /**
     * Immediate priority.
     */
    IMMEDIATE
}
