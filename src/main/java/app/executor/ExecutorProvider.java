/*
 * Declares access to disk, priority and main-thread executors.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Executor getDiskIO();
    PriorityThreadPool getPriorityExecutor();
    Executor getMainThreadExecutor();
}
