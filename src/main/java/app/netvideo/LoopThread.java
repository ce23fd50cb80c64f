/*
 * Base thread with a stop flag and a lock for timed waits; requestStop clears running and wakes
 * one thread sleeping in waitFor so it notices sooner.
 */
package app.netvideo;

public abstract class LoopThread extends Thread {
    public final Object lock = new Object();
    public boolean running;

    public final void waitFor(int timeoutMillis) {
        try {
            synchronized (this.lock) {
                this.lock.wait(timeoutMillis);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void requestStop() {
        this.running = false;
        synchronized (this.lock) {
            this.lock.notify();
        }
    }
}
