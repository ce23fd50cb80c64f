/*
 * Exercises MainActivity's prompts and buttons on the phone that TestEnv.phoneReady prepares
 * before each test, where each test changes one condition: Wi-Fi off, permissions denied, or
 * nothing. launch keeps the controller so that tearDown can pause, stop and destroy the activity
 * and then check that it has left NetworkMonitor's listeners. Prompts are read from
 * ShadowAlertDialog's latest dialog and answered with the positive button, then the main looper is
 * idled so the click's work and any started intent are recorded.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.system.NetworkMonitor;

/** The main screen's Wi-Fi and permission prompts and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by launch, which every test calls before tearDown uses it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestEnv.phoneReady();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Once destroyed, the activity must no longer be listed with NetworkMonitor.
        assertFalse(NetworkMonitor.instance.listeners.contains(controller.get()));
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the framework id of an AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void wifiOffPromptsToOpenWifiSettings() {
        MainActivity activity = launchWithWifiOff();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.openWifiQuestion), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        // The Wi-Fi settings screen is opened for a result with request code 4.
        assertEquals(4, settings.requestCode);
    }

    /**
     * Wi-Fi is turned off after phoneReady turned it on, and before launch, so that the check at
     * start-up finds it off.
     */
    private MainActivity launchWithWifiOff() {
        ((WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        return launch();
    }

    @Test
    public void permissionsAreAskedTwiceThenTheSettingsAreOffered() {
        // Denying after phoneReady granted them makes the launch find the permissions missing.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(TestEnv.PERMISSIONS);
        MainActivity activity = launch();
        SharedPreferences counts = activity.getSharedPreferences("permissionCheck", 0);
        // Each round answers the permission question, and the counts kept in the "permissionCheck"
        // preferences rise to 1 and then 2 with a new request that includes fine location.
        for (int ask = 1; ask <= 2; ask++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.permission_question), message(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestEnv.idle(0);
            assertEquals(ask, counts.getInt("fineLocation", 0));
            assertEquals(ask, counts.getInt("bluetoothScan", 0));
            assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                    .contains("android.permission.ACCESS_FINE_LOCATION"));
            // The permissions stay denied, so rechecking shows another prompt: after round 1 the
            // permission question again, after round 2 the offer of the settings.
            activity.scanDevices();
        }
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.location_settings_question), message(settings));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle(0);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The app details screen uses the same request code 4 as the Wi-Fi settings.
        assertEquals(4, details.requestCode);
    }

    @Test
    public void buttonsOpenSettingsAndTheGallery() {
        MainActivity activity = launch();
        activity.findViewById(R.id.setting).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent from the click just before it.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.album).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The photo button opens the same PhotoActivity as the album button.
        activity.findViewById(R.id.photo).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
