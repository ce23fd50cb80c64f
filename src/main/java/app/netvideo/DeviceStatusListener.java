package app.netvideo;

/**
 * The camera's status as WifiController reads it: battery level, Wi-Fi name, a lost link and the
 * picture's crop rectangle.
 */
public interface DeviceStatusListener {
    void onReceivedBatteryInfo(int battery);
    void onReceivedDeviceInfo(String wifiName);
    void onDisconnected();
    void onReceivedImgCrop(int x, int y, int width, int height);
}
