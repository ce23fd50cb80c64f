// Stand-in for the BLE scan library (not served by any registry): the one scan session.
package blescan;

import scanning.ScanSession;

public final class ScannerHolder {
    public static final ScanSession session = new ScanSession();
}
