/*
 * Holds one frame's timestamp, duration and flags, plus a private copy of the first length bytes
 * of data, which must hold at least that many.
 */
package app.netvideo;

public final class Frame {
    public final long timestamp;
    public final double duration;
    public byte[] data = null;
    public int flags = 0;

    public Frame(long timestamp, double duration, byte[] data, int length, int flags) {
        this.timestamp = timestamp;
        this.duration = duration;
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
        this.flags = flags;
    }
}
