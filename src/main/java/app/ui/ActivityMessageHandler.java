/*
 * Dispatches UI messages for four targets, picked once by mode: the splash LoadingActivity (0),
 * MainActivity (1), VideoActivity (2) and ControlView (any other value). In MainActivity the
 * messages form the device flow. A scan request starts a BLE scan through the shared ScanSession,
 * and DeviceScanCallback collects matching devices and posts scan-finished, which opens the
 * chooser. A connect request builds Wi-Fi suggestions and a network request, and the Wi-Fi name
 * and disconnect messages move the activity between connected and rescanning. Each branch casts
 * target to its own type, so mode and target must agree.
 */
package app.ui;

import compat.WifiBuilderFactory;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.elvadex.colorear.LoadingActivity;
import com.elvadex.colorear.MainActivity;
import com.elvadex.colorear.R;
import com.elvadex.colorear.VideoActivity;
import com.elvadex.colorear.tools.Configuration;
import com.elvadex.colorear.view.ControlView;

import bleconfig.ConnectionCache;
import blescan.LeScanCallback;
import blescan.ScanRunnable;
import blescan.ScanTimeout;
import blescan.ScannerHolder;
import app.netvideo.ClientState;
import connection.ConnectionOwner;
import logging.Assertions;
import request.RequestHelper;
import scanning.ScanSession;
import shared.ConnectionHolder;

import java.util.ArrayList;
import java.util.Objects;

