/*
 * Builds the three executors handed out through ExecutorProvider: a fixed pool that takes
 * PriorityRunnable work in priority order, a single-thread disk executor, and a main-thread
 * poster.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultExecutors implements ExecutorProvider {
    /**
     * With 4 cores this gives 4*2+1 = 9 threads, fixed for the pool's life.
     */
    public static final int THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors()*2 + 1;
    public final Executor diskIO;
    public final Executor mainThreadExecutor;
    public final PriorityThreadPool priorityExecutor;

    public DefaultExecutors() {
        // 10 is Android's background thread priority
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(10);
        this.priorityExecutor = new PriorityThreadPool(THREAD_POOL_SIZE,threadFactory);
        // One thread, so disk tasks run one at a time in submission order.
        this.diskIO = Executors.newSingleThreadExecutor();
        this.mainThreadExecutor = new MainThreadExecutor();
    }


    @Override
    public Executor getDiskIO() {
        return diskIO;
    }

    @Override
    public PriorityThreadPool getPriorityExecutor() {
        return priorityExecutor;
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }
}
