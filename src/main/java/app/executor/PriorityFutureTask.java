/*
 * Wraps a PriorityRunnable in a FutureTask that PriorityBlockingQueue can sort, so pending work is
 * taken by priority, then by order.
 */
package app.executor;

import app.download.Priority;
import app.task.PriorityRunnable;

import java.util.concurrent.FutureTask;

public class PriorityFutureTask extends FutureTask<PriorityRunnable> implements Comparable<PriorityFutureTask> {
    public final PriorityRunnable task;

    public PriorityFutureTask( PriorityRunnable runnable ) {
        super(runnable,null);
        this.task = runnable;
    }

    /**
     * Higher priority first; equal priorities keep their order.
     */
    @Override
    public int compareTo( PriorityFutureTask another ) {
        Priority lp = task.priority;
        Priority rp = another.task.priority;

        // Higher ordinal wins: if lp has ordinal 2 and rp 0, the result is -2, so this task sorts
        // first; ties compare order ascending.
        return lp == rp ? task.order - another.task.order : rp.ordinal() - lp.ordinal();
    }
}
