/*
 * Runnable that refreshes the settings title view, so it must run on the UI thread that owns that
 * view.
 */
package app.ui;

import com.elvadex.colorear.R;
import com.elvadex.colorear.SettingActivity;

import app.netvideo.WifiController;

/**
 * Sets the settings title from WifiController's device name, or from action_settings when that value
 * is null. Both modes behave the same.
 */
public final class SettingTitleUpdater implements Runnable {
    public final int mode;
    public final SettingActivity activity;

    public SettingTitleUpdater(SettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // accWifi is read from the shared WifiController when this runs, not when the
                // Runnable is built, so the title reflects the value current at that moment.
                String value = WifiController.getInstance().accWifi;
                String title = value == null ? activity.getString(R.string.action_settings) : WifiController.getInstance().accWifi;
                activity.titleView.setText(title);
                return;
            default:
                String value2 = WifiController.getInstance().accWifi;
                String title2 = value2 == null ? activity.getString(R.string.action_settings) : WifiController.getInstance().accWifi;
                activity.titleView.setText(title2);
                return;
        }
    }
}
