/*
 * Runs one of two loops on its own thread, and run picks the loop by whether a file name was
 * given. The receive loop opens a fresh UDP socket for each attempt and asks both configured
 * camera addresses to stream. It rebuilds each JPEG from numbered packets in one reused buffer and
 * adds finished frames to state.frameQueue, and also to state.outputQueue while state.running is
 * set. The record loop takes frames from outputQueue and feeds them to an encoder built from the
 * first frame that decodes.
 */
package app.netvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.elvadex.colorear.tools.Configuration;
import com.elvadex.colorear.tools.ConvertUtil;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import app.system.OrientationSmoother;

/**
 * Receive mode (no file name) takes the camera's JPEG frames from UDP port 7080 into the
 * ClientState's queues; record mode (a .temp file name) encodes the recorded frames to H.264 and
 * renames the file to .mp4 when it stops.
 */
public final class NetVideoWorker extends LoopThread {
    public final ClientState state;
    public final String fileName;
    /**
     * Each connection attempt in receive replaces this socket, and close sets it to null;
     * sendCommand does nothing while it is null.
     */
    public DatagramSocket socket;

    public NetVideoWorker(ClientState state) {
        this(state, null);
    }

    public NetVideoWorker(ClientState state, String fileName) {
        this.state = state;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // A null name selects receiving; any other name is the output path for recording.
        if (fileName == null) {
            receive();
        } else {
            record();
        }
    }

    /**
     * Sends the two bytes 0x20 and the command code to port 7080 at both configured addresses; a
     * failed send is logged and the other address is still tried. Because close is synchronized on
     * the same object, it cannot run in the middle of these sends.
     */
    private synchronized void sendCommand(int command) {
        if (socket == null) {
            return;
        }
        byte[] data = new byte[]{0x20, (byte) command};
        for (String ip : new String[]{Configuration.SERVER_IP, Configuration.SERVER_IP2}) {
            try {
                socket.send(new DatagramPacket(data, 0, 2, new InetSocketAddress(ip, 7080)));
            } catch (IOException e) {
                Logger.info("NetVideoClient", "send " + command + ": " + e.getMessage());
            }
        }
    }

    private synchronized void close() {
        if (socket != null) {
            socket.close();
        }
        socket = null;
    }

