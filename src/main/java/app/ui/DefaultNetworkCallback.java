/*
 * Network callback whose reaction depends on kind. With kind 0 it logs each event and, when a
 * network becomes available, binds the whole process to it. Any other kind forwards events to the
 * base callback and only adds an error log when no network turns up.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    // kind 0: owner is the ConnectivityManager the process gets bound to; otherwise events only go to super
    public final int kind;
    public final Object owner;

    public DefaultNetworkCallback(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (kind) {
            case 0:
                super.onAvailable(network);
                Log.d("main", "onAvailable:" + network);
                ((ConnectivityManager) owner).bindProcessToNetwork(network);
                return;
            default:
                super.onAvailable(network);
                return;
        }
    }

    @Override
    public final void onUnavailable() {
        switch (kind) {
            case 0:
                super.onUnavailable();
                Log.d("main", "onUnavailable:");
                return;
            default:
                super.onUnavailable();
                // Other kinds treat onUnavailable as a failed connection and log it at error
                // level.
                Log.e("WifiUtils", "======onAvailable: ====连接失败======");
                return;
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (kind) {
            // Kind 0 only logs capability, link and loss events and does not forward them to the
            // base callback.
            case 0:
                Log.d("main", "The default network changed capabilities: " + networkCapabilities);
                return;
            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
                return;
        }
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        switch (kind) {
            case 0:
                Log.d("main", "The default network changed link properties: " + linkProperties);
                return;
            default:
                super.onLinkPropertiesChanged(network, linkProperties);
                return;
        }
    }

    @Override
    public void onLost(Network network) {
        switch (kind) {
            case 0:
                Log.d("main", "The application no longer has a default network. The last default network was " + network);
                return;
            default:
                // Other kinds forward the loss unchanged and add no logging.
                super.onLost(network);
                return;
        }
    }
}
