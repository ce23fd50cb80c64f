/*
 * Refreshes the NetworkMonitor's connectivity on every broadcast it receives, without looking at
 * the intent's action or extras.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.system.NetworkMonitor;

/**
 * Passes each connectivity broadcast to its NetworkMonitor.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int kind;
    public final NetworkMonitor monitor;

    public ConnectivityReceiver(int kind, NetworkMonitor monitor) {
        this.kind = kind;
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.refreshConnectivity();
    }
}
