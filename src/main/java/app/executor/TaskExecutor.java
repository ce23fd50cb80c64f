/*
 * Thread pool whose threads come from NamedThreadFactory and whose execute and submit calls can
 * instead run or wait on the caller when synchronous is set. Each submit overload queues the task
 * through the base pool and then calls waitForCompletion, which blocks only in synchronous mode.
 * Both constructors set synchronous to false, so work goes straight to pool threads.
 */
package app.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor extends ThreadPoolExecutor {
    /**
     * Ten seconds expressed in milliseconds, which is 10000.
     */
    public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10);
    public static final int DEFAULT_VALUE = 0;
    public final boolean synchronous;

    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveMs, String threadName, boolean daemon, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveMs, TimeUnit.MILLISECONDS, workQueue, new NamedThreadFactory(threadName, daemon));
        synchronous = false;
    }

    public TaskExecutor(int size, String threadName, boolean daemon) {
        // Fixed-size pool: core and maximum both equal size, idle threads are kept, and waiting
        // tasks are ordered by a PriorityBlockingQueue.
        this(size, size, 0L, threadName, daemon, new PriorityBlockingQueue());
    }

    @Override
    public final void execute(Runnable command) {
        if (synchronous) {
            command.run();
        } else {
            super.execute(command);
        }
    }

    @Override
    public final Future submit(Runnable task) {
        Future future = super.submit(task);
        waitForCompletion(future);
        return future;
    }

    @Override
    public final Future submit(Runnable task, Object result) {
        Future future = super.submit(task, result);
        waitForCompletion(future);
        return future;
    }

    @Override
    public final Future submit(Callable task) {
        Future future = super.submit(task);
        waitForCompletion(future);
        return future;
    }

    public final void waitForCompletion(Future future) {
        if (synchronous) {
            boolean interrupted = false;
            try {
                // Loops because an interrupt aborts get() early; the interrupt is remembered and
                // restored in finally so callers still see it.
                while (!future.isDone()) {
                    try {
                        future.get();
                    } catch (ExecutionException e) {
                        // Task failures surface as an unchecked exception wrapping the
                        // ExecutionException.
                        throw new RuntimeException(e);
                    } catch (InterruptedException e2) {
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
