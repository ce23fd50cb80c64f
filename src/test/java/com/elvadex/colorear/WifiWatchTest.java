/*
 * Checks that MainActivity learns of lost Wi-Fi from both a connectivity broadcast and a
 * location-setting change, taking AppDirectories.initialized being cleared as the sign that each
 * one reached it.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.system.AppDirectories;
import app.system.NetworkMonitor;

/** Connectivity and location-setting changes reach the screens that watch Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiWatchTest {

    @Test
    public void lostWifiReachesTheMainScreenByBroadcastAndByLocationSetting() {
        TestEnv.phoneReady();
        // Clears the NetworkMonitor singleton so the activity set up next registers with a fresh
        // one, checked at the end through its listeners.
        NetworkMonitor.instance = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // Set to true before each trigger, so its being false afterwards shows that trigger alone
        // got through; Wi-Fi is reported disconnected for both.
        AppDirectories.initialized = true;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestEnv.idle(100);
        assertFalse(AppDirectories.initialized);

        AppDirectories.initialized = true;
        // The second path: a change to the location_providers_allowed setting, through the content
        // resolver rather than a broadcast.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Settings.Secure.getUriFor("location_providers_allowed"), null);
        TestEnv.idle(100);
        assertFalse(AppDirectories.initialized);
        assertTrue(NetworkMonitor.instance.listeners.contains(main.get()));
        main.pause().stop().destroy();
    }
}
