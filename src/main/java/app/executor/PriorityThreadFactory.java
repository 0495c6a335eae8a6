/*
 * Makes threads whose body first sets the configured Android thread priority and then runs the
 * given work, ignoring any failure to set it.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory
{
    public final int threadPriority;

    public PriorityThreadFactory(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread( final Runnable runnable ) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // setThreadPriority acts on the calling thread, so it has to run inside the
                    // new thread rather than in newThread.
                    android.os.Process.setThreadPriority(threadPriority);
                } catch (Throwable throwable) {
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
