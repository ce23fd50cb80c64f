/*
 * First-in, first-out queue of Frame objects for use across threads. add, poll and clear are
 * synchronized on the pool, and each of them keeps size equal to the list length.
 */
package app.netvideo;

import java.util.LinkedList;

public final class FramePool {
    public volatile LinkedList frames = new LinkedList();
    public volatile int size = 0;

    // Once more than 45 frames are waiting, the whole backlog is dropped before adding.
    public final synchronized void add(Frame frame) {
        if (this.size > 45) {
            while (!this.frames.isEmpty()) {
                this.frames.removeFirst();
                this.size--;
            }
        }
        this.frames.addLast(frame);
        this.size++;
    }

    public final synchronized void clear() {
        if (!this.frames.isEmpty()) {
            this.frames.clear();
        }
        this.size = 0;
    }

    /**
     * Returns null instead of throwing when the queue is empty, so a consumer can poll repeatedly.
     */
    public final synchronized Frame poll() {
        if (this.size == 0) {
            return null;
        }
        Frame frame = (Frame) this.frames.removeFirst();
        this.size--;
        return frame;
    }
}
