/*
 * Main screen that readies the phone to reach a device over Wi-Fi: it checks that Wi-Fi is on and
 * the runtime permissions are granted, then schedules a device scan as a delayed handler message.
 * Device callbacks from WifiController and the network monitor arrive through the listener
 * interfaces and are mostly forwarded to handler as messages, so their work runs on the main
 * looper. The int state steers taps: in state 5 a tap posts the start-video message through
 * dismissDialog, in state 2 a chooser is up and taps are dropped, and other states rescan.
 * Listeners, the border animation and the scanner's receiver thread are released in onDestroy.
 */
package com.elvadex.colorear;

import lang.LanguageListener;
import lang.LanguageManager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvadex.colorear.tools.Configuration;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;

import app.ui.ActivityMessageHandler;
import app.ui.BaseActivity;
import app.ui.ColorAnimationListener;
import app.ui.DeviceInfo;
import app.ui.MacAddressInfo;
import app.ui.NoOpClickListener;
import app.ui.PermissionRequestClickListener;
import app.ui.SettingsDialogClickListener;

import app.netvideo.DeviceStatusListener;
import app.netvideo.Logger;
import app.netvideo.ReceiverThread;
import app.netvideo.WifiController;

import app.system.AppDirectories;
import app.system.NetworkMonitor;
import app.system.WifiStateListener;

import callbacks.ScanIconAlphaListener;

import picker.ConfirmDialog;

import udp.WifiScanner;

import androidx.core.content.ContextCompat;

@SuppressLint({"MissingSuperCall"})
public class MainActivity extends BaseActivity implements WifiStateListener, DeviceStatusListener, View.OnClickListener, LanguageListener, UnifiedBannerADListener {
    // Static so it outlives recreation: onLanguageChanged sets it, onResume then recreates the
    // activity, and the new onCreate clears it and applies the language. Picking a language in the
    // list sets it true; returning here recreates once, and the cleared flag stops a second
    // recreate.
    public static boolean languageChanged;
    public ValueAnimator animator;
    public ValueAnimator borderAnimator;
    public TextView hintText;
    public ImageView locationIcon;
    // Handles messages on the main looper; scan, connect and start-video steps all pass through
    // it.
    public ActivityMessageHandler handler = null;
    public DeviceInfo deviceInfo = null;
    public ConfirmDialog permissionDialog;
    // Permission names checked on each scan pass, in list order.
    public ArrayList permissions;
    public ImageView scanIcon;
    // Re-entry guard for scanDevices; every exit path of that method leaves it false again.
    public boolean scanInProgress = false;
    public boolean scanning = false;
    public TextView statusText;
    // Starts at 1; set to 2 while the device chooser is shown and moved from 3 to 4 in onResume.
    // onClick reads it to choose between dismissDialog, dropping the tap and scanning.
    public int state = 1;
    // Times each permission has been asked for, loaded from the permissionCheck preferences in
    // onCreate; at 2 or more scanDevices offers settings instead of asking again.
    public int fineLocationTimes = 0;
    public int bluetoothScanTimes = 0;
    public long lastTime = 0L;
    // Its size decides in showDeviceChooser between connecting at once and showing the chooser.
    public final ArrayList devices = new ArrayList();
    public int deviceIndex = 0;
    // True when the connect message is posted without a chooser or after a successful Wi-Fi
    // suggestion; false while the chooser is shown.
    public boolean joinDevice = false;

