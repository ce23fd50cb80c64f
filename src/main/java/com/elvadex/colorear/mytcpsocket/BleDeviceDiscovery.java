/*
 * Process-wide BLE discovery of devices whose advertised name contains "earpick". startScan runs
 * only while the state is idle and passes a callback to BleManager. Each match becomes a
 * DeviceNetworksInfo appended to a list that getDevices returns and clearDevices empties. Neither
 * startScan nor its callbacks change the state; only setState does.
 */
package com.elvadex.colorear.mytcpsocket;

import android.net.MacAddress;
import android.os.Build;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceDiscovery {

    public enum BleDeviceDiscoveryState{
        BleDeviceIdle,
        BleDeviceScanning
    }

    private  BleDeviceDiscoveryState state = BleDeviceDiscoveryState.BleDeviceIdle;

    /**
     * There is no duplicate check: every matching scan result is appended, and the list is emptied
     * only by clearDevices.
     */
    private  List<DeviceNetworksInfo> devices = new ArrayList<>();

    public BleDeviceDiscoveryState getState() {
        return state;
    }

    public void setState(BleDeviceDiscoveryState state) {
        this.state = state;
    }

    static final String TAG = "scanning";
    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    public static BleDeviceDiscovery getInstance(){
        return BleDeviceDiscovery.BleDeviceDiscoveryHolder.instance;
    }

    private static class BleDeviceDiscoveryHolder {
        private static final BleDeviceDiscovery instance = new BleDeviceDiscovery();
    }

    List<DeviceNetworksInfo> getDevices() {
        return devices;
    }

    void addDevice(DeviceNetworksInfo device){
        devices.add(device);
    }

    void clearDevices(){
        devices.clear();
    }

    void startScan()
    {
        if(state != BleDeviceDiscoveryState.BleDeviceIdle)
            return;

        BleScanCallback scanCallback = new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice result) {
                // The name match is case-sensitive, and results with no advertised name are
                // skipped.
                if(result.getName() != null && result.getName().contains("earpick") ){
                    Log.i(TAG, "found device:" + result.getName());
                    // MacAddress is available only from API 28, so on older releases the entry
                    // keeps a null Wi-Fi MAC.
                    if(Build.VERSION.SDK_INT >= 28){
                        MacAddress macAddress = MacAddress.fromString(result.getMac());
                        byte []array=macAddress.toByteArray();
                        array[5] --; // Wi-Fi MAC is derived from the BLE MAC by decrementing the last byte
                        // The decrement acts on a single Java byte, so ...:3C becomes ...:3B, and
                        // ...:00 wraps to ...:FF with no carry into the fifth byte.
                        MacAddress wifiMac = MacAddress.fromBytes(array);
                        BleDeviceDiscovery.this.addDevice(new DeviceNetworksInfo(result.getName(), wifiMac.toString()));
                    }
                    else
                        BleDeviceDiscovery.this.addDevice(new DeviceNetworksInfo(result.getName()));

                 }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        };

        BleManager.getInstance().scan(scanCallback);
    }

}
