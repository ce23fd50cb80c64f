// Stand-in for the BLE scan library (not served by any registry): one LE scan at a time. state 1
// is idle and 2 is scanning; stop ends the adapter's scan and reports the results.
package scanning;

import android.bluetooth.BluetoothAdapter;

import blescan.LeScanCallback;
import shared.ConnectionHolder;

public final class ScanSession {
    public int state = 1;
    public final Object callback = new LeScanCallback();

    public synchronized void stop() {
        LeScanCallback scanCallback = (LeScanCallback) callback;
        BluetoothAdapter adapter = (BluetoothAdapter) ConnectionHolder.owner.radio;
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback.mainHandler.removeCallbacksAndMessages(null);
        if (state == 2) {
            state = 1;
            scanCallback.finish();
        }
    }
}
