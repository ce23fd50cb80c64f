/*
 * Exercises, one test at a time, the pieces behind live video: NetVideoWorker rebuilding UDP
 * frames sent from a local socket that plays the camera, FramePool's backlog limit,
 * VideoActivity's battery images and failed saves, and AvcEncoder's output file and ARGB-to-YUV
 * conversion. The reassembly test needs Configuration.SERVER_IP set before the worker starts, and
 * the worker stopped and joined in finally.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import camera.CameraStandIn;

import com.elvadex.colorear.tools.Configuration;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import app.netvideo.AvcEncoder;
import app.netvideo.ClientState;
import app.netvideo.Frame;
import app.netvideo.FramePool;
import app.netvideo.NetVideoWorker;
import app.ui.WorkerThread;

/** The rules that live video, photos and recordings rest on: frame reassembly, the frame queue, battery bands, failed saves, colour conversion. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    @Before
    public void setUp() {
        TestEnv.phoneReady();
    }

    @Test
    public void onlyWholeCheckedFramesAreQueued() throws Exception {
        Configuration.SERVER_IP = "127.0.0.3";
        Configuration.SERVER_IP2 = "127.0.0.3";
        ClientState state = new ClientState();
        state.frameQueue = new FramePool();
        state.outputQueue = new FramePool();
        state.lock = new ReentrantLock();
        NetVideoWorker worker = new NetVideoWorker(state);
        CameraStandIn builder = new CameraStandIn("127.0.0.4");
        try (DatagramSocket camera = new DatagramSocket(7080, InetAddress.getByName("127.0.0.3"))) {
            worker.running = true;
            worker.start();
            DatagramPacket start = new DatagramPacket(new byte[2], 2);
            // Waits for the worker's start request, 0x20 0x46, the same command the camera side's
            // controlVideo takes as start; frames are sent back to its sender.
            camera.receive(start);
            assertArrayEquals(new byte[]{0x20, 0x46}, start.getData());
            SocketAddress app = start.getSocketAddress();
            byte[] jpeg = CameraStandIn.frame(1);

            // Four frames, each broken one way: lost is sent without its first packet,
            // wrongCount's last packet claims one packet more, badTrailer's final byte (top byte
            // of the trailer's JPEG length) is off by one, and whole is intact with the snapshot
            // flag.
            byte[][] lost = builder.framePackets(1, jpeg, false);
            byte[][] wrongCount = builder.framePackets(2, jpeg, false);
            wrongCount[wrongCount.length - 1][4]++;
            byte[][] badTrailer = builder.framePackets(3, jpeg, false);
            byte[] last = badTrailer[badTrailer.length - 1];
            last[last.length - 1]++;
            byte[][] whole = builder.framePackets(4, jpeg, true);
            for (byte[][] frame : new byte[][][]{Arrays.copyOfRange(lost, 1, lost.length), wrongCount, badTrailer, whole}) {
                for (byte[] packet : frame) {
                    camera.send(new DatagramPacket(packet, packet.length, app));
                }
            }
            // Waits for a queued frame, then 200 ms more so every sent frame has been handled;
            // exactly one, the intact frame, may be left, with flags 1 from its snapshot bit.
            assertTrue(TestEnv.runUntil(2000, () -> state.frameQueue.size > 0));
            Thread.sleep(200);
            assertEquals(1, state.frameQueue.size);
            Frame frame = state.frameQueue.poll();
            assertArrayEquals(jpeg, frame.data);
            assertEquals(1, frame.flags);
        } finally {
            worker.requestStop();
            worker.join(3000);
            builder.stop();
        }
    }

    @Test
    public void aBacklogOfMoreThan45FramesIsDropped() {
        // 46 adds keep every frame, but adding to a pool already holding 46 discards the backlog,
        // so only the newest frame, timestamp 99, is left.
        FramePool pool = new FramePool();
        for (int i = 0; i < 46; i++) {
            pool.add(new Frame(i, 0, new byte[1], 1, 0));
        }
        assertEquals(46, pool.size);
        pool.add(new Frame(99, 0, new byte[1], 1, 0));
        assertEquals(1, pool.size);
        assertEquals(99, pool.poll().timestamp);
    }

    @Test
    public void batteryLevelsPickTheirBandImage() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity activity = controller.get();
        // Levels on each side of a band edge: 96 still shows full, 95 shows 90, 46 shows 50 but 45
        // shows 40, 6 shows 10 but 5 shows empty, and 101, above the range, also shows empty.
        int[][] bands = {{100, R.mipmap.battery_100}, {96, R.mipmap.battery_100}, {95, R.mipmap.battery_90},
                {46, R.mipmap.battery_50}, {45, R.mipmap.battery_40}, {6, R.mipmap.battery_10}, {5, R.mipmap.battery_0},
                {101, R.mipmap.battery_0}};
        for (int[] band : bands) {
            activity.onReceivedBatteryInfo(band[0]);
            TestEnv.idle(0);
            assertEquals("level " + band[0], band[1], shadowOf(activity.overlayImage.getDrawable()).getCreatedFromResId());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void framesWithoutPictureFailTheSaveWithoutCrashing() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // A frame built with 1 as its last argument, then stripped of its data: drawFrame must
        // toast a failed save with the suffix (1) instead of throwing.
        Frame snapshot = new Frame(1, 0, new byte[1], 1, 1);
        snapshot.data = null;
        activity.monitor.drawFrame(snapshot);
        TestEnv.idle(0);
        assertEquals(activity.getString(R.string.save_failure) + " (1)", ShadowToast.getTextOfLatestToast());
        new WorkerThread(activity).run();
        TestEnv.idle(0);
        assertEquals(activity.getString(R.string.save_failure), ShadowToast.getTextOfLatestToast());
        // Robolectric's BitmapFactory now returns null for bytes that aren't a real image, so the
        // three-byte frame can't be decoded and the save fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity.monitor.lastFrame = new Frame(2, 0, new byte[]{1, 2, 3}, 3, 0);
        new WorkerThread(activity).run();
        TestEnv.idle(0);
        assertEquals(activity.getString(R.string.save_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEncoderWhoseFileCannotBeOpenedWritesNothing() {
        // One AVC encoder taking only YUV420 semi-planar input, with 6-byte buffers, the size of a
        // 2x2 frame (4 luma plus 2 chroma bytes), whose body copies input to output.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 2, 2))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(6, 6, (in, out) -> out.put(in)));
        // The directory doesn't exist, so writeBmp is expected to write nothing and return 0, with
        // colorFormat left at 0.
        AvcEncoder encoder = new AvcEncoder(2, 2, "/nowhere/at/all/video.temp");
        assertEquals(0, encoder.writeBmp(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 5));
        assertEquals(0, encoder.colorFormat);
        encoder.release();
    }

    @Test
    public void argbBecomesPlanarOrSemiPlanarYuv() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(1, 1, Color.WHITE);
        // 19 and 21 are the planar and semi-planar YUV420 formats. Red gives luma 82 and white
        // 235, so the luma plane is 82 82 82 235; with a single chroma pair, red's U 90 and V 240,
        // both layouts give the same bytes.
        byte[] planar = AvcEncoder.toYuv(bitmap, 19);
        assertArrayEquals(new byte[]{82, 82, 82, (byte) 235, 90, (byte) 240}, planar);
        byte[] semiPlanar = AvcEncoder.toYuv(bitmap, 21);
        assertArrayEquals(new byte[]{82, 82, 82, (byte) 235, 90, (byte) 240}, semiPlanar);
        Bitmap wide = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        wide.setPixel(2, 0, Color.WHITE);
        // Each 2x2 block gets one chroma pair, matching its top-left pixel: blue (U 240, V 110),
        // then white (128, 128). After the 8 luma bytes, planar stores U 240 128 then V 110 128,
        // semi-planar interleaves 240 110 128 128.
        assertArrayEquals(new byte[]{(byte) 240, (byte) 128, 110, (byte) 128}, Arrays.copyOfRange(AvcEncoder.toYuv(wide, 19), 8, 12));
        assertArrayEquals(new byte[]{(byte) 240, 110, (byte) 128, (byte) 128}, Arrays.copyOfRange(AvcEncoder.toYuv(wide, 21), 8, 12));
    }
}
