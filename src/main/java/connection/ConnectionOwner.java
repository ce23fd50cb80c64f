package connection;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Holds what a connection needs: source (the connectivity service or the application), radio (the
 * Wi-Fi manager or the Bluetooth adapter) and config (saved suggestions or the BLE settings).
 */
public final class ConnectionOwner {
    public Object source;
    public Object radio;
    public Object config;

    public ConnectionOwner() {
    }

    public ConnectionOwner(Context context) {
        this.radio = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.source = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the saved configuration for the SSID, or null.
     */
    public WifiConfiguration findConfiguration(String ssid) {
        for (WifiConfiguration configuration : ((WifiManager) radio).getConfiguredNetworks()) {
            if (configuration.SSID.equals("\"" + ssid + "\"")) {
                return configuration;
            }
        }
        return null;
    }
}
