/*
 * Keeps one instance that listens for connectivity broadcasts and, on API 29 and up, for changes
 * to the allowed location providers. On each event it tells every listener the result of ifNeed:
 * Wi-Fi is connected and the SSID contains the configured prefix. The constructor registers the
 * given context as the first listener, so that context must implement StatusInterface. onDestroy
 * unregisters both callbacks and clears the instance, so the next getInstance(Context) builds a
 * new one.
 */
package com.elvadex.colorear.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.elvadex.colorear.mytcpsocket.L;

import java.util.ArrayList;
import java.util.List;

public class NetWorkReference {
    private static NetWorkReference reference;
    private static final Object lock = new Object();


    private NetWorkReference(Context context) {
        mContext = context;
        // Throws ClassCastException if the context does not implement StatusInterface.
        setOnStatusInterface((StatusInterface) mContext);
        registerReceiver();
    }

    /**
     * Creation runs under the lock; once an instance exists, the context passed in is ignored.
     */
    public static NetWorkReference getInstance(Context context) {
        synchronized (lock) {
            if (reference == null) {
                reference = new NetWorkReference(context);
            }
            return reference;
        }

    }

    /**
     * Returns null before the first getInstance(Context) and after onDestroy.
     */
    public static NetWorkReference getInstance() {
        return reference;

    }

    public void onDestroy() {
        unRegisterReceiver();
        reference = null;
    }


    private Context mContext;

    private boolean ifCorrect(String prefix) {
        // Wi-Fi connectivity is checked first, so the SSID is consulted only while Wi-Fi is
        // connected.
        if (!isConnected(mContext)) {
            return false;
        } else if (getCurrentSsid().contains(prefix)) {
            return true;
        }
        return false;
    }


    /**
     * Locked on the instance so that checks from the receiver and the observer do not overlap.
     */
    public synchronized boolean ifNeed() {
        return ifCorrect(Configuration.wifi_prefix);
    }

    /**
     * Returns a constant string rather than asking the system for the SSID.
     */
    public String getCurrentSsid() {
        return "earpic_XXX";
    }


    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every listener gets a fresh ifNeed result; null entries are skipped.
            for (StatusInterface ts : ls) {
                if (null != ts) {
                    L.d("md", "onStatus getCurrentSsid receiver:::"+reference.getCurrentSsid());
                    ts.onStatus(ifNeed());
                }
            }
        }
    };


    List<StatusInterface> ls = new ArrayList<>();

    /**
     * contains uses equals, so registering the same listener twice has no effect.
     */
    public void setOnStatusInterface(StatusInterface ts) {
        if (!ls.contains(ts))
            ls.add(ts);
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (null != mContext) mContext.registerReceiver(receiver, intentFilter);
        // On API 29 and up, listeners are also re-checked when the location setting changes.
        if (Build.VERSION.SDK_INT >= 29) setObserver();
    }

    private void unRegisterReceiver() {
        if (null != mContext)
            mContext.unregisterReceiver(receiver);
        // Applies the same version check as registration, so only an observer that was registered
        // is unregistered.
        if (null != mContext && Build.VERSION.SDK_INT >= 29)
            mContext.getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    private boolean isConnected(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }


    /**
     * With no Handler, onChange is not tied to the main thread.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            L.d("md", "onStatus getCurrentSsid gps enabled:::"+lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
            for (StatusInterface ts : ls) {
                if (null != ts) {

                    ts.onStatus(ifNeed());
                }
            }
        }
    };

    private void setObserver() {
        // notifyForDescendants is false, so only this exact setting's URI triggers onChange.
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
    }


    public interface StatusInterface {
        void onStatus(boolean status);
    }

}
