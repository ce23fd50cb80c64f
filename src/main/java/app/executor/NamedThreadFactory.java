/*
 * Builds WorkerThreads for a pool, passing this factory to each one so the thread can read the
 * priority and daemon settings when it runs.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

import app.ui.WorkerThread;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final int priority;
    public final boolean daemon;
    public int threadCount;

    public NamedThreadFactory(String baseName, boolean daemon) {
        this.name = baseName;
        this.priority = 2;
        this.daemon = daemon;
    }

    @Override
    public final synchronized Thread newThread(Runnable r) {
        WorkerThread thread;
        // The first thread gets suffix 0, and synchronized keeps the counts unique across
        // concurrent callers.
        thread = new WorkerThread(this, r, "glide-" + name + "-thread-" + threadCount);
        ++threadCount;
        return thread;
    }
}
