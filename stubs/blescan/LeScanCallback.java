// Stand-in for the BLE scan library (not served by any registry): receives the adapter's LE scan
// results on a worker thread, keeps each device once, and hands them to the DeviceScanCallback on the
// main thread.
package blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;

import app.ui.DeviceScanCallback;

public final class LeScanCallback implements BluetoothAdapter.LeScanCallback {
    public final ArrayList<BluetoothDevice> results = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler workHandler;
    public long timeout = 10000;
    public DeviceScanCallback holder;

    public LeScanCallback() {
        HandlerThread thread = new HandlerThread("ble-scan");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public void setCallback(DeviceScanCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        workHandler.post(() -> {
            synchronized (results) {
                for (BluetoothDevice known : results) {
                    if (known.getAddress().equals(device.getAddress())) {
                        return;
                    }
                }
                results.add(device);
            }
            mainHandler.post(() -> holder.onScanning(device));
        });
    }

    public void finish() {
        ArrayList<BluetoothDevice> found;
        synchronized (results) {
            found = new ArrayList<>(results);
        }
        holder.onScanFinished(found);
    }
}
