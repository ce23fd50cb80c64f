/*
 * Shows the settings screen: a title, the app version and buttons that open the help, privacy and
 * language screens. onCreate registers it with LanguageManager and WifiController, and onDestroy
 * removes it from both, so the two calls in each pair must stay together. A language change only
 * sets the static languageChanged flag. The next onResume then recreates the activity, and the new
 * onCreate clears the flag and applies the language before the layout is inflated. The title shows
 * WifiController's stored name when one is set.
 */
package com.elvadex.colorear;

import lang.LanguageListener;
import lang.LanguageManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.SettingTitleUpdater;

import app.netvideo.DeviceStatusListener;
import app.netvideo.WifiController;

// Activity that handles app settings
@SuppressLint("MissingSuperCall")
public class SettingActivity extends BaseActivity implements DeviceStatusListener, LanguageListener {
    /**
     * Static so the flag survives recreate(): onLanguageChanged sets it, onResume sees it and
     * recreates, and onCreate of the new instance resets it to false.
     */
    public static boolean languageChanged = false;

    // UI elements
    public TextView titleView;
    public TextView versionView;

    // Menu actions
    public void help(View v) {
        startActivity(new Intent(this, NoteActivity.class));
    }

    public void privacy(View v) {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    public void language(View v) {
        startActivity(new Intent(this, LanguageListActivity.class));
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onLanguageChanged() {
        Log.i("setting", "languageChanged");
        languageChanged = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("setting", "onCreate");
        String key;
        // Applying the language before setContentView means the layout inflates after the change;
        // clearing the flag first stops onResume from recreating a second time.
        if (languageChanged) {
            languageChanged = false;
            Log.i("setting", "setLanguage");
            LanguageManager.applyLanguage(this);
        }
        LanguageManager.listeners.add(this);
        initActivity(savedInstanceState, true);
        setContentView(R.layout.setting);
        titleView = findViewById(R.id.title);
        versionView = findViewById(R.id.version);
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Without package info the version view shows a single space; otherwise it shows v
        // followed by versionName.
        if (packageInfo == null) {
            key = " ";
        } else {
            key = "v";
            key += packageInfo.versionName;
        }
        versionView.setText(key);
        WifiController.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        Log.i("setting", "onDestroy");
        // Unregistering before super.onDestroy keeps the singleton listener lists from holding
        // this finished activity.
        WifiController.getInstance().removeListener(this);
        LanguageManager.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        String result;
        super.onResume();
        Log.i("setting", "onResume");

        // Show the stored name, or the default title when none is set
        if (WifiController.getInstance().accWifi == null) {
            result = getString(R.string.action_settings);
        } else {
            result = WifiController.getInstance().accWifi;
        }
        titleView.setText(result);

        // If language has changed, recreate the activity
        if (languageChanged) {
            Log.i("setting", "recreate");
            recreate();
        }
    }

    // UI update tasks for setting title
    @Override
    public void onReceivedDeviceInfo(String message) {
        // runOnUiThread hands the title update to the main thread, since views may only be changed
        // there.
        runOnUiThread(new SettingTitleUpdater(this, 0));
    }

    @Override
    public void onDisconnected() {
        runOnUiThread(new SettingTitleUpdater(this, 1));
    }

    @Override
    public void onReceivedBatteryInfo(int battery) {
    }

    @Override
    public void onReceivedImgCrop(int width, int height, int widthA, int heightA) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i("setting", "onStop");
        super.onStop();
    }
}