public final class ActivityMessageHandler extends Handler {
    // 0: LoadingActivity, 1: MainActivity, 2: VideoActivity, anything else: ControlView
    public final int mode;
    /**
     * Typed as KeyEvent.Callback because both activities and views implement it. handleMessage
     * casts it to the class its mode selects, and a mismatched pair throws ClassCastException on
     * the first message.
     */
    public final KeyEvent.Callback target;

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            // ControlView: what 1 is a playback tick that reschedules itself every 200 ms and
            // updates the time text and seek bar from the video position.
            default: {
                int what = message.what;
                ControlView controlView = (ControlView)this.target;
                if (what == 1) {
                    // Queued ticks are dropped first so at most one is pending, and posting what 1
                    // from several places never speeds up the refresh.
                    controlView.handler.removeMessages(1);
                    controlView.handler.sendEmptyMessageDelayed(1, 200L);
                    int position = controlView.videoView.getCurrentPosition();
                    controlView.currentTimeView.setText(controlView.timeFormat.format(position));
                    // The seek bar gets the raw position, so its maximum must be set in the same
                    // units that getCurrentPosition returns.
                    controlView.seekBar.setProgress(position);
                    return;
                }
                // what 0 hides the controls. The gallery is touched only
                // when controlView.visible is true.
                if (what == 0) {
                    // Removes any further queued hide, so a delayed hide cannot fire again after
                    // this one.
                    controlView.handler.removeMessages(0);
                    controlView.setVisibility(View.INVISIBLE);
                    controlView.titleView.setVisibility(View.INVISIBLE);
                    if (controlView.visible) {
                        controlView.gallery.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                // what 2 shows the controls again. Every other what value is
                // ignored.
                if (what != 2) return;
                // Only pending shows are cancelled. A queued hide (what 0) stays in place, so a
                // delayed hide still runs after this show.
                controlView.handler.removeMessages(2);
                controlView.setVisibility(View.VISIBLE);
                controlView.titleView.setVisibility(View.VISIBLE);
                if (!controlView.visible) return;
                controlView.gallery.setVisibility(View.VISIBLE);
                return;
            }
            // VideoActivity: battery level updates, plus the monitor fade with its toast.
            case 2: {
                super.handleMessage(message);
                int what = message.what;
                VideoActivity videoActivity = (VideoActivity)this.target;
                if (what != Configuration.SET_BATERY_VAL) {
                    if (what == Configuration.SET_ATTR_VALUE) {
                        throw null;
                    }
                    // what 5 fades the monitor in from alpha 0 to 1 over 200 ms, then shows a
                    // short toast at most once while toastShowing is set.
                    if (what != Configuration.SHOW_TOAST_MESSAGE) return;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoActivity.monitor, "alpha", 0.0f, 1.0f);
                    animator.setDuration(200L);
                    animator.setRepeatCount(0);
                    animator.start();
                    // From API 30, toastShowing stays set after show and the hidden callback gets
                    // this handler and the holder. Below 30 the flag is cleared at once, so the
                    // at-most-once guard has no effect there.
                    if (videoActivity.toastShowing) return;
                    videoActivity.toastShowing = true;
                    MessageHolder holder = (MessageHolder)message.obj;
                    Toast toast = Toast.makeText(videoActivity, holder.message, Toast.LENGTH_SHORT);
                    if (Build.VERSION.SDK_INT >= 30) {
                        toast.addCallback(new ToastHiddenCallback(this, holder));
                    } else {
                        videoActivity.toastShowing = false;
                    }
                    toast.show();
                    return;
                }
                int level = (Integer)message.obj;
                // Levels outside 0 to 100 and a repeat of the level already shown are dropped, so
                // the overlay is redrawn only on a real change.
                if (level > 100 || level < 0 || level == videoActivity.batteryLevel) return;
                videoActivity.overlayImage.setVisibility(View.VISIBLE);
                // The bands are ten points wide with strict thresholds: 96 gives battery_100, 95
                // and 87 give battery_90, 6 gives battery_10, and 5 or 0 give battery_0.
                if (level > 95) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_100);
                } else if (level > 85) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_90);
                } else if (level > 75) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_80);
                } else if (level > 65) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_70);
                } else if (level > 55) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_60);
                } else if (level > 45) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_50);
                } else if (level > 35) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_40);
                } else if (level > 25) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_30);
                } else if (level > 15) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_20);
                } else if (level > 5) {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_10);
                } else {
                    videoActivity.overlayImage.setImageResource(R.mipmap.battery_0);
                }
                // The level is recorded only after an image is drawn, which is what makes the
                // equality check above work.
                videoActivity.batteryLevel = level;
                return;
            }
            // MainActivity: the states set here are 1 after a disconnect, 2 scanning, 3 connecting
            // and 5 connected. State 4 is only read.
            case 1: {
                super.handleMessage(message);
                int what = message.what;
                if (what == Configuration.SET_WIFI_NAME) {
                    String text = (String)message.obj;
                    MainActivity activity = (MainActivity)this.target;
                    activity.locationIcon.setImageResource(R.mipmap.status_wifi);
                    activity.statusText.setText(text);
                    // owner.source is set on the first scan, so before any scan there is no
                    // session to stop. A session state other than 1 means a scan was started.
                    if (ConnectionHolder.owner.source != null) {
                        ScanSession session = ScannerHolder.session;
                        if (session.state != 1) {
                            session.stop();
                        }
                    }
                    activity.animator.cancel();
                    activity.scanIcon.setImageAlpha(255);
                    activity.scanIcon.setImageResource(R.mipmap.scan);
                    // The state check makes onConnected run once per connection, even if the Wi-Fi
                    // name is posted again.
                    if (activity.state != 5) {
                        activity.state = 5;
                        activity.hintText.setText(R.string.hint_connected);
                        activity.onConnected();
                    }
                    return;
                }
                if (what == Configuration.SET_WIFI_DISCNNECT) {
                    String text = (String)message.obj;
                    MainActivity activity = (MainActivity)this.target;
                    // Clearing deviceInfo makes a later start-video message open VideoActivity
                    // without the devImgInfo extra.
                    activity.deviceInfo = null;
                    activity.locationIcon.setImageResource(R.mipmap.status_wifi);
                    activity.statusText.setText(R.string.disconnected);
                    // A drop from connected rescans at once. State 3 waits. State 4 rescans only
                    // under the 20 s rule: lastTime 25 s ago rescans and 10 s ago does not. Any
                    // other state does nothing.
                    if (activity.state == 5) {
                        activity.state = 1;
                    } else {
                        if (activity.state == 3) return;
                        if (activity.state != 4) return;
                        // rescan only once the connection attempt has run for more than 20 s
                        if (System.currentTimeMillis() - activity.lastTime <= 20000L) return;
                    }
                    activity.scanDevices();
                    return;
                }
                // These are the remaining codes. A case that breaks out falls through to
                // scanDevices below, which is how an empty result or an exhausted device list
                // starts a new scan.
                switch (what) {
                    default: {
                        return;
                    }
                    case Configuration.MAIN_STATE_MSG_START_VIDEO: {
                        // A non-null receiver means a video task already exists, so a second
                        // VideoActivity is not started.
                        boolean exists = ClientState.getInstance().receiver != null;
                        Log.i("main", "MAIN_STATE_MSG_START_VIDEO video task exist:" + exists);
                        if (exists) {
                            return;
                        }
                        MainActivity activity = (MainActivity)this.target;
                        if (activity.deviceInfo != null) {
                            Intent intent = new Intent(activity, VideoActivity.class);
                            intent.putExtra("devImgInfo", activity.deviceInfo);
                            activity.startActivity(intent);
                            return;
                        }
                        activity.startActivity(new Intent(activity, VideoActivity.class));
                        return;
                    }
                    // With joinDevice set, the activity connects to devices[deviceIndex] and
                    // enters state 3, with lastTime stamped for the 20 s rescan rule. Without it,
                    // the chooser moves on to the next device.
                    case Configuration.MAIN_STATE_MSG_DEV_CONNECT: {
                        MainActivity activity = (MainActivity)this.target;
                        if (activity.joinDevice) {
                            // deviceIndex points into devices, which DeviceScanCallback fills with
                            // MacAddressInfo entries. The scan handler clears the list, and
                            // scan-finished starts the chooser at 0.
                            MacAddressInfo info = (MacAddressInfo)activity.devices.get(activity.deviceIndex);
                            activity.hintText.setText(R.string.hint_connecting);
                            activity.state = 3;
                            activity.lastTime = System.currentTimeMillis();
                            // From API 30, existing suggestions whose BSSID is not info.macAddress
                            // are removed before the new one is added.
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= 29) {
                                WifiManager wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (sdkInt >= 30) {
                                    ArrayList<WifiNetworkSuggestion> stale = new ArrayList<>();
                                    for (WifiNetworkSuggestion suggestion : wifiManager.getNetworkSuggestions()) {
                                        Log.i("main", "wifiManager.getNetworkSuggestions:" + suggestion.getSsid());
                                        // Objects.equals treats two nulls as equal. With a known
                                        // MAC, suggestions without a BSSID are removed; with no
                                        // MAC, only suggestions without a BSSID are kept.
                                        if (!Objects.equals(suggestion.getBssid(), info.macAddress)) {
                                            stale.add(suggestion);
                                        }
                                    }
                                    WifiSuggestionHelper.removeSuggestions(wifiManager, stale);
                                }
                            }
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk >= 29) {
                                if (sdk >= 29) {
                                    ArrayList<WifiNetworkSuggestion> suggestions;
                                    if (sdk >= 29) {
                                        // The suggestion uses the BLE device name as SSID. A BSSID
                                        // is added only when DeviceScanCallback derived a MAC,
                                        // which it does from API 28.
                                        WifiNetworkSuggestion.Builder builder = WifiBuilderFactory.suggestionBuilder();
                                        WifiSuggestionHelper.setSuggestionSsid(builder, info.name);
                                        if (info.macAddress != null) {
                                            Log.i("main", "WWWWSSSSBBBBBBBB");
                                            WifiSuggestionHelper.setSuggestionBssid(builder, info.macAddress);
                                        }
                                        WifiNetworkSuggestion suggestion = builder.build();
                                        suggestions = new ArrayList<>();
                                        suggestions.add(suggestion);
                                    } else {
                                        suggestions = null;
                                    }
                                    if (suggestions != null) {
                                        int status = ((WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).addNetworkSuggestions(suggestions);
                                        Log.i("main", "wwwssss status:" + status);
                                        // A failure is only logged, and the network request below
                                        // is still made.
                                        if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                                            Log.i("main", "WWWSSS SUCCESS");
                                        } else {
                                            Log.e("main", "WWWSSS fail");
                                        }
                                        // The post-connection receiver is registered on the
                                        // application context each time this branch adds a
                                        // suggestion.
                                        IntentFilter filter = new IntentFilter("android.net.wifi.action.WIFI_NETWORK_SUGGESTION_POST_CONNECTION");
                                        WifiSuggestionReceiver suggestionReceiver = new WifiSuggestionReceiver();
                                        activity.getApplicationContext().registerReceiver(suggestionReceiver, filter);
                                    }
                                }
                                if (sdk >= 29) {
                                    NetworkRequest networkRequest = null;
                                    if (sdk >= 29) {
                                        // The specifier pins the same SSID and, when known, the
                                        // same BSSID as the suggestion. The request also asks for
                                        // Wi-Fi transport with the not-restricted and trusted
                                        // capabilities.
                                        WifiNetworkSpecifier.Builder builder = WifiBuilderFactory.specifierBuilder();
                                        WifiSuggestionHelper.setSpecifierSsid(builder, info.name);
                                        if (info.macAddress != null) {
                                            Log.i("main", "WWWWQQQQBBBBBBBB");
                                            WifiSuggestionHelper.setSpecifierBssid(builder, info.macAddress);
                                        }
                                        WifiNetworkSpecifier specifier = builder.build();
                                        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
                                        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                                        requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
                                        requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
                                        RequestHelper.applySpecifier(requestBuilder, specifier);
                                        networkRequest = requestBuilder.build();
                                    }
                                    ConnectivityManager connectivityManager = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    // Kind 0 gets the ConnectivityManager; the branch below this
                                    // one passes kind 1 with its ConnectionOwner instead.
                                    DefaultNetworkCallback callback = new DefaultNetworkCallback(0, connectivityManager);
                                    Log.i("main", "WWWWWWWQQQQQQQ");
                                    connectivityManager.requestNetwork(networkRequest, callback);
                                }
                                // Returning here leaves the code below for devices under API 29
                                // only.
                                return;
                            }
                            // legacy path below API 29: connect through a saved WifiConfiguration
                            ConnectionOwner connector = new ConnectionOwner(activity);
                            String bssid = info.macAddress.toString();
                            String ssid = info.name;
                            WifiManager wifiManager = (WifiManager)connector.radio;
                            if (sdk >= 29) {
                                WifiNetworkSuggestion suggestion = WifiSuggestionHelper.requireAppInteraction(WifiBuilderFactory.suggestionBuilder().setSsid(ssid)).build();
                                ArrayList saved = (ArrayList)connector.config;
                                if (saved == null) {
                                    connector.config = new ArrayList<>();
                                } else {
                                    saved.clear();
                                }
                                ((ArrayList)connector.config).add(suggestion);
                                WifiSuggestionHelper.addSuggestions(wifiManager, (ArrayList)connector.config);
                                IntentFilter filter = new IntentFilter("android.net.wifi.action.WIFI_NETWORK_SUGGESTION_POST_CONNECTION");
                                activity.registerReceiver(new WifiSuggestionReceiver(), filter);
                                WifiNetworkSpecifier.Builder builder = WifiBuilderFactory.specifierBuilder();
                                WifiSuggestionHelper.setSpecifierSsid(builder, ssid);
                                WifiSuggestionHelper.setSpecifierBssid(builder, MacAddress.fromString(bssid));
                                WifiNetworkSpecifier specifier = builder.build();
                                NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
                                requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                                requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
                                requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
                                RequestHelper.applySpecifier(requestBuilder, specifier);
                                NetworkRequest networkRequest = requestBuilder.build();
                                ConnectivityManager connectivityManager = (ConnectivityManager)connector.source;
                                if (connectivityManager != null) {
                                    connectivityManager.requestNetwork(networkRequest, new DefaultNetworkCallback(1, connector));
                                }
                                return;
                            }
                            // Saved configurations drive the connection here. An entry with this
                            // SSID is enabled by its networkId; otherwise a new one is added.
                            int netId = 0;
                            WifiConfiguration configuration = connector.findConfiguration(ssid);
                            boolean enabled;
                            if (configuration != null) {
                                netId = configuration.networkId;
                                enabled = wifiManager.enableNetwork(netId, true);
                            } else {
                                "[ESS]".contains("WPS");
                                WifiConfiguration newConfiguration = new WifiConfiguration();
                                newConfiguration.allowedAuthAlgorithms.clear();
                                newConfiguration.allowedGroupCiphers.clear();
                                newConfiguration.allowedKeyManagement.clear();
                                newConfiguration.allowedPairwiseCiphers.clear();
                                newConfiguration.allowedProtocols.clear();
                                // WifiConfiguration expects the SSID wrapped in double quotes, so
                                // a name cam is stored as cam with a quote mark on each side.
                                newConfiguration.SSID = "\"" + ssid + "\"";
                                WifiConfiguration existing = connector.findConfiguration(ssid);
                                // Any saved entry with the same SSID is removed and the list saved
                                // before adding, so the new entry does not duplicate it.
                                if (existing != null) {
                                    wifiManager.removeNetwork(existing.networkId);
                                    wifiManager.saveConfiguration();
                                }
                                // open network without key management
                                newConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                netId = wifiManager.addNetwork(newConfiguration);
                                // Passing true as the second argument disables other networks, so
                                // the device tries this one.
                                enabled = wifiManager.enableNetwork(netId, true);
                            }
                            // A network that could not be enabled is removed and disabled, so a
                            // failed attempt leaves no saved entry.
                            if (!enabled) {
                                wifiManager.removeNetwork(netId);
                                wifiManager.disableNetwork(netId);
                                if (sdk >= 29) {
                                    WifiSuggestionHelper.removeSuggestions(wifiManager, (ArrayList)connector.config);
                                }
                            }
                            Log.e("ConnectWifiUtils", "netId: " + netId);
                            Log.d("ConnectWifiUtils", "connectWifi: ".concat(enabled ? "\u6210\u529f" : "\u5931\u8d25"));
                            return;
                        }
                        // Example: with 3 devices and index 2, the increment reaches 3, which is
                        // not below the size, so the break leads to scanDevices. The index keeps 3
                        // until a scan-finished message resets it.
                        if (++activity.deviceIndex < activity.devices.size()) {
                            MainActivity.showDeviceChooser(activity, activity.deviceIndex);
                            return;
                        }
                        break;
                    }
                    case Configuration.MAIN_STATE_MSG_DEV_SCAN_FINISHED: {
                        Log.i("main", "MAIN_STATE_MSG_DEV_SCAN_FINISHED");
                        MainActivity activity = (MainActivity)this.target;
                        // Results that arrive after a connection are ignored. An empty list falls
                        // through to a rescan; otherwise the chooser opens at the first device.
                        if (activity.state == 5) return;
                        if (activity.devices.isEmpty()) break;
                        activity.deviceIndex = 0;
                        MainActivity.showDeviceChooser(activity, 0);
                        return;
                    }
                    case Configuration.MAIN_STATE_MSG_DEV_SCAN: {
                        MainActivity activity = (MainActivity)this.target;
                        if (activity.state == 5) return;
                        Log.i("main", "scanDevices");
                        boolean enabled = false;
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            enabled = true;
                        } else {
                            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                            // The enable prompt is shown only when BLUETOOTH_CONNECT is granted. Its
                            // result comes back with request code 3.
                            if (PermissionChecker.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                                activity.startActivityForResult(intent, 3);
                            }
                        }
                        Log.i("main", "bluetoothEnable:" + enabled);
                        if (!enabled) {
                            // retry until Bluetooth is switched on
                            activity.handler.removeMessages(Configuration.MAIN_STATE_MSG_DEV_SCAN);
                            Handler handler = activity.handler;
                            // Removing first keeps a single pending retry, so repeated scan
                            // requests while Bluetooth is off leave one retry 3 s out.
                            handler.sendMessageDelayed(handler.obtainMessage(Configuration.MAIN_STATE_MSG_DEV_SCAN), 3000L);
                            return;
                        }
                        // The shared ConnectionOwner is set up on the first scan: source becomes
                        // the Application, radio the default adapter, and config a ConnectionCache
                        // built with 7. Because source is checked for null, later scans reuse
                        // these.
                        if (!activity.scanInProgress) {
                            ConnectionOwner owner = ConnectionHolder.owner;
                            Context application = activity.getApplication();
                            if (owner.source == null && application != null) {
                                owner.source = application;
                                if (application.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                                    BluetoothManager bluetoothManager = (BluetoothManager)((Application)owner.source).getSystemService(Context.BLUETOOTH_SERVICE);
                                }
                                owner.radio = BluetoothAdapter.getDefaultAdapter();
                                new ConnectionCache();
                                owner.config = new ConnectionCache(7);
                            }
                            // Turns on the FastBle log lines checked below, and scanInProgress
                            // keeps this block from running again.
                            Assertions.debug = true;
                            activity.scanInProgress = true;
                        }
                        // Previous results are cleared before each scan, so an old deviceIndex no
                        // longer matches the list until scan-finished sets it back to 0.
                        activity.devices.clear();
                        activity.hintText.setText(R.string.hint_scanning);
                        activity.scanIcon.setImageResource(R.mipmap.scan);
                        activity.animator.start();
                        activity.state = 2;
                        ConnectionOwner owner = ConnectionHolder.owner;
                        DeviceScanCallback holder = new DeviceScanCallback(activity);
                        BluetoothAdapter adapter = (BluetoothAdapter)owner.radio;
                        // With no adapter, or a disabled one, the scan is skipped and the activity
                        // stays in state 2 with only a log line.
                        if (adapter != null && adapter.isEnabled()) {
                            ScanSession session = ScannerHolder.session;
                            // Locking the session makes the idle check and the state change one
                            // step, so two scans cannot start together. State 1 is idle and 2 is
                            // running.
                            synchronized (session) {
                                if (session.state != 1) {
                                    if (Assertions.debug) {
                                        Log.w("FastBle", "scan action already exists, complete the previous scan action first");
                                    }
                                    return;
                                }
                                ((LeScanCallback)session.callback).setCallback(holder);
                                // A null UUID filter reports every advertising device, and the
                                // name filtering happens in DeviceScanCallback.onScanning. A
                                // failed start leaves the session idle.
                                boolean started = ((BluetoothAdapter)owner.radio).startLeScan(null, (LeScanCallback)session.callback);
                                session.state = !started ? 1 : 2;
                                LeScanCallback callback = (LeScanCallback)session.callback;
                                // Results and queued work from the previous scan are discarded
                                // before the new timeout and start notice are posted.
                                callback.results.clear();
                                callback.mainHandler.removeCallbacksAndMessages(null);
                                callback.workHandler.removeCallbacksAndMessages(null);
                                Handler mainHandler = callback.mainHandler;
                                // The timeout is posted only when the scan started and the timeout
                                // is positive. For example, 10000 posts ScanTimeout 10 s later,
                                // and 0 posts nothing.
                                if (started) {
                                    long timeout = callback.timeout;
                                    if (timeout > 0L) {
                                        mainHandler.postDelayed(new ScanTimeout(1), timeout);
                                    }
                                }
                                // ScanRunnable receives the callback and the started flag, and it
                                // is posted on both outcomes.
                                mainHandler.post(new ScanRunnable(callback, started));
                                return;
                            }
                        }
                        if (Assertions.debug) {
                            Log.e("FastBle", "Bluetooth not enable!");
                            return;
                        }
                        return;
                    }
                }
                ((MainActivity)this.target).scanDevices();
                return;
            }
            // LoadingActivity: what 0 leaves the splash screen, and what 1 switches Wi-Fi on
            // first.
            case 0: {
                int what = message.what;
                LoadingActivity loadingActivity = (LoadingActivity)this.target;
                if (what == 0) {
                    // Both pending codes are cleared, so a queued message cannot start
                    // MainActivity a second time.
                    loadingActivity.handler.removeMessages(1);
                    loadingActivity.handler.removeMessages(0);
                    // The message is dropped until LaunchTimerTask sets adFinished, or while
                    // paused. LaunchTimerTask posts what 0 again when it sets the flag.
                    if (!loadingActivity.adFinished) return;
                    if (loadingActivity.paused) return;
                    Intent intent = new Intent(loadingActivity, MainActivity.class);
                    loadingActivity.startActivity(intent);
                    // If activityRef no longer holds the activity, MainActivity is still started,
                    // but the timer and finish steps are skipped.
                    if (loadingActivity.activityRef.get() == null) return;
                    if (loadingActivity.timer != null) {
                        loadingActivity.timer.cancel();
                        loadingActivity.timer = null;
                    }
                    loadingActivity.finish();
                    return;
                }
                if (what != 1) return;
                loadingActivity.handler.removeMessages(0);
                loadingActivity.handler.removeMessages(1);
                loadingActivity.wifiManager.setWifiEnabled(true);
                // what 0 is posted with no delay, so the same adFinished and paused checks decide
                // whether to leave the splash.
                loadingActivity.handler.sendEmptyMessageDelayed(0, 0L);
            }
        }
    }

    /**
     * mode must match the BaseActivity subclass given, and messages run on the supplied looper.
     */
    public ActivityMessageHandler(BaseActivity baseActivity, Looper looper, int mode) {
        super(looper);
        this.mode = mode;
        this.target = baseActivity;
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must run
     * on a thread that has one. Mode 3 lands in the ControlView branch.
     */
    public ActivityMessageHandler(ControlView controlView) {
        super();
        this.mode = 3;
        this.target = controlView;
    }
}
