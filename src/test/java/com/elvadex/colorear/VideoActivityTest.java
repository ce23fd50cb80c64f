package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import camera.CameraStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import app.netvideo.ClientState;
import app.netvideo.ConnectionGuard;
import app.system.AppDirectories;
import app.system.NetworkMonitor;

/** Live video from the camera stand-in, photos and recordings, as MainActivity opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private CameraStandIn camera;
    private ActivityController<MainActivity> main;
    private ActivityController<VideoActivity> controller;
    /**
     * Kept apart from the controller so tearDown can still check the destroyed instance.
     */
    private VideoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.phoneReady();
        camera = new CameraStandIn("127.0.0.1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestEnv.runUntil(5000, () -> main.get().state == 5));
        // The 200 ms idle lets MainActivity's start of the video screen be recorded before the
        // intent is read.
        TestEnv.idle(200);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        assertTrue(TestEnv.runUntil(5000, () -> activity.monitor.getLastFrame() != null));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
        camera.stop();
        assertFalse(NetworkMonitor.instance.listeners.contains(activity));
    }

    private File[] files(String directory, String ending) {
        File[] found = new File(directory).listFiles((dir, name) -> name.endsWith(ending));
        // listFiles gives null for a missing or unreadable folder, and an empty array keeps the
        // length checks below working.
        return found == null ? new File[0] : found;
    }

    @Test
    public void liveVideoIsDrawnAndTheControlsWork() throws InterruptedException {
        int sent = camera.framesSent;
        // More than five frames past the count taken above proves the stream keeps flowing.
        assertTrue(TestEnv.runUntil(3000, () -> camera.framesSent > sent + 5));
        assertEquals(80, activity.monitor.src_Left);
        // Before any zoom the crop is 480 wide at x 80, centred on x 320.
        assertEquals(480, activity.monitor.src_Wid);
        assertTrue(TestEnv.runUntil(4000, () -> activity.overlayImage.getVisibility() == View.VISIBLE));
        assertEquals(R.mipmap.battery_80, shadowOf(activity.overlayImage.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btnZoomMinus).performClick();
        assertEquals(3, activity.zoomProgress);
        // Zoom 3 gives 640 - 640*3/100 = 640 - 19 = 621 in integer math, so the left edge is 320 -
        // 310 = 10, again centred on x 320.
        assertEquals(640 - 640 * 3 / 100, activity.monitor.src_Wid);
        assertEquals(320 - (640 - 640 * 3 / 100) / 2, activity.monitor.src_Left);
        // Twenty more presses would go past 50, so the value is held at 50.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.btnZoomMinus).performClick();
        }
        assertEquals(50, activity.zoomProgress);
        // Twenty presses of plus bring the value down and stop it at 0.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.btnZoomPlus).performClick();
        }
        assertEquals(0, activity.zoomProgress);
        activity.findViewById(R.id.sound).performClick();
        assertTrue(ConnectionGuard.getInstance().stopping);
        activity.findViewById(R.id.imageleftbtn).performClick();
        assertFalse(activity.monitor.circle);
        activity.findViewById(R.id.fullscreen).performClick();
        assertTrue(activity.fullscreen);
        activity.rotate(null);
        // A requested orientation of 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, activity.getRequestedOrientation());
    }

    @Test
    public void photoButtonAndCameraSnapshotSaveJpegs() throws Exception {
        activity.findViewById(R.id.btnPhoto).performClick();
        assertTrue(TestEnv.runUntil(3000, () -> files(AppDirectories.imageDirectory, ".jpg").length == 1));
        assertTrue(TestEnv.runUntil(2000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        // Setting this makes the camera send a snapshot, which must land as a second JPEG next to
        // the first.
        camera.snapshot = true;
        assertTrue(TestEnv.runUntil(3000, () -> files(AppDirectories.imageDirectory, ".jpg").length == 2));
        // The newest file is picked by comparing file names as text.
        File newest = Arrays.stream(files(AppDirectories.imageDirectory, ".jpg")).max((a, b) -> a.getName().compareTo(b.getName())).get();
        byte[] jpeg = Files.readAllBytes(newest.toPath());
        // A JPEG starts with the FF D8 marker, and the last byte checked is the D9 of its closing
        // FF D9 marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals((byte) 0xD9, jpeg[jpeg.length - 1]);
    }

    @Test
    public void recordingWritesATempFileThenAnMp4() throws Exception {
        // Registers a 640x480 AVC encoder with the YUV420 semi-planar color format, so the
        // recorder can find one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        // Each buffer holds one 640x480 semi-planar frame, 640*480*3/2 = 460800 bytes, and the
        // encoder copies its input to its output.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 640 * 480 * 3 / 2,
                (in, out) -> out.put(in)));
        activity.findViewById(R.id.btnRecord).performClick();
        assertTrue(TestEnv.runUntil(5000, () -> files(AppDirectories.videoDirectory, ".temp").length == 1
                && files(AppDirectories.videoDirectory, ".temp")[0].length() > 0));
        // The record timer leaving 00:00 shows that recording time is counted.
        assertTrue(TestEnv.runUntil(3000, () -> !((TextView) activity.findViewById(R.id.record_time)).getText().toString().equals("00:00")));
        activity.findViewById(R.id.btnRecord).performClick();
        // This is checked with no wait, so the .temp file must be gone and the .mp4 present as
        // soon as the second click returns.
        assertEquals(0, files(AppDirectories.videoDirectory, ".temp").length);
        File[] videos = files(AppDirectories.videoDirectory, ".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
        assertNotNull(ClientState.getInstance().receiver);
    }
}
