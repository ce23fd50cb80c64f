// Stand-in for the BLE scan library (not served by any registry): its debug-log switch.
package logging;

public final class Assertions {
    public static boolean debug;
}
