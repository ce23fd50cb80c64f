/*
 * Opens a system settings screen from MainActivity, chosen by action. Actions 0 and 1 open this
 * app's details page with request code 4, action 2 opens location source settings with code 1, and
 * any other value opens Wi-Fi settings with code 4. The clicked button index is ignored, so every
 * button of a dialog leads to the same screen. Results return to MainActivity under those request
 * codes.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elvadex.colorear.App;
import com.elvadex.colorear.MainActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public SettingsDialogClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0: {
                Log.w("main", "ACTION_LOCATION_SOURCE_SETTINGS");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI is built from App.instance, so that instance must exist before a
                // click; it yields a package scheme URI naming this app.
                intent.setData(Uri.fromParts("package", App.instance.getPackageName(), null));
                this.activity.startActivityForResult(intent, 4);
                return;
            }
            case 1: {
                Log.w("main", "ACTION_APPLICATION_DETAILS_SETTINGS");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", App.instance.getPackageName(), null));
                this.activity.startActivityForResult(intent, 4);
                return;
            }
            case 2: {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                this.activity.startActivityForResult(intent, 1);
                return;
            }
            default: {
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                this.activity.startActivityForResult(intent, 4);
                return;
            }
        }
    }
}
