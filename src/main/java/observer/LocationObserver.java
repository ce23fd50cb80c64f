/*
 * Asks the NetworkMonitor to refresh connectivity on every watched content change; the selfChange
 * flag is ignored.
 */
package observer;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import app.system.NetworkMonitor;

/**
 * Passes each change of the location setting to its NetworkMonitor.
 */
public final class LocationObserver extends ContentObserver {
    public final NetworkMonitor monitor;

    public LocationObserver(NetworkMonitor monitor) {
        // A handler on the main looper makes onChange run on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.monitor = monitor;
    }

    @Override
    public void onChange(boolean selfChange) {
        monitor.refreshConnectivity();
    }
}