    // With exactly one device, the chooser is skipped and 4102 is posted after 100 ms. Otherwise
    // index must be a valid devices position; an empty list throws here.
    public static void showDeviceChooser(MainActivity mainActivity, int index) {
        // Nothing happens without Wi-Fi; checkWifiEnabled has then already shown its prompt.
        boolean wifiEnabled = mainActivity.checkWifiEnabled();
        Log.i("main", "wifiEnable:" + wifiEnabled);
        if (wifiEnabled) {
            ArrayList devices = mainActivity.devices;
            if (devices.size() == 1) {
                mainActivity.joinDevice = true;
                mainActivity.handler.sendMessageDelayed(mainActivity.handler.obtainMessage(Configuration.MAIN_STATE_MSG_DEV_CONNECT), 100);
            } else {
                mainActivity.joinDevice = false;
                // State 2 makes location and scan taps in onClick no-ops while this dialog is up.
                mainActivity.state = 2;
                String name = ((MacAddressInfo) devices.get(index)).name;
                ConfirmDialog confirmDialog = new ConfirmDialog(mainActivity, 0);
                confirmDialog.message = name;
                confirmDialog.listener = mainActivity;
                confirmDialog.setCanceledOnTouchOutside(false);
                mainActivity.permissionDialog = confirmDialog;
                confirmDialog.setCancelable(false);
                mainActivity.permissionDialog.show();
            }
        }
    }

