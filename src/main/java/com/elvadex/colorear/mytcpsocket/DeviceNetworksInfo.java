/*
 * Pairs a device's Wi-Fi SSID, taken from its BLE name, with an optional Wi-Fi MAC. The
 * one-argument constructor leaves the MAC null.
 */
package com.elvadex.colorear.mytcpsocket;

public class DeviceNetworksInfo {

    private String wifiSsid;//parse from ble data.
    private String wifiMac;

    DeviceNetworksInfo(String bleName){
        wifiSsid =  bleName;
    }

    DeviceNetworksInfo(String bleName, String wifiMac){
        wifiSsid =  bleName;
        this.wifiMac = wifiMac;
    }

    String getWifiSsid() {
        return wifiSsid;
    }

    String getWifiMac(){
        return wifiMac;
    }



}
