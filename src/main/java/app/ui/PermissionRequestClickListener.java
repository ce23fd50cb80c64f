/*
 * Handles the positive button of a permission dialog. It bumps the activity's fine-location and
 * bluetooth-scan request counters, saves both to the permissionCheck preferences, then requests
 * the listed permissions. Empty entries throw, and notification permissions are dropped below
 * Android 13. If that leaves nothing, the request is skipped.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.os.BuildCompat;

import com.elvadex.colorear.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Context context;
    public final List permissions;

    public PermissionRequestClickListener(MainActivity activity, Context context, ArrayList permissions) {
        this.activity = activity;
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.w("main", "locationRequestDlg setPositiveButton onClick");
        // Each click adds one to both counters; the fields hold the new totals while apply()
        // writes them to storage in the background.
        int fine = activity.fineLocationTimes + 1;
        activity.fineLocationTimes = fine;
        context.getSharedPreferences("permissionCheck", 0).edit().putInt("fineLocation", fine).apply();
        int scan = activity.bluetoothScanTimes + 1;
        activity.bluetoothScanTimes = scan;
        context.getSharedPreferences("permissionCheck", 0).edit().putInt("bluetoothScan", scan).apply();
        // context must be an Activity or this cast throws.
        Activity ownerActivity = (Activity) context;
        String[] permissionArray = (String[]) permissions.toArray(new String[0]);
        // Holds the indexes of entries to drop, not the permission strings.
        HashSet ignored = new HashSet();
        int totalPermissions = permissionArray.length;
        int i = 0;
        while (true) {
            if (i >= totalPermissions) {
                break;
            }
            String permission = permissionArray[i];
            if (!TextUtils.isEmpty(permission)) {
                // Before Android 13, POST_NOTIFICATIONS entries are marked by index to be
                // dropped.
                if (!BuildCompat.isAtLeastT()) {
                    boolean isNotificationPermission = TextUtils.equals(permission, "android.permission.POST_NOTIFICATIONS");
                    if (isNotificationPermission) {
                        ignored.add(i);
                    }
                }
                i++;
            } else {
                // A null or empty entry aborts with no request, though both counters were already
                // saved.
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissionArray) + " must not contain null or empty values");
            }
        }
        int ignoredCount = ignored.size();
        String[] filteredPermissions = permissionArray;
        // Example: a location permission plus POST_NOTIFICATIONS below Android 13 gives
        // ignoredCount 1 and a one-element array holding only the location permission.
        if (ignoredCount > 0) {
            filteredPermissions = new String[totalPermissions - ignoredCount];
        }
        if (ignoredCount > 0) {
            // If every entry was dropped, nothing is requested.
            if (ignoredCount == permissionArray.length) {
                return;
            }
            int index = 0;
            for (int position = 0; position < permissionArray.length; position++) {
                if (!ignored.contains(position)) {
                    filteredPermissions[index] = permissionArray[position];
                    index++;
                }
            }
        }
        if (ownerActivity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((ActivityCompat.RequestPermissionsRequestCodeValidator) ownerActivity).getClass();
        }
        // Request code 0 is what onRequestPermissionsResult will receive for this request.
        ActivityCompat.requestPermissions(ownerActivity, filteredPermissions, 0);
    }
}
