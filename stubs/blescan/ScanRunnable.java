// Stand-in for the BLE scan library (not served by any registry): tells the holder whether the
// scan started.
package blescan;

public final class ScanRunnable implements Runnable {
    public final LeScanCallback callback;
    public final boolean started;

    public ScanRunnable(LeScanCallback callback, boolean started) {
        this.callback = callback;
        this.started = started;
    }

    @Override
    public void run() {
        callback.holder.onScanStarted(started);
    }
}
