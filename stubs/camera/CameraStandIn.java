// Stand-in for the ear camera (a device that can't be had here): a UDP program on this machine
// that answers the app's get-device-info requests on port 7090 and streams JPEG frames on port
// 7080, each packet built field by field from its state as the app's own parsers read them.
// Start it from tests or the start command, point Configuration.SERVER_IP/SERVER_IP2 at its host.
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class CameraStandIn {
    public volatile String wifiName = "earpick_5A3C";
    public volatile int battery = 80;
    public volatile int[] version = {1, 0, 12};
    /** x, y, width, height of the picture's useful part, sent as TLV type 4; null sends none. */
    public volatile int[] crop = {80, 0, 480, 480};
    public volatile int[] axis = {0, 1000, 0};
    /** Flags the next frame as taken with the camera's own button. */
    public volatile boolean snapshot;
    public volatile int framesSent;
    private final DatagramSocket infoSocket;
    private final DatagramSocket videoSocket;
    private volatile SocketAddress viewer;
    private volatile boolean running = true;

    public CameraStandIn(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        infoSocket = new DatagramSocket(7090, address);
        videoSocket = new DatagramSocket(7080, address);
        thread("camera-info", this::answerInfo);
        thread("camera-video-control", this::controlVideo);
        thread("camera-video", this::stream);
    }

    public void stop() {
        running = false;
        infoSocket.close();
        videoSocket.close();
    }

    private void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void answerInfo() {
        byte[] buffer = new byte[64];
        while (running) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                infoSocket.receive(request);
                if (request.getLength() >= 8 && buffer[0] == 0x55 && buffer[1] == (byte) 0xAA && buffer[2] == 0) {
                    byte[] reply = deviceInfo();
                    infoSocket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Header (55 AA, cmd 1, length of the whole packet), 40 bytes of device info, crop TLV. */
    public byte[] deviceInfo() {
        int[] area = crop;
        byte[] packet = new byte[8 + 40 + (area == null ? 0 : 12)];
        packet[0] = 0x55;
        packet[1] = (byte) 0xAA;
        packet[2] = 1;
        putShort(packet, 4, packet.length);
        packet[8] = (byte) version[2];
        packet[9] = (byte) version[1];
        packet[10] = (byte) version[0];
        packet[12] = (byte) battery;
        byte[] name = wifiName.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, packet, 16, Math.min(32, name.length));
        if (area != null) {
            packet[48] = 4;
            putShort(packet, 50, 8);
            for (int i = 0; i < 4; i++) {
                putShort(packet, 52 + 2 * i, area[i]);
            }
        }
        return packet;
    }

    private void controlVideo() {
        byte[] buffer = new byte[16];
        while (running) {
            try {
                DatagramPacket command = new DatagramPacket(buffer, buffer.length);
                videoSocket.receive(command);
                if (command.getLength() == 2 && buffer[0] == 0x20) {
                    if (buffer[1] == 0x46) {
                        viewer = command.getSocketAddress();
                    } else if (buffer[1] == 0x37) {
                        viewer = null;
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void stream() {
        int id = 0;
        while (running) {
            try {
                Thread.sleep(66);
                SocketAddress to = viewer;
                if (to != null) {
                    for (byte[] packet : framePackets(id++ & 0xFF, frame(id), snapshot)) {
                        videoSocket.send(new DatagramPacket(packet, packet.length, to));
                    }
                    snapshot = false;
                    framesSent++;
                }
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    /** A 640x480 JPEG whose bar moves with the frame number, so frames differ. */
    public static byte[] frame(int number) throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30, 60, 90));
        g.fillRect(0, 0, 640, 480);
        g.setColor(new Color(230, 120, 40));
        g.fillRect((number * 16) % 560, 160, 80, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The JPEG with its trailer (one byte, then the JPEG's length as a little-endian int), cut
     * into packets with the 28-byte header; the last one carries the count, the snapshot flag
     * and the axis values.
     */
    public byte[][] framePackets(int id, byte[] jpeg, boolean snap) {
        byte[] data = new byte[jpeg.length + 5];
        System.arraycopy(jpeg, 0, data, 0, jpeg.length);
        putInt(data, jpeg.length + 1, jpeg.length);
        int chunk = 1400;
        int count = (data.length + chunk - 1) / chunk;
        byte[][] packets = new byte[count][];
        for (int i = 0; i < count; i++) {
            int size = Math.min(chunk, data.length - i * chunk);
            byte[] packet = new byte[28 + size];
            packet[0] = 0x55;
            packet[1] = (byte) 0xAA;
            packet[2] = (byte) id;
            putInt(packet, 8, packet.length);
            if (i == count - 1) {
                packet[3] = 1;
                packet[4] = (byte) count;
                packet[5] = (byte) (snap ? 1 : 0);
                putInt(packet, 12, axis[0]);
                putInt(packet, 16, axis[1]);
                putInt(packet, 20, axis[2]);
            }
            System.arraycopy(data, i * chunk, packet, 28, size);
            packets[i] = packet;
        }
        return packets;
    }

    private static void putShort(byte[] data, int at, int value) {
        data[at] = (byte) value;
        data[at + 1] = (byte) (value >> 8);
    }

    private static void putInt(byte[] data, int at, int value) {
        putShort(data, at, value);
        putShort(data, at + 2, value >> 16);
    }
}
