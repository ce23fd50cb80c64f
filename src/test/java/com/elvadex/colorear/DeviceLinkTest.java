package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.netvideo.WifiController;
import app.ui.DeviceInfo;

/** The device link polls the camera on 127.0.0.1:7090, connects, opens the video and notices silence. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private CameraStandIn camera;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.phoneReady();
        camera = new CameraStandIn("127.0.0.1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        camera.stop();
        controller.pause().stop().destroy();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    @Test
    public void aReplyConnectsAndOpensTheVideoWithTheCrop() throws InterruptedException {
        // The 5 s limit gives the polling time to get a reply.
        assertTrue(TestEnv.runUntil(5000, () -> activity.state == 5));
        assertEquals("earpick_5A3C", status());
        assertEquals(activity.getString(R.string.hint_connected), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
        assertEquals(2, WifiController.getInstance().state);
        TestEnv.idle(200);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The crop values match the crop 80,0,480,480 that DeviceInfoRulesTest reads from
        // camera.deviceInfo().
        DeviceInfo crop = (DeviceInfo) video.getSerializableExtra("devImgInfo");
        assertEquals(80, crop.getCropX());
        assertEquals(480, crop.getCropW());
    }

    @Test
    public void threeSilentPollsDisconnectAndScanAgain() throws InterruptedException {
        assertTrue(TestEnv.runUntil(5000, () -> activity.state == 5));
        camera.stop();
        // 15 s leaves room for several silent 3000 ms poll periods before the link is treated as
        // lost.
        assertTrue(TestEnv.runUntil(15000, () -> activity.state != 5));
        assertEquals(activity.getString(R.string.disconnected), status());
        assertEquals(4, WifiController.getInstance().state);
        assertNull(WifiController.getInstance().accWifi);
        // After one more second the activity is back in state 2.
        TestEnv.idle(1000);
        assertEquals(2, activity.state);
    }
}