    /**
     * Each pass of the outer loop is one connection; after an IOException or a stop, it sends stop
     * command 0x37, closes the socket and waits 3000 ms before reconnecting if still running.
     */
    private void receive() {
        Logger.info("NetVideoClient", "===ThreadReceiveVideo start===");
        state.frameQueue.clear();
        while (running) {
            try {
                // The frame buffer holds 512000 bytes; datagrams are read into 30720 bytes, so
                // longer ones are truncated and then fail the length check below.
                byte[] frame = new byte[1024 * 500];
                int len = 0;
                DatagramPacket packet = new DatagramPacket(new byte[1024 * 30], 1024 * 30);
                socket = new DatagramSocket();
                // The one-second timeout resends start command 0x46 each second while no data
                // arrives, and lets the loop see running turn false.
                socket.setSoTimeout(1000);
                sendCommand(0x46);
                int lastId = -1;
                int packetCount = 0;
                while (running) {
                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        sendCommand(0x46);
                        continue;
                    }
                    byte[] data = packet.getData();
                    int pos = packet.getOffset();
                    // Packets that do not start with the 0x55 0xAA marker are ignored.
                    if (data[pos] != 0x55 || data[pos + 1] != (byte) 0xAA) {
                        continue;
                    }
                    // header: [2] frame id, [3] last-packet flag, [8] packet length; the last
                    // packet also carries [4] packet count, [5] format and the axes at 12, 16, 20
                    int id = data[pos + 2] & 0xFF;
                    int isLast = data[pos + 3] & 0xFF;
                    int size = ConvertUtil.byteArrayToInt(data, pos + 8);
                    // A new frame id discards any partly collected frame.
                    if (lastId != id) {
                        lastId = id;
                        len = 0;
                        packetCount = 0;
                    }
                    // The length field must equal the datagram length, so truncated or padded
                    // packets are skipped.
                    if (packet.getLength() != size) {
                        continue;
                    }
                    // The header is 28 bytes, so a 1028-byte packet adds 1000 bytes.
                    int payload = packet.getLength() - 28;
                    if (payload > 0) {
                        // A JPEG start marker FF D8 restarts the frame at offset 0 and drops
                        // earlier bytes with the same id.
                        if (data[pos + 28] == (byte) 0xFF && data[pos + 29] == (byte) 0xD8) {
                            len = 0;
                            packetCount = 0;
                        }
                        // A payload that would overflow the buffer drops the frame collected so
                        // far and skips this packet.
                        if (payload > frame.length - len) {
                            len = 0;
                            packetCount = 0;
                            continue;
                        }
                        System.arraycopy(data, pos + 28, frame, len, payload);
                        len += payload;
                    }
                    packetCount++;
                    if (isLast == 1) {
                        int expected = data[pos + 4] & 0xFF;
                        int format = data[pos + 5] & 0xFF;
                        double angle = OrientationSmoother.getInstance().computeOrientation(
                                ConvertUtil.byteArrayToInt(data, pos + 12),
                                ConvertUtil.byteArrayToInt(data, pos + 16),
                                ConvertUtil.byteArrayToInt(data, pos + 20));
                        // A frame is kept only if findJpegEnd returns nonzero and the packets
                        // counted equal byte 4. For example, a count of 5 with 4 packets received
                        // is logged and dropped.
                        int validLength = ClientState.findJpegEnd(frame, len);
                        if (validLength != 0 && packetCount == expected) {
                            state.frameQueue.add(new Frame(System.currentTimeMillis(), angle, frame, validLength, format));
                            // outputQueue gets frames only while state.running is set and is
                            // emptied otherwise.
                            if (state.running) {
                                state.outputQueue.add(new Frame(System.currentTimeMillis(), angle, frame, validLength, format));
                            } else {
                                state.outputQueue.clear();
                            }
                        } else {
                            Logger.info("NetVideoClient", String.format("pkt count error: %d -> %d", expected, packetCount));
                        }
                        len = 0;
                    }
                }
            } catch (IOException e) {
                Logger.info("NetVideoClient", "receive: " + e.getMessage());
            }
            sendCommand(0x37);
            close();
            if (running) {
                waitFor(3000);
            }
        }
        Logger.info("NetVideoClient", "===ThreadReceiveVideo exit===");
    }

    /**
     * When the queue is empty or a frame has no bytes, it checks again every 33 ms; frames that
     * don't decode to a bitmap are skipped.
     */
    private void record() {
        Logger.info("NetVideoClient", "===ThreadRecordingVideo start===");
        VideoHost host = state.decoder;
        AvcEncoder encoder = null;
        while (running) {
            Frame frame = state.outputQueue.poll();
            if (frame == null || frame.data.length == 0) {
                waitFor(33);
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length);
            if (bitmap == null) {
                continue;
            }
            // a frame of nearly uniform brightness is recorded as a blank white frame
            float base = brightness(bitmap.getPixel(0, 0));
            boolean uniform = true;
            for (int y = 0; y < bitmap.getHeight() && uniform; y++) {
                for (int x = 0; x < bitmap.getWidth() && uniform; x++) {
                    // The scan stops at the first pixel whose brightness is 60 or more from the
                    // top-left pixel's. With a corner of 100, a pixel of 160 ends it, but 159 does
                    // not.
                    uniform = Math.abs(brightness(bitmap.getPixel(x, y)) - base) < 60;
                }
            }
            if (uniform) {
                bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
            }
            // The encoder takes its size from the first recorded frame.
            if (encoder == null) {
                encoder = new AvcEncoder(bitmap.getWidth(), bitmap.getHeight(), fileName);
            }
            // After each frame, the time returned by writeBmp is reported with record state 5.
            long time = encoder.writeBmp(bitmap, frame.timestamp);
            if (host != null) {
                host.onRecordState(5, time);
            }
        }
        // The encoder is released before the rename, which turns clip.temp into clip.mp4; the
        // rename result is ignored.
        if (encoder != null) {
            encoder.release();
        }
        Logger.info("NetVideoClient", "===ThreadRecordingVideo exit===");
        File file = new File(fileName);
        if (file.exists()) {
            file.renameTo(new File(fileName.replace(".temp", ".mp4")));
        }
    }

    /**
     * This is the plain average of the three channels, from 0 to 255; pure red gives 85.
     */
    private static float brightness(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0f;
    }
}
