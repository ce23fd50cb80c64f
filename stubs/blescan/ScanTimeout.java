// Stand-in for the BLE scan library (not served by any registry): ends the scan when its time is
// up.
package blescan;

public final class ScanTimeout implements Runnable {
    public final int kind;

    public ScanTimeout(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        ScannerHolder.session.stop();
    }
}
