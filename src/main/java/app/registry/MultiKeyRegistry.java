/*
 * Stores callbacks in a map keyed by three classes, guarding each insertion with the map's own
 * monitor.
 */
package app.registry;

import cache.CacheKey;

import java.util.concurrent.atomic.AtomicReference;

import callback.Callback;

import collection.KeyedMap;
import collection.SimpleMap;

public final class MultiKeyRegistry {
    public final SimpleMap map;
    public final AtomicReference ref;

    /**
     * Every variant ends with the same two fresh fields; variant 1 only swaps their creation
     * order, and any other value takes the default branch.
     */
    public MultiKeyRegistry(int variant) {
        switch (variant) {
            case 1:
                this.ref = new AtomicReference<>();
                this.map = new SimpleMap();
                break;
            default:
                this.map = new SimpleMap();
                this.ref = new AtomicReference<>();
                break;
        }
    }

    public void register(Class first, Class second, Class third, Callback callback) {
        // Holding the map's lock means concurrent register calls insert their entries one at a
        // time.
        synchronized (this.map) {
            KeyedMap keyedMap = this.map;
            CacheKey key = new CacheKey();
            key.first = first;
            key.second = second;
            key.third = third;
            keyedMap.put(key, callback);
        }
    }
}
