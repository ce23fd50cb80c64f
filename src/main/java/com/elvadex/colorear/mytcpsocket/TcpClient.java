/*
 * Opens a TCP connection on a background thread and relays its events to subclass hooks. connect
 * stores the target and starts run, which drops any existing transceiver and connects with a 2 s
 * timeout. It then wraps the socket in a SocketTransceiver whose callbacks parse a message header
 * and forward to the abstract onReceive and onDisconnect. The connected flag is set after the
 * transceiver starts and cleared only by its disconnect callback.
 */
package com.elvadex.colorear.mytcpsocket;

import com.elvadex.colorear.tools.ConvertUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class TcpClient implements Runnable {

    private boolean connect = false;
    private SocketTransceiver transceiver;
    private String hostIP;
    private int port;

    /**
     * 连接服务器
     *
     * @param hostIP 服务器的IP地址
     * @param port   端口号
     */
    public void connect(String hostIP, int port) {
        this.hostIP = hostIP;
        this.port = port;
        // Each call starts a new thread, and its run replaces any previous transceiver.
        new Thread(this).start();
    }

    @Override
    public void run() {


        Socket socket = null;
        try {
            disconnect();
            InetSocketAddress remoteAddr = new InetSocketAddress(hostIP, port);
            socket = new Socket();
            socket.connect(remoteAddr, 2000);
            transceiver = new SocketTransceiver(socket) {

                @Override
                public void onReceive(InetAddress address, byte[] data, int len) {
                    byte[] d = new byte[2];
                    System.arraycopy(data, 2, d, 0, 2);
                    int msg_type = ConvertUtil.byteArrayToInt(d);
                    System.arraycopy(data, 4, d, 0, 2);
                    int lenth = ConvertUtil.byteArrayToInt(d);
                    System.arraycopy(data, 6, d, 0, 2);
                    int res_code = ConvertUtil.byteArrayToInt(d);
                    L.i("tcp socket run recv: ", "msg_type:" + msg_type + "  lenth: " + lenth + "   res_code: " + res_code + "    byte_lenth: " + len);
                    TcpClient.this.onReceive(this, msg_type, res_code, data, 0, len);
                }

                @Override
                public void onDisconnect(InetAddress address) {
                    TcpClient.this.connect = false;
                    TcpClient.this.onDisconnect(this);
                }
            };
            transceiver.start();
            // connect is set only after start succeeds, so getTransceiver returns null during
            // setup.
            connect = true;
            onConnect(transceiver);
        } catch (Exception ex) {
            // On any failure, the partly opened socket is closed before onConnectFailed, which
            // runs on this background thread.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            onConnectFailed();
        }
    }

    public void disconnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    public boolean isConnected() {
        return connect;
    }

    public SocketTransceiver getTransceiver() {
        return isConnected() ? transceiver : null;
    }

    public abstract void onConnect(SocketTransceiver transceiver);

    public abstract void onConnectFailed();

    public abstract void onReceive(SocketTransceiver transceiver, int msg_type, int res, byte[] data, int start, int len);

    public abstract void onDisconnect(SocketTransceiver transceiver);
}
