/*
 * Discovers a device over UDP on port 7090 and exchanges attribute commands with it. connect opens
 * one socket and starts a timer that sends a header-only device-info request to two fixed
 * addresses every 3 seconds. It also starts a receive thread on that same socket. Each received
 * datagram sets clientIp to its sender and marks the client connected, and valid responses go to
 * the registered IOTCallback. sendAttrSetting queues work on a HandlerThread, which writes to the
 * last-seen clientIp; the timer, handler and receive threads all share the socket until disconnect
 * cancels the timer, stops the thread and closes it.
 */
package com.elvadex.colorear.mytcpsocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.elvadex.colorear.protocal.NetHead;
import com.elvadex.colorear.tools.ConvertUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class UdpClient {
    private static final String TAG = "UdpClient";
    /**
     * Set by the receive thread whenever a datagram arrives. It is cleared on errors, on repeated
     * timeouts and when the thread exits, and isConnected reads it from other threads.
     */
    private boolean connect = false;
    private boolean isRecording = false;
    private boolean isPlaying = false;

    private String hostIP;
    private int port;
    private DatagramSocket datagramSocket = null;
    private int cmdPort = 7090;
    /**
     * Destination for attribute writes. It starts as the broadcast address and is replaced by the
     * source of each datagram the receive thread gets.
     */
    private String clientIp = "255.255.255.255";

    int getInfoTimeoutVal = 3000;
    /**
     * Receive timeout in ms. Because the receive loop reports a disconnect on the third timeout in
     * a row, about 9 seconds of silence clears connect.
     */
    int cmdSocketTimeout = 3000;

    ThreadReceiveDevInfo threadReceiveDevInfo;

    HandlerThread netSendHandlerThread;
    Handler netSendHandler;

    protected IOTCallback mDataCallback = null;

    public UdpClient() {
        netSendHandlerThread = new HandlerThread("netSendHandlerThread");
        netSendHandlerThread.start();
        // Runs on netSendHandlerThread, so socket sends for attribute settings happen off the
        // caller's thread. Only what == 1 is acted on.
        netSendHandler = new Handler(netSendHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.i(TAG, String.format("UdpClient handleMessage what:%d", msg.what));

                if(msg.what == 1) {
                    NetUartAppAttrValue data = (NetUartAppAttrValue)msg.obj;

                    handleSendAttrSetting(data.type, data.value);
                }
            }
        };

    }

    /**
     * Only a call made while no receive thread exists opens the socket and starts the timer. Later
     * calls only overwrite hostIP and port.
     */
    public synchronized void connect(String hostIP, int port) {
        this.hostIP = hostIP;
        this.port = port;
        if (threadReceiveDevInfo == null) {
            try {
                datagramSocket = new DatagramSocket();
                datagramSocket.setSoTimeout(cmdSocketTimeout);

                getInfoTimer = new Timer();

                // With an initial delay of 0 and a period of getInfoTimeoutVal, a request goes out
                // at once and then every 3000 ms until disconnect cancels the timer.
                getInfoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startGetInfo();
                    }
                }, 0, getInfoTimeoutVal);

                threadReceiveDevInfo = new ThreadReceiveDevInfo();
                threadReceiveDevInfo.startThread();

                L.d(TAG, "start connect thread");
            } catch (Exception e) {
                connect = false;
                e.printStackTrace();
                L.d(TAG, "catch exception2, " + e.getMessage());
            }
        }

    }
    public void registerDataListener(IOTCallback iotc)
    {
        this.mDataCallback = iotc;
    }

    public void unregisterDataListener(IOTCallback iotc)
    {
        // Only the callback currently registered is removed. Passing any other instance leaves it
        // in place.
        if (this.mDataCallback == iotc)
        {
            this.mDataCallback = null;
        }
    }

    public synchronized void disconnect() {
        // Repeats cancel, stop and close with 30 ms pauses until the thread reports TERMINATED.
        // The loop holds this object's lock, so timer requests and attribute sends wait until it
        // returns.
        while (threadReceiveDevInfo != null && threadReceiveDevInfo.getState() != Thread.State.TERMINATED) {
            getInfoTimer.cancel();
            threadReceiveDevInfo.stopThread();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            datagramSocket = null;
        }
        threadReceiveDevInfo = null;
    }

    public boolean isConnected() {
        return connect;
    }

    Timer getInfoTimer;

    /**
     * Each timer tick sends the same request to two fixed IPv4 addresses.
     */
    private synchronized void startGetInfo() {

        startGetInfo("192.168.10.1");
        startGetInfo("192.168.10.255");
    }

    private synchronized void startGetInfo(String ip) {
        // Returns without sending once the socket has been set to null, so a timer tick that lands
        // after disconnect does nothing.
        if (datagramSocket == null)
            return;

        // header only: magic bytes, command, little-endian message length
        byte[] buffer = new byte[NetHead.netHeadLen];
        buffer[0] = (byte) NetHead.magic1;
        buffer[1] = (byte) NetHead.magic2;
        buffer[2] = NetHead.cmdGetDevInfoReq;
        // Bytes 3, 5, 6 and 7 stay zero from array creation, so the length field reads 8, the
        // header alone.
        buffer[4] = NetHead.netHeadLen;

        InetSocketAddress socketAddress = new InetSocketAddress(ip, cmdPort);
        DatagramPacket packet = new DatagramPacket(buffer, 0, buffer.length, socketAddress);

        try {
            datagramSocket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread because it only queues a what=1 message. The packet is built
     * and sent later on netSendHandlerThread, and send failures are only printed.
     */
    public void sendAttrSetting(int attrType, int attrVal) {
        Log.i(TAG, String.format("sendAttrSetting t:%d v:%d", attrType, attrVal));
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new NetUartAppAttrValue(attrType, attrVal);
        netSendHandler.sendMessage(msg);
    }

    private synchronized void handleSendAttrSetting(int attrType, int attrVal) {
        if (datagramSocket == null)
            return;

        // 8-byte header followed by type and value, both little-endian
        int msgLen = NetHead.netHeadLen + 8;
        byte[] buffer = new byte[msgLen];
        buffer[0] = (byte) NetHead.magic1;
        buffer[1] = (byte) NetHead.magic2;
        buffer[2] = NetHead.cmdSetUartAppAttrValueReq;
        buffer[3] = 0;
        buffer[4] = (byte) msgLen;
        buffer[5] = 0;

        // Low byte first: attrType 0x0102 gives bytes 8..11 = 02 01 00 00.
        buffer[8] = (byte)(attrType&0xff);
        buffer[9] = (byte)((attrType>>8)&0xff);
        buffer[10] = (byte)((attrType>>16)&0xff);
        buffer[11] = (byte)((attrType>>24)&0xff);

        buffer[12] = (byte)(attrVal&0xff);
        buffer[13] = (byte)((attrVal>>8)&0xff);
        buffer[14] = (byte)((attrVal>>16)&0xff);
        buffer[15] = (byte)((attrVal>>24)&0xff);

        Log.i(TAG, String.format("clientIp %s:%d", clientIp, cmdPort));
        InetSocketAddress socketAddress = new InetSocketAddress(clientIp, cmdPort);
        Log.i(TAG, String.format("sendAttrSetting len:%d", buffer.length));
        DatagramPacket packet = new DatagramPacket(buffer, 0, buffer.length, socketAddress);

        try {
            datagramSocket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ThreadReceiveDevInfo extends BaseThread {

        @Override
        public void stopThread() {
            super.stopThread();
            close();
        }

        private synchronized void close() {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            datagramSocket = null;
        }

        @Override
        public void run() {
            L.d(TAG, "===ThreadReceive DeviceInfo start===");
            int nContinueRecvTimeoutCnt = 0;

            // isRunning is inherited from BaseThread. Every exception branch falls through to the
            // next pass, so the loop ends only when that flag is false.
            while (isRunning) {
                byte[] inBuf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(inBuf, inBuf.length);
                try {
                    // Blocks for up to cmdSocketTimeout ms. Closing the socket from stopThread or
                    // disconnect makes this call throw, and the catch branches then report a
                    // disconnect through receivedata(null, 0, 0).
                    datagramSocket.receive(packet);
                    String hostname = packet.getAddress().getHostAddress();
                    int recvLen = packet.getLength();
                    // The sender and connect state are updated before any validation, so even a
                    // malformed datagram keeps the link alive and retargets attribute sends.
                    clientIp = hostname;

                    Log.i(TAG, String.format("recv clientIp:%s len:%d", clientIp, recvLen));

                    connect = true;
                    nContinueRecvTimeoutCnt = 0;

                    // Three checks drop a datagram silently: fewer than 8 bytes, a wrong magic
                    // pair, or a header length not equal to the received size. Datagrams over 1024
                    // bytes are cut to the buffer size and then fail the length check.
                    if (recvLen < NetHead.netHeadLen)
                        continue;

                    // getOffset is 0 for this packet. offset and recvLen are later moved past the
                    // header, so callbacks see only the payload.
                    int offset = packet.getOffset();
                    if (packet.getData()[offset+0] != (byte) NetHead.magic1 || packet.getData()[offset+1] != (byte) NetHead.magic2)
                        continue;
                    int cme = packet.getData()[offset+2]&0xff;
                    int len = ConvertUtil.byteArrayToShort(packet.getData(), offset+4);

                    if(len != packet.getLength())
                        continue;

                    offset += NetHead.netHeadLen;
                    recvLen -= NetHead.netHeadLen;

                    Log.i(TAG, "receive cme:" + cme);
                    // Any other command, such as cmdSetUartAppAttrValueRsp, passes the checks and
                    // is ignored. A fresh 1024-byte buffer is allocated on each pass.
                    if (cme == NetHead.cmdGetDevInfoRsp) {
                        if (mDataCallback != null) {
                            mDataCallback.receivedata(packet.getData(), offset, recvLen);
                        }
                    }
                    else if(cme == NetHead.cmdGetUartAppAttrValueRsp)
                    {
                        // The payload holds the type at bytes 0..3 and the value at bytes 4..7,
                        // both decoded with ConvertUtil.
                        int type = ConvertUtil.byteArrayToInt(packet.getData(), offset);
                        int val = ConvertUtil.byteArrayToInt(packet.getData(), offset+4);

                        L.d(TAG, String.format("complete cmdGetUartAppAttrValueRsp type:%d value:%d", type, val));

                        if (mDataCallback != null) {
                            mDataCallback.receiveAttrValue(type, val);
                        }
                    }

                    continue;
                } catch (SocketTimeoutException e) {
                    L.e(TAG, "SocketTimeoutException");
                    // Counts consecutive timeouts. The first two are ignored. The third and every
                    // later one clear connect and send receivedata(null, 0, 0), until a datagram
                    // resets the count to 0.
                    if (nContinueRecvTimeoutCnt++ < 2)
                        continue;

                    L.e(TAG, "recved timeout");
                    connect = false;
                    if (mDataCallback != null) {
                        mDataCallback.receivedata(null, 0, 0);
                    }
                } catch (IOException e) {
                    connect = false;
                    if (mDataCallback != null) {
                        mDataCallback.receivedata(null, 0, 0);
                    }
                    L.d(TAG, "catch ioexception1, " + e.getMessage());
                }  catch (Exception e) {
                    connect = false;
                    if (mDataCallback != null) {
                        mDataCallback.receivedata(null, 0, 0);
                    }
                    L.d(TAG, "catch excetpion1, " + e.getMessage());
                }
            }

            // Reached only after isRunning turns false.
            connect = false;

            L.i(TAG, "===ThreadReceive DeviceInfo exit===");
        }
    }

    /**
     * Carries one type/value pair from sendAttrSetting to the handler thread through Message.obj.
     */
    private class NetUartAppAttrValue {
        public int type;
        public int value;

        NetUartAppAttrValue(int t, int v) {
            type = t;
            value = v;
        }
    }
}
