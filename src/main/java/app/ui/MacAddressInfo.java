/*
 * Mutable holder pairing a MacAddress with a name string.
 */
package app.ui;

import android.net.MacAddress;

public final class MacAddressInfo {
    public MacAddress macAddress;
    public String name;
}
