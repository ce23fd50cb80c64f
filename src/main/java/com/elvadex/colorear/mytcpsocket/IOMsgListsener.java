/*
 * Callbacks for connection changes and device reports: attribute values, battery level, Wi-Fi SSID
 * and image crop rectangles.
 */
package com.elvadex.colorear.mytcpsocket;

public interface IOMsgListsener {

    void onConnected();
    void onConnectFailed();
    void onDisconected();
    void onReceivedAttrValue(int attrType, int attrValue);
    void onReceivedBatteryInfo(int battery);
    void onReceivedDevicedInfo(String wifiSSID);

    void onReceivedImgCrop(int x, int y, int width, int height);
}
