/*
 * Fixed-size pool whose queue is a PriorityBlockingQueue, so free threads take the highest-ranked
 * pending PriorityFutureTask.
 */
package app.executor;

import app.task.PriorityRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {
    @Override
    public Future<?> submit( Runnable task ) {
        // Any Runnable that is not a PriorityRunnable fails this cast with ClassCastException; the
        // wrapper gives the queue a Comparable element.
        PriorityFutureTask futureTask = new PriorityFutureTask((PriorityRunnable) task);
        execute(futureTask);
        return futureTask;
    }

    public PriorityThreadPool( int nThreads, ThreadFactory threadFactory ) {
        // Core and maximum sizes match and the queue is unbounded, so the pool never grows past
        // nThreads.
        super(nThreads,nThreads,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(),threadFactory);
    }
}
