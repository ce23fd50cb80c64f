/*
 * Tests the device-info path at two levels. One is a real WifiScanner receiving UDP datagrams on
 * loopback. The other feeds WifiController.onReceive directly with a packet from
 * camera.deviceInfo(). A DeviceStatusListener on the WifiController singleton records each
 * callback as a string in events, so both order and content can be compared. tearDown removes the
 * listener so later tests on the singleton are not affected.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import camera.CameraStandIn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.netvideo.DeviceStatusListener;
import app.netvideo.WifiController;
import udp.WifiScanner;

/** The rules the device link rests on: which packets count and how the device info is read. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRulesTest {
    private final List<String> events = new ArrayList<>();
    private final DeviceStatusListener listener = new DeviceStatusListener() {
        public void onReceivedBatteryInfo(int progress) { events.add("battery " + progress); }
        public void onReceivedDeviceInfo(String message) { events.add("name " + message); }
        public void onDisconnected() { events.add("lost"); }
        public void onReceivedImgCrop(int x, int y, int w, int h) { events.add("crop " + x + "," + y + "," + w + "," + h); }
    };
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        TestEnv.phoneReady();
        camera = new CameraStandIn("127.0.0.2");
        WifiController.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        camera.stop();
        WifiController.getInstance().removeListener(listener);
    }

    @Test
    public void theReceiverPassesOnlyWholePacketsWithTheirOwnLength() throws Exception {
        WifiScanner scanner = new WifiScanner();
        List<Integer> lengths = new ArrayList<>();
        scanner.listener = new app.netvideo.DeviceInfoListener() {
            public void onReceive(byte[] buf, int offset, int length) { lengths.add(buf == null ? -1 : length); }
            public void receiveAttrValue(int type, int value) { }
        };
        scanner.start();
        byte[] good = camera.deviceInfo();
        byte[] wrongLength = good.clone();
        // Byte 4 carries the length written by probe, so incrementing it makes the header disagree
        // with the datagram's size.
        wrongLength[4]++;
        byte[] badMagic = good.clone();
        // This changes the second magic byte.
        badMagic[1] = 0x55;
        try (DatagramSocket sender = new DatagramSocket()) {
            // The three bad packets go first and the good one last. A datagram cut to 7 bytes is
            // shorter than the 8-byte header.
            for (byte[] packet : new byte[][]{wrongLength, badMagic, Arrays.copyOf(good, 7), good}) {
                sender.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), scanner.socket.getLocalPort()));
            }
            assertTrue(TestEnv.runUntil(2000, () -> !lengths.isEmpty()));
            // Only the good packet reaches the listener, and the length passed is its payload
            // after the 8-byte header.
            assertEquals(Arrays.asList(good.length - 8), lengths);
        } finally {
            // start() leaves the receiver thread and the poll timer running, so they are stopped
            // by hand here.
            scanner.receiverThread.requestStop();
            scanner.timer.cancel();
        }
    }

    @Test
    public void deviceInfoGivesCropNameAndBatteryAndALostLinkClearsIt() {
        camera.battery = 42;
        byte[] packet = camera.deviceInfo();
        // Offset 8 skips the header, as the receiver does.
        WifiController.getInstance().onReceive(packet, 8, packet.length - 8);
        // The callbacks come in a fixed order: crop, then name, then battery. The 42 is the value
        // set on camera.battery before the packet was built.
        assertEquals(Arrays.asList("crop 80,0,480,480", "name earpick_5A3C", "battery 42"), events);
        assertEquals(2, WifiController.getInstance().state);
        events.clear();
        // A null buffer reports a lost link. It also moves the controller to state 4 and clears
        // accWifi.
        WifiController.getInstance().onReceive(null, 0, 0);
        assertEquals(Arrays.asList("lost"), events);
        assertEquals(4, WifiController.getInstance().state);
        assertEquals(null, WifiController.getInstance().accWifi);
    }

    @Test
    public void shortInfoIsDroppedAndAnOverlongRecordEndsTheWalk() {
        byte[] packet = camera.deviceInfo();
        // A payload of only 39 bytes produces no callback at all.
        WifiController.getInstance().onReceive(packet, 8, 39);
        assertTrue(events.isEmpty());
        // After byte 50 is set to 9, the crop event is missing while the name and battery (80)
        // still arrive.
        packet[50] = 9;
        WifiController.getInstance().onReceive(packet, 8, packet.length - 8);
        assertEquals(Arrays.asList("name earpick_5A3C", "battery 80"), events);
    }
}
