package udp;

import android.util.Log;

import com.elvadex.colorear.protocal.NetHead;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Timer;

import app.netvideo.DeviceInfoListener;
import app.netvideo.ReceiverThread;
import app.ui.LaunchTimerTask;

/**
 * Polls the camera for its device info over UDP port 7090: a LaunchTimerTask probes every 3000 ms
 * and a ReceiverThread (mode 1) hands each reply, or a lost link, to the listener.
 */
public final class WifiScanner {
    public DatagramSocket socket;
    public Timer timer;
    public ReceiverThread receiverThread;
    public String clientIp = "255.255.255.255";
    public DeviceInfoListener listener;

    /**
     * Opens the socket and starts polling and receiving, unless a receiver already runs.
     */
    public synchronized void start() {
        if (receiverThread != null) {
            return;
        }
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            timer = new Timer();
            timer.schedule(new LaunchTimerTask(1, this), 0, 3000);
            receiverThread = new ReceiverThread(1, this);
            receiverThread.running = true;
            receiverThread.start();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the 8-byte get-device-info request: magic bytes, command, little-endian length.
     */
    public synchronized void probe(String ip) {
        if (socket == null) {
            return;
        }
        byte[] buffer = new byte[NetHead.netHeadLen];
        buffer[0] = (byte) NetHead.magic1;
        buffer[1] = (byte) NetHead.magic2;
        buffer[2] = NetHead.cmdGetDevInfoReq;
        buffer[4] = NetHead.netHeadLen;
        try {
            socket.send(new DatagramPacket(buffer, buffer.length, new InetSocketAddress(ip, 7090)));
        } catch (IOException e) {
            Log.w("UdpClient", "probe " + ip + ": " + e.getMessage());
        }
    }
}
