package app.ui;

import android.bluetooth.BluetoothDevice;
import android.net.MacAddress;
import android.os.Build;
import android.util.Log;

import com.elvadex.colorear.MainActivity;
import com.elvadex.colorear.tools.Configuration;

import java.util.List;

/**
 * Hands the MainActivity to the BLE scan callback when a scan starts.
 */
public final class DeviceScanCallback {
    public final MainActivity activity;

    public DeviceScanCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A scan that could not start ends at once, so the activity scans again.
     */
    public void onScanStarted(boolean success) {
        Log.i("scanning", "onScanStarted:" + success);
        if (!success) {
            onScanFinished(null);
        }
    }

    /**
     * Lists each device named "earpick..."; its Wi-Fi MAC is the BLE MAC with the last byte
     * decremented, e.g. aa:bb:cc:dd:ee:10 gives aa:bb:cc:dd:ee:0f.
     */
    public void onScanning(BluetoothDevice device) {
        String name = device.getName();
        if (name != null && name.contains(Configuration.wifi_prefix)) {
            Log.i("scanning", "found device:" + name);
            MacAddressInfo info = new MacAddressInfo();
            info.name = name;
            if (Build.VERSION.SDK_INT >= 28) {
                byte[] array = MacAddress.fromString(device.getAddress()).toByteArray();
                array[5]--;
                info.macAddress = MacAddress.fromBytes(array);
            }
            activity.devices.add(info);
        }
    }

    public void onScanFinished(List<BluetoothDevice> results) {
        activity.handler.sendMessage(activity.handler.obtainMessage(Configuration.MAIN_STATE_MSG_DEV_SCAN_FINISHED));
    }
}
