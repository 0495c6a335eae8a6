package app.task;

import app.download.Priority;

/**
 * A task for PriorityThreadPool: it runs before tasks of lower priority, and among equal
 * priorities by its order.
 */
public abstract class PriorityRunnable implements Runnable {
    public final Priority priority;
    public final int order;

    public PriorityRunnable(Priority priority, int order) {
        this.priority = priority;
        this.order = order;
    }
}
