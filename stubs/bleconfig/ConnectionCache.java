// Stand-in for the BLE scan library (not served by any registry): its connection settings, the
// number of connections kept.
package bleconfig;

public final class ConnectionCache {
    public final int size;

    public ConnectionCache() {
        this(7);
    }

    public ConnectionCache(int size) {
        this.size = size;
    }
}
