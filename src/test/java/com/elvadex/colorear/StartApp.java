/*
 * Steps through a launch as a scripted user. It accepts the agreement if it is showing, starts
 * MainActivity from the intent LoadingActivity left, and injects a BLE advertisement through the
 * adapter's LE scan callback. Then it starts the camera, and if MainActivity moves on to
 * VideoActivity, it shows that screen and prints frame details. run gives real threads and the
 * main looper fixed spans of time between steps. show prints every visible non-empty TextView
 * under a window's decor view, depth first.
 */
package com.elvadex.colorear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import camera.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (bash build/run.sh start): starts the camera stand-in on 127.0.0.1, launches
 * the manifest's launcher activity under Robolectric, answers its screens as a user would and
 * prints what each screen shows and the app's log. It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Log output from the app goes to the console with the screen dumps.
        ShadowLog.stream = System.out;
        TestEnv.phoneReady();

        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agreement is only answered when a dialog is up; otherwise the hand-off goes on by
        // itself.
        if (dialog != null && dialog.isShowing()) {
            show("agreement dialog", dialog.getWindow().getDecorView());
            dialog.findViewById(R.id.agree).performClick();
            System.out.println("> agree");
        }
        run(1000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(1500);
        show(main);
        // MainActivity is expected to have registered exactly one LE scan callback during the 1500
        // ms run.
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:10");
        shadowOf(device).setName("earpick_5A3C");
        // The advertisement is delivered with an RSSI of -50 and an empty scan record.
        scan.onLeScan(device, -50, new byte[0]);
        System.out.println("> the camera earpick_5A3C advertises over BLE");
        run(10500);
        show(main);
        // The phone joined the camera's Wi-Fi: its device address now answers.
        CameraStandIn camera = new CameraStandIn("127.0.0.1");
        System.out.println("> the camera answers on 127.0.0.1");
        run(4000);
        show(main);
        // The next activity may be null or some other screen, and in that case the video step is
        // skipped.
        next = shadowOf(main).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(VideoActivity.class.getName())) {
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
            run(3000);
            show(video);
            // No frame may have been drawn within 3000 ms, and then nothing is printed.
            if (video.monitor.getLastFrame() != null) {
                System.out.println("> live video: " + camera.framesSent + " frames sent, the last one drawn is a "
                        + video.monitor.getLastFrame().data.length + "-byte JPEG, turned by "
                        + video.monitor.getLastFrame().duration + " degrees");
            }
        }
        camera.stop();
    }

    private static void run(long millis) throws InterruptedException {
        // The condition is never met, so the whole time is spent in 50 ms steps.
        TestEnv.runUntil(millis, () -> false);
    }

    private static void show(Activity activity) {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void show(String title, View root) {
        System.out.println("== " + title);
        print(root);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too, and empty text is left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
