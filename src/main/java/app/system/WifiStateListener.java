package app.system;

/**
 * Told by NetworkMonitor when Wi-Fi is not connected.
 */
public interface WifiStateListener {
    void onWifiDisabled();
}
