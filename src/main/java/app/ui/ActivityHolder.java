package app.ui;

import com.elvadex.colorear.MainActivity;

/**
 * Hands the MainActivity to the BLE scan callback when a scan starts.
 */
public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
