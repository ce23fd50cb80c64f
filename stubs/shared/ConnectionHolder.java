// Stand-in for the BLE scan library (not served by any registry): the shared owner of the
// application, the Bluetooth adapter and the scan settings, set up by MainActivity's message 4100.
package shared;

import connection.ConnectionOwner;

public final class ConnectionHolder {
    public static final ConnectionOwner owner = new ConnectionOwner();
}
