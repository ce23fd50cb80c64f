/*
 * Robolectric tests of how MainActivity joins a camera found over Bluetooth. scanFinds feeds
 * devices to the single registered LE scan callback and then moves time past the end of the scan.
 * Each test then checks the activity's device list, the Wi-Fi suggestions stored on the shadow
 * WifiManager, the chooser dialog and the hint text. setUp starts a fresh activity and lets 1000
 * ms pass before scanFinds looks up the scan callback, and tearDown destroys the activity.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import picker.ConfirmDialog;

/** The BLE scan finds "earpick" cameras and the app joins the chosen one's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class CameraJoinTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestEnv.phoneReady();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestEnv.idle(1000);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Hands the devices to the running LE scan, then lets its 10 s timeout end it. */
    private void scanFinds(String... nameAndAddress) throws InterruptedException {
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        for (int i = 0; i < nameAndAddress.length; i += 2) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(nameAndAddress[i + 1]);
            shadowOf(device).setName(nameAndAddress[i]);
            // Each device is reported twice, so the checks below also show that a repeated
            // advertisement is counted once.
            scan.onLeScan(device, -40, new byte[0]);
            scan.onLeScan(device, -40, new byte[0]);
        }
        // The condition never holds, so runUntil uses up its whole 500 ms limit.
        TestEnv.runUntil(500, () -> false);
        // Moving 10 s on reaches the scan timeout, and the extra 200 ms lets the work posted when
        // the scan ends run.
        TestEnv.idle(10000);
        TestEnv.idle(200);
    }

    private List<WifiNetworkSuggestion> suggestions() {
        return ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getNetworkSuggestions();
    }

    @Test
    public void oneCameraIsJoinedAtOncePinnedToItsWifiMac() throws InterruptedException {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).addNetworkSuggestions(
                Collections.singletonList(new WifiNetworkSuggestion.Builder().setSsid("earpick_0001").build()));
        scanFinds("earpick_5A3C", "AA:BB:CC:DD:EE:10", "Headphones", "11:22:33:44:55:66");
        // Headphones is not an earpick name, and the camera reported twice counts once, so one
        // device remains.
        assertEquals(1, activity.devices.size());
        assertEquals(1, suggestions().size());
        WifiNetworkSuggestion suggestion = suggestions().get(0);
        assertEquals("earpick_5A3C", suggestion.getSsid());
        // The expected BSSID is the BLE address with its last byte lowered by one: 0x10 becomes
        // 0x0f.
        assertEquals(MacAddress.fromString("aa:bb:cc:dd:ee:0f"), suggestion.getBssid());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A registered network callback shows that a connection request was made.
        assertFalse(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertEquals(activity.getString(R.string.hint_connecting), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
        assertEquals(3, activity.state);
    }

    @Test
    public void severalCamerasGoThroughTheChooser() throws InterruptedException {
        scanFinds("earpick_0001", "AA:BB:CC:DD:EE:01", "earpick_0002", "AA:BB:CC:DD:EE:02");
        // With two cameras, the first one is offered in a ConfirmDialog, and cancelling it brings
        // up the next.
        ConfirmDialog chooser = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("earpick_0001", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
        chooser.findViewById(R.id.cancel).performClick();
        TestEnv.idle(200);
        chooser = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("earpick_0002", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
        // Declining the first camera stores no suggestion.
        assertTrue(suggestions().isEmpty());
        chooser.findViewById(R.id.yes).performClick();
        TestEnv.idle(200);
        assertEquals("earpick_0002", suggestions().get(0).getSsid());
    }

    @Test
    public void noCameraStartsAnotherScan() throws InterruptedException {
        // No devices are reported, so the scan ends empty.
        scanFinds();
        assertTrue(activity.devices.isEmpty());
        TestEnv.idle(1000);
        // After one more second exactly one LE scan callback is registered, which shows that a new
        // scan is running.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        assertEquals(2, blescan.ScannerHolder.session.state);
        assertEquals(activity.getString(R.string.hint_scanning), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
    }
}
