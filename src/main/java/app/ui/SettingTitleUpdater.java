package app.ui;

import com.elvadex.colorear.R;
import com.elvadex.colorear.SettingActivity;

import app.netvideo.MultiHolder;

/**
 * Sets the settings title from MultiHolder's shared value, or from action_settings when that value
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
                // The shared value must be a String or null, otherwise the cast throws.
                String value = (String) MultiHolder.getInstance().value;
                String title = value == null ? activity.getString(R.string.action_settings) : (String) MultiHolder.getInstance().value;
                activity.titleView.setText(title);
                return;
            default:
                String value2 = (String) MultiHolder.getInstance().value;
                String title2 = value2 == null ? activity.getString(R.string.action_settings) : (String) MultiHolder.getInstance().value;
                activity.titleView.setText(title2);
                return;
        }
    }
}
