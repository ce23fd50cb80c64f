package app.system;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import observer.LocationObserver;
import receiver.ConnectivityReceiver;

import java.util.ArrayList;

public final class NetworkMonitor {
    public static final Object LOCK = new Object();
    public final Context context;
    public final ArrayList listeners;
    public static NetworkMonitor instance;
    
    public NetworkMonitor(Context context) {
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(1,this);
        this.listeners = new ArrayList();
        LocationObserver locationObserver = new LocationObserver(this);

        // The monitor outlives the screens, so it holds and registers on the application context.
        this.context = context.getApplicationContext();

        // The context must implement WifiStateListener, otherwise construction throws
        // ClassCastException. It becomes the only listener.
        WifiStateListener listener = (WifiStateListener) context;
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        // Connectivity change broadcasts go to the receiver. On Q and later, changes to the
        // location providers setting are also observed.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (context != null) {
            this.context.registerReceiver(connectivityReceiver, filter);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uriFor = Settings.Secure.getUriFor("location_providers_allowed");
            this.context.getContentResolver().registerContentObserver(uriFor, false, locationObserver);
        }
    }


    /**
     * Creates the shared monitor once under its lock and lists the screen, which must be a
     * WifiStateListener; the contains check keeps a recreated screen from being listed twice.
     */
    public static void register(Context context) {
        NetworkMonitor networkMonitor;
        synchronized (LOCK) {
            if (instance == null) {
                instance = new NetworkMonitor(context);
            }
            networkMonitor = instance;
        }
        ArrayList listeners = networkMonitor.listeners;
        if (!listeners.contains(context)) {
            listeners.add(context);
        }
    }

    public final synchronized void refreshConnectivity() {
        NetworkInfo wifiNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        // Wi-Fi that is not connected is reported to every registered listener.
        if (!wifiNetworkInfo.isConnected()) {
            for (Object listener : new ArrayList(listeners)) {
                ((WifiStateListener) listener).onWifiDisabled();
            }
        }
    }

}