    @Override
    public final void onDisconnected() {
        // Copied and null-checked because this listener is registered before handler exists; the
        // message carries the disconnect to the main looper.
        Handler handler = this.handler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = Configuration.SET_WIFI_DISCNNECT;
            message.obj = "disconnect";
            this.handler.sendMessage(message);
        }
    }

    @Override
    public final void onReceivedBatteryInfo(int progress) {
    }

    @Override
    public final void onLanguageChanged() {
        Log.i("main", "languageChanged");
        languageChanged = true;
    }

    @Override
    public final void onReceivedDeviceInfo(String text) {
        Logger.info("md", "onReceivedDevicedInfo: onStatus get dev info wifi:::" + text);
        // A null text is dropped; otherwise it is posted as SET_WIFI_NAME for the main thread.
        if (text != null) {
            Handler handler = this.handler;
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = Configuration.SET_WIFI_NAME;
                message.obj = text;
                this.handler.sendMessage(message);
            }
        }
    }

    @Override
    public final void onWifiDisabled() {
        // Clearing the flag makes start() ignore taps until onConnected sets it again.
        AppDirectories.initialized = false;
        if (WifiController.getInstance().state == WifiController.CONNECTSTATE_CONNECTED) {
            WifiController.getInstance().getClass();
        }
        Logger.info("md", "onStatus wifi:::false");
    }

    @Override
    public final void onReceivedImgCrop(int left, int top, int right, int bottom) {
        // Each crop replaces deviceInfo with a new object rather than updating the old one.
        DeviceInfo info = new DeviceInfo();
        info.setImgCrop(left, top, right, bottom);
        this.deviceInfo = info;
    }

    public final boolean checkWifiEnabled() {
        // On false the dialog offers settings through SettingsDialogClickListener, and the caller
        // gets false at once, not after the user answers.
        if (((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            return true;
        }
        new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.openWifiQuestion).setNegativeButton(R.string.cancel, new NoOpClickListener(2)).setPositiveButton(R.string.set, new SettingsDialogClickListener(this, 3)).setCancelable(false).show();
        return false;
    }

    public final void scanDevices() {
        Log.i("main", "gotoScan MAIN_STATE_MSG_DEV_SCAN");
        // A call made while another pass is running returns at once.
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        boolean wifiEnabled = checkWifiEnabled();
        Log.i("main", "wifiEnable:" + wifiEnabled);
        if (wifiEnabled) {
            ArrayList missing = new ArrayList();
            // Granted permissions reach onPermissionGranted on every pass, so its GPS prompt can
            // appear on each scan while GPS is off.
            for (String permission : (ArrayList<String>) this.permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.i("main", "PERMISSION_GRANTED permision:".concat(permission));
                    onPermissionGranted(permission);
                    continue;
                }
                Log.i("main", "no PERMISSION_GRANTED permision:".concat(permission));
                // After two or more asks, a denied fine location or BLUETOOTH_SCAN ends the pass
                // with a settings offer. Fine location comes first in permissions, so with
                // fineLocationTimes = 2 and fine location denied, no later permission is checked
                // in that pass.
                if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                    // asked too often: send the user to the system settings instead
                    if (this.fineLocationTimes >= 2) {
                        Log.w("main", "gotoLocationSetting");
                        new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.location_settings_question).setNegativeButton(R.string.cancel, new NoOpClickListener(0)).setPositiveButton(R.string.set, new SettingsDialogClickListener(this, 0)).setCancelable(false).show();
                        this.scanning = false;
                        return;
                    }
                } else if (permission.equals("android.permission.BLUETOOTH_SCAN") && this.bluetoothScanTimes >= 2) {
                    Log.i("main", "gotoCheckBlueScanSetting");
                    new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.bluetooth_settings_question).setNegativeButton(R.string.cancel, new NoOpClickListener(1)).setPositiveButton(R.string.set, new SettingsDialogClickListener(this, 1)).setCancelable(false).show();
                    this.scanning = false;
                    return;
                }
                // Any other denied permission, or one still under its ask limit, is collected for
                // a single request.
                missing.add(permission);
            }
            if (!missing.isEmpty()) {
                int locationTimes = this.fineLocationTimes;
                // The request dialog appears if either count is under 2;
                // PermissionRequestClickListener receives the missing list.
                if (locationTimes < 2 || this.bluetoothScanTimes < 2) {
                    Log.i("main", String.format("checkLocationTimes:%d  checkBlueScanTimes:%d", Integer.valueOf(locationTimes), Integer.valueOf(this.bluetoothScanTimes)));
                    Log.w("main", "locationRequestDlg");
                    new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.permission_question).setNegativeButton(R.string.cancel, new NoOpClickListener(3)).setPositiveButton(R.string.set, new PermissionRequestClickListener(this, this, missing)).setCancelable(false).show();
                }
            } else {
                // Removing before posting leaves one pending scan: three quick passes still yield
                // a single scan message, 1000 ms after the last.
                this.handler.removeMessages(Configuration.MAIN_STATE_MSG_DEV_SCAN);
                this.handler.sendMessageDelayed(this.handler.obtainMessage(Configuration.MAIN_STATE_MSG_DEV_SCAN), 1000);
            }
        }
        this.scanning = false;
    }

    // Only fine location and BLUETOOTH_SCAN have effects: each clears its ask count. For fine
    // location, a missing or disabled GPS provider also brings up a settings prompt.
    public final void onPermissionGranted(String permission) {
        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A null LocationManager is treated the same as GPS switched off.
            if (locationManager == null || !locationManager.isProviderEnabled("gps")) {
                new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.openLocationQuestion).setPositiveButton(R.string.set, new SettingsDialogClickListener(this, 2)).setCancelable(false).show();
            }
            // Only the in-memory count is reset; the stored preference is left as it was.
            this.fineLocationTimes = 0;
        } else if (permission.equals("android.permission.BLUETOOTH_SCAN")) {
            this.bluetoothScanTimes = 0;
        }
    }

    public final void dismissDialog() {
        // Dismisses and forgets the chooser if it is up; the start-video message is then re-posted
        // after 100 ms, so repeated calls within that window yield one message.
        Dialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.permissionDialog = null;
        }
        this.handler.removeMessages(Configuration.MAIN_STATE_MSG_START_VIDEO);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(Configuration.MAIN_STATE_MSG_START_VIDEO), 100);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes: 1 takes the GPS branch, 3 rescans, 4 logs then rescans, 5 only logs, any other
        // code is ignored.
        if (requestCode == 1) {
            Log.i("main", "onActivityResult REQUEST_CODE_OPEN_GPS");
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.isProviderEnabled("gps");
            }
        } else {
            if (requestCode != 3) {
                if (requestCode != 4) {
                    if (requestCode == 5) {
                        Log.i("main", "onActivityResult REQUEST_CODE_ONE_PERISSION");
                    }
                    return;
                }
                Log.i("main", "onActivityResult REQUEST_CODE_OPEN_WIFI");
            }
            scanDevices();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        initActivity(bundle, true);
        // This base set is requested on every API level. From SDK 31 the two Bluetooth runtime
        // permissions are added.
        this.permissions = new ArrayList(Arrays.asList(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE"}));
        if (Build.VERSION.SDK_INT >= 31) {
            this.permissions.add("android.permission.BLUETOOTH_CONNECT");
            this.permissions.add("android.permission.BLUETOOTH_SCAN");
        }
        Log.i("main", "onCreate");
        // Cleared before the language is applied, so the onResume after this recreation does not
        // recreate again.
        if (languageChanged) {
            languageChanged = false;
            Log.i("main", "setLanguage");
            LanguageManager.applyLanguage(this);
        }
        LanguageManager.listeners.add(this);
        // Wi-Fi changes reach this screen through the shared monitor, as on the video screen.
        NetworkMonitor.register(this);
        setContentView(R.layout.activity_main);
        // Joined before handler is built on the next line; the callbacks check for the null
        // handler meanwhile.
        WifiController.getInstance().addListener(this);
        this.handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 1);
        this.locationIcon = (ImageView) findViewById(R.id.location_icon);
        this.locationIcon.setOnClickListener(this);
        this.scanIcon = (ImageView) findViewById(R.id.scan_icon);
        this.scanIcon.setOnClickListener(this);
        this.statusText = (TextView) findViewById(R.id.status_text);
        this.statusText.setText(R.string.disconnected);
        this.hintText = (TextView) findViewById(R.id.hint_text);
        findViewById(R.id.status_view).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.closebtn).setOnClickListener(this);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(15986928);
        drawable.setStroke(5, -16777216);
        drawable.setCornerRadius(5.0f);
        this.hintText.setBackground(drawable);
        // Values run 0 → 160 → 0 over 2000 ms and repeat indefinitely (-1) until onDestroy. The
        // listener gets the drawable to update.
        borderAnimator = ValueAnimator.ofInt(0, 160, 0);
        borderAnimator.setDuration(2000);
        borderAnimator.setRepeatCount(-1);
        borderAnimator.addUpdateListener(new ColorAnimationListener(this, drawable));
        borderAnimator.start();
        // Same rise-and-fall pattern over 2000 ms for the scan icon through ScanIconAlphaListener;
        // this method configures it without starting it.
        this.animator = ValueAnimator.ofInt(0, 255, 0);
        this.animator.setDuration(2000);
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(new ScanIconAlphaListener(3, this));
        // Ask counts survive restarts through the permissionCheck preferences; a missing key
        // counts as 0.
        this.fineLocationTimes = getSharedPreferences("permissionCheck", 0).getInt("fineLocation", 0);
        this.bluetoothScanTimes = getSharedPreferences("permissionCheck", 0).getInt("bluetoothScan", 0);
        this.hintText.setText(R.string.hint_start);
        // The first scan pass runs as soon as the screen is built.
        scanDevices();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("main", "onDestroy");
        // Leaves all three listener sources so none calls into the destroyed activity.
        LanguageManager.listeners.remove(this);
        WifiController.getInstance().removeListener(this);
        NetworkMonitor.instance.listeners.remove(this);
        borderAnimator.cancel();
        WifiScanner scanner = WifiController.getInstance().scanner;
        // Runs under the scanner's lock; the loop repeats, 30 ms at a time, until receiverThread
        // is null or terminated.
        synchronized (scanner) {
            // stop the receiver thread and close its socket until it has terminated
            while (true) {
                Thread thread = scanner.receiverThread;
                if (thread == null || thread.getState() == Thread.State.TERMINATED) {
                    break;
                }
                scanner.timer.cancel();
                scanner.receiverThread.requestStop();
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Closing a DatagramSocket makes a receive blocked on it throw a SocketException
                // instead of waiting.
                DatagramSocket socket = scanner.socket;
                if (socket != null) {
                    socket.close();
                }
                scanner.socket = null;
            }
            // Cleared only once the thread has ended or was never there.
            scanner.receiverThread = null;
            return;
        }
    }

    @Override
    public final void onADClosed() {
        Log.i("main", "unionad onADClosed");
    }

    @Override
    public final void onADExposure() {
        Log.i("main", "unionad onADExposure");
    }

    @Override
    public final void onADLeftApplication() {
        Log.i("main", "onADLeftApplication");
    }

    @Override
    public final void onADReceive() {
        Log.i("main", "unionad onADReceive");
    }

    @Override
    public final void onADClicked() {
        Log.i("main", "onADClicked");
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // setting opens settings, closebtn ends the process, album and photo go to photo(), and
        // scan_icon, status_view and location_icon share the state check below before scanning.
        if (view.getId() == R.id.setting) {
            setting(view);
        } else {
            if (view.getId() != R.id.scan_icon && view.getId() != R.id.status_view) {
                if (view.getId() == R.id.closebtn) {
                    System.exit(0);
                    return;
                }
                if (view.getId() != R.id.location_icon) {
                    if (view.getId() != R.id.album && view.getId() != R.id.photo) {
                        return;
                    }
                    photo(view);
                    return;
                }
                int currentState = this.state;
                // State 5 posts start-video through dismissDialog; state 2 means a chooser is up,
                // so the tap is dropped.
                if (currentState == 5) {
                    dismissDialog();
                    return;
                }
                if (currentState == 2) {
                    return;
                }
            } else {
                int currentState = this.state;
                if (currentState == 5) {
                    dismissDialog();
                    return;
                }
                if (currentState == 2) {
                    return;
                }
            }
            scanDevices();
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        Locale locale = Locale.getDefault();
        String.format(locale, "onNoAD, error code: %d, error msg: %s", new Object[]{Integer.valueOf(adError.getErrorCode()), adError.getErrorMsg()});
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.i("main", "onPause");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        if (requestCode == 0) {
            Log.i("main", "onRequestPermissionsResult REQUEST_CODE_ALL");
            // An empty result array means the request was interrupted, so no rescan follows.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // 0 is PackageManager.PERMISSION_GRANTED; denied entries are skipped and the
                    // rescan asks for them again.
                    if (grantResults[i] == 0) {
                        Log.w("main", "PERMISSION_GRANTED " + requestedPermissions[i]);
                        onPermissionGranted(requestedPermissions[i]);
                    }
                }
            } else {
                return;
            }
        } else if (requestCode == 5) {
            Log.i("main", "REQUEST_CODE_ONE_PERISSION");
        } else {
            return;
        }
        scanDevices();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("main", "onResume");
        // A language change while away recreates the activity instead of reconnecting.
        if (languageChanged) {
            Log.i("main", "recreate");
            recreate();
        } else {
            // Only a disconnected, failed or new controller restarts the scanner and moves to
            // connecting. Any other state is left unchanged.
            WifiController.getInstance().connect();
            // Of the states, only 3 changes here, to 4.
            if (this.state == 3) {
                this.state = 4;
            }
        }
    }

    /**
     * The device answered: the start button may now open the video, and it opens at once.
     */
    public final void onConnected() {
        // Setting the flag enables start(); dismissDialog then posts start-video without a tap.
        AppDirectories.initialized = true;
        dismissDialog();
    }

    public void setWifiSuggestionResult(boolean result) {
        Log.i("main", "wifiSuggestionResult:" + result);
        // The suggestion result becomes joinDevice and the connect message follows after 100 ms,
        // as in the single-device case.
        this.joinDevice = result;
        this.handler.sendMessageDelayed(this.handler.obtainMessage(Configuration.MAIN_STATE_MSG_DEV_CONNECT), 100L);
    }

    public void setting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void start(View view) {
        // Ignored until onConnected has set the flag.
        if (AppDirectories.initialized) {
            dismissDialog();
        }
    }
}
