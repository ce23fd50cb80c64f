/*
 * Broadcast receiver registered for the Wi-Fi suggestion post-connection action during a connect.
 * On each broadcast it writes a log line and compares the action with that name.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;

public final class WifiSuggestionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i("main", "BroadcastReceiver");
        Objects.equals(intent.getAction(), "android.net.wifi.action.WIFI_NETWORK_SUGGESTION_POST_CONNECTION");
    }
}
