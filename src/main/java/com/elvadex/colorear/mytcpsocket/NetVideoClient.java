/*
 * Pulls a JPEG video stream over UDP, rebuilds frames from numbered packets, and hands them to
 * listeners and, optionally, to a video recorder. connect starts a receive thread and a decode
 * thread that share avFrameQueue: the receiver appends finished frames and the decoder removes
 * them. The decoder passes each frame to the YUV listener and its timestamp to the play-state
 * listener. While recording is on, the receiver also copies each frame into avRecordingFrameQueue,
 * which a third thread encodes to a file. disconnect stops the receive thread before the decode
 * thread, and stopRecording must be called on its own to end the recorder.
 */
package com.elvadex.colorear.mytcpsocket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.elvadex.colorear.tools.AxisRotate;
import com.elvadex.colorear.tools.ConvertUtil;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class NetVideoClient {

    public boolean isPausePlay() {
        return isPausePlay;
    }

    public void setPausePlay(boolean pausePlay) {
        isPausePlay = pausePlay;
    }

    /**
     * Read by the decode and recording threads on each pass; while true, both leave their queues
     * alone and poll every 33 ms, but the receiver keeps appending frames.
     */
    private boolean isPausePlay = false; // 暂停播放状态

    private static String TAG = "NetVideoClient";
    private String hostIP;
    private int port;
    /**
     * Set true on every received datagram, including unmarked ones, and false whenever the receive
     * socket is torn down.
     */
    private boolean connect = false;
    /**
     * Decides whether the receiver copies finished frames into the recording queue; when false, it
     * empties that queue after each completed frame instead.
     */
    private boolean isRecording = false;

    ThreadReceiveVideo2 threadReceiveVideo2;
    ThreadDecodeVideo threadDecodeVideo;
    ThreadRecordingVideo threadRecordingVideo;

    /**
     * Filled by the receive thread and drained by the decode thread.
     */
    AVFrameQueue avFrameQueue = new AVFrameQueue();
    /**
     * Filled only while isRecording is true, and cleared when recording stops.
     */
    AVFrameQueue avRecordingFrameQueue = new AVFrameQueue();
    /**
     * Serialises startRecording and stopRecording, so at most one recording thread exists at a
     * time.
     */
    ReentrantLock recordingLocker = new ReentrantLock();

    protected IYUVCallback mYUVCallback = null;

    protected IPlayStateCallback mPlayStateCallback = null;

    /**
     * Stores the target and starts each worker only if it is not already present, so repeated
     * calls before disconnect do not spawn extra threads; being synchronized, it cannot interleave
     * with disconnect.
     */
    public synchronized void connect(String hostIP, int port) {
        this.hostIP = hostIP;
        this.port = port;

        if (threadDecodeVideo == null) {
            threadDecodeVideo = new ThreadDecodeVideo();
            threadDecodeVideo.startThread();
        }

        if (threadReceiveVideo2 == null) {
            threadReceiveVideo2 = new ThreadReceiveVideo2();
            threadReceiveVideo2.startThread();
        }

    }

    /**
     * Encodes queued recording frames into a file at recordingPath, then renames it from .temp to
     * .mp4 once stopped.
     */
    private class ThreadRecordingVideo extends BaseThread {
        public String recordingPath;

        private ThreadRecordingVideo(String recordingPath) {
            this.recordingPath = recordingPath;
        }

        @Override
        public void run() {
            System.gc();

            L.i(TAG, "===ThreadRecordingVideo start===");

            if (mPlayStateCallback != null) {
                mPlayStateCallback.callbackState(3, 0, 0, 0);
            }

            AVFrame avFrame = null;
            AvcEncoder avcEncoder = null;
            // Frames are consumed only when the queue is non-empty and playback is not paused;
            // otherwise the loop polls every 33 ms.
            while (this.isRunning) {

                if (avRecordingFrameQueue.getCount() > 0 && !isPausePlay()) {
                    avFrame = avRecordingFrameQueue.removeHead();
                    if (avFrame == null) {
                        continue;
                    }
                    if (null == avFrame || avFrame.getFrmSize() <= 0) {
                        sleep(33);
                    } else {


                        if (null != avFrame && avFrame.getFrmSize() > 0) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(avFrame.getFrmData(), 0, avFrame.getFrmSize());
                            if (null != bitmap) {
                                int h = bitmap.getHeight();
                                int w = bitmap.getWidth();
                                int color = bitmap.getPixel(0, 0);
                                // Brightness is the mean of the red, green and blue channels,
                                // taken from the top-left pixel as the base. Example: with a base
                                // of 120, pixels whose mean lies strictly between 60 and 180
                                // match, while one pixel at 200 (difference 80) ends the scan with
                                // match_color false.
                                float base_color = ((float) Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0f;
                                boolean match_color = true;
                                // Both loops exit at the first pixel outside the range, so a
                                // varied image is rejected quickly while a uniform one is read in
                                // full.
                                for (int i = 0; i < h; i++) {
                                    for (int j = 0; j < w; j++) {
                                        color = bitmap.getPixel(j, i);
                                        float new_color = ((float) Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0f;
                                        match_color = (Math.abs(new_color - base_color) < 60);
                                        if (match_color == false) {
                                            break;
                                        }
                                    }
                                    if (match_color == false) {
                                        break;
                                    }
                                }
                                // a frame of nearly uniform brightness is recorded as a blank white frame
                                if (match_color) {
                                    bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    bitmap.eraseColor(Color.parseColor("#FFFFFF"));
                                }

                                // The encoder is built from the first written frame's width and
                                // height and reused for every later frame.
                                if (avcEncoder == null) {
                                    avcEncoder = new AvcEncoder(bitmap.getWidth(), bitmap.getHeight(), recordingPath);
                                }
                                // writeBmp receives the receipt time stored in the frame, and its
                                // return value is reported to the play-state listener with state
                                // 5.
                                long point_ts = avcEncoder.writeBmp(bitmap, avFrame.getTimestamp());

                                if (mPlayStateCallback != null) {
                                    mPlayStateCallback.callbackState(5, 0, 0, point_ts);
                                }
                            }
                        }

                    }

                } else {
                    sleep(33);
                }
            }

            // The encoder exists only if at least one frame was written; the rename below runs
            // after the release and only if the file exists.
            if (avcEncoder != null) {
                avcEncoder.realese();
            }

            if (mPlayStateCallback != null) {
                mPlayStateCallback.callbackState(4, 0, 0, 0);
            }

            L.i(TAG, "===ThreadRecordingVideo exit===");

            System.gc();

            File f = new File(recordingPath);
            if (f.exists()) {
                f.renameTo(new File(recordingPath.replace(".temp", ".mp4")));
            }
        }
    }


    /**
     * Drains avFrameQueue and delivers each frame to the registered listeners; it does no image
     * decoding of its own.
     */
    private class ThreadDecodeVideo extends BaseThread {

        private byte[] yuvBuffer = null;
        private boolean isDecodeBuffer = false;

        /**
         * run clears isDecodeBuffer when it exits, so after the thread stops this returns null.
         */
        public byte[] getYuvBuffer() {
            L.i("tcp", "yuv buffer: " + isDecodeBuffer);
            if (!isDecodeBuffer) {
                return null;
            }
            return yuvBuffer;
        }

        @Override
        public void run() {
            System.gc();

            L.i("tcp", "===ThreadDecodeVideo start===");

            if (mPlayStateCallback != null) {
                mPlayStateCallback.callbackState(0, 0, 0, 0);
            }

            AVFrame avFrame = null;

            while (this.isRunning) {

                if (avFrameQueue.getCount() > 0 && !isPausePlay()) {
                    avFrame = avFrameQueue.removeHead();
                    if (avFrame == null) {
                        continue;
                    }

                    if (null == avFrame || avFrame.getFrmSize() <= 0) {
                        sleep(10);
                    } else {

                        if (null != avFrame && avFrame.getFrmSize() > 0) {
                            System.currentTimeMillis();

                            // The YUV callback runs under the client's monitor, the same lock used
                            // by registerYUVDataListener and unregisterYUVDataListener, so the
                            // listener cannot be replaced or removed while a frame is being
                            // delivered.
                            synchronized (NetVideoClient.this) {
                                L.i(TAG, "mYUVCallback is null:" + (mYUVCallback == null));

                                if (null != mYUVCallback) {
                                    mYUVCallback.receiveFrameDataObj(avFrame);
                                }
                            }


                            if (mPlayStateCallback != null) {
                                // This timestamp is the time the receive thread completed the
                                // frame, not a value carried in the stream.
                                long milliseconds = avFrame.getTimestamp();

                                mPlayStateCallback.callbackPlayUTC(milliseconds);
                            }

                        }
                    }
                } else {
                    sleep(33);
                }
            }

            isDecodeBuffer = false;

            if (mPlayStateCallback != null) {
                mPlayStateCallback.callbackState(1, 0, 0, 0);
            }

            L.i("tcp", "===ThreadDecodeVideo exit===");

            System.gc();
        }
    }

    /**
     * Owns the UDP socket. Each outer pass opens a fresh socket, sends the start command and
     * reassembles datagrams into JPEG frames until an error occurs; it then sends stop, closes the
     * socket and retries after 3 s.
     */
    private class ThreadReceiveVideo2 extends BaseThread {
        private DatagramSocket ds = null;

        @Override
        public void stopThread() {
            super.stopThread();
        }

        /**
         * Sends the start command to both fixed targets, the subnet broadcast and a single host.
         */
        private synchronized void startVideo() {
            startVideo("192.168.10.255");
            startVideo("192.168.10.1");
        }

        private synchronized void stopVideo() {
            stopVideo("192.168.10.255");
            stopVideo("192.168.10.1");
        }

        /**
         * Does nothing until run has created the socket; send failures are only logged, so callers
         * never learn that a command was lost.
         */
        private synchronized void startVideo(String ipAddr) {
            if (ds == null) {
                return;
            }
            try {
                byte[] data = new byte[2];
                data[0] = 0x20;
                data[1] = 0x46; // startVideo

                InetSocketAddress address = new InetSocketAddress(ipAddr, 7080);
                DatagramPacket packet = new DatagramPacket(data, 0, 2, address);

                ds.send(packet);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private synchronized void stopVideo(String ipAddr) {
            if (ds == null) {
                return;
            }
            try {
                byte[] data = new byte[2];
                data[0] = 0x20;
                data[1] = 0x37; // stopVideo

                InetSocketAddress address = new InetSocketAddress(ipAddr, 7080);
                DatagramPacket packet = new DatagramPacket(data, 0, 2, address);

                ds.send(packet);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Shares the thread's monitor with the start and stop senders, so closing and sending do
         * not interleave.
         */
        private synchronized void close() {
            if (ds != null) {
                ds.close();
            }
            ds = null;
        }

        /**
         * Returns true only when every byte of data1 equals data2 from start2 onward, and false if
         * data2 ends first; an empty data1 yields true.
         */
        public boolean isEqual(byte[] data1, byte[] data2, int start2) {
            boolean result = false;
            for (int i = 0; i < data1.length; i++) {
                if (start2 + i >= data2.length) {
                    return result;
                }
                if (data1[i] != data2[start2 + i]) {
                    return result;
                }
            }
            result = true;
            return result;
        }

        @Override
        public void run() {
            System.gc();
            L.i(TAG, "===ThreadReceiveVideo start===");

            // Frames left over from an earlier run are dropped before streaming restarts.
            avFrameQueue.removeAll();

            while (this.isRunning) {
                try {
                    // Reassembly buffer for one frame, 500 KiB; a frame that would grow past it is
                    // discarded.
                    byte[] fbz = new byte[1024 * 500];// 缓冲区
                    int len = 0;

                    byte[] data = new byte[1024 * 30];

                    long seqn = System.currentTimeMillis() % 10000;

                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    ds = new DatagramSocket();
                    // The one-second timeout turns a silent stream into SocketTimeoutException,
                    // which resends the start command without tearing the socket down.
                    ds.setSoTimeout(1000);
                    startVideo();

                    int lastId = -1, pkt_width = 0, pkt_pts = 0, pkt_angle = 0;
                    int lastPktCnt = 0;
                    while (this.isRunning) {

                        try {
                            ds.receive(packet);
                            connect = true;

                            int packet_pos = packet.getOffset();
                            // Datagrams without the 0x55 0xAA marker are ignored, though they have
                            // already set connect.
                            if (packet.getData()[0] == 0x55 && packet.getData()[1] == (byte) 0xAA) {

                                // header: [2] frame id, [3] last-packet flag, [8] packet length;
                                // the last packet also carries [4] packet count, [5] format and axis values at [12], [16], [20]
                                int id = packet.getData()[packet_pos + 2] & 0xFF;
                                int is_last = packet.getData()[packet_pos + 3] & 0xFF;
                                int pkt_size = ConvertUtil.byteArrayToInt(packet.getData(), packet_pos + 8);

                                // A change of frame id discards any partial frame; the very first
                                // packet only records the id.
                                if (lastId == -1) {
                                    lastId = id;
                                    len = 0;
                                    lastPktCnt = 0;
                                }

                                if (lastId != id) {
                                    lastId = id;
                                    len = 0;
                                    lastPktCnt = 0;
                                }

                                // The length field must equal the datagram length; mismatched
                                // packets are skipped without being counted.
                                if (packet.getLength() != pkt_size) {
                                    continue;
                                }

                                int pkt_cnt = 0, format = 0;
                                double pos_z = 0;
                                if (is_last == 1) {
                                    pkt_cnt = packet.getData()[packet_pos + 4] & 0xFF;
                                    format = packet.getData()[packet_pos + 5] & 0xFF;
                                    pkt_pts = ConvertUtil.byteArrayToInt(packet.getData(), packet_pos + 12);
                                    pkt_angle = ConvertUtil.byteArrayToInt(packet.getData(), packet_pos + 16);
                                    pkt_width = ConvertUtil.byteArrayToInt(packet.getData(), packet_pos + 20);
                                    // pos_z is derived only from the last packet's three values
                                    // and stored with the frame; for earlier packets it stays 0
                                    // and is not used.
                                    pos_z = AxisRotate.getInstance().getAngle(pkt_angle, pkt_pts, pkt_width);
                                }

                                int byteLength = packet.getLength();
                                if (byteLength - 28 > 0) {// payload follows the 28-byte header
                                    // A JPEG start marker at the start of the payload restarts the
                                    // buffer, so a frame whose tail was lost is overwritten by the
                                    // next one.
                                    if (packet.getData()[packet_pos + 28] == (byte) 0xFF && packet.getData()[packet_pos + 29] == (byte) 0xD8) {
                                        // jpg image begin
                                        len = 0;
                                        lastPktCnt = 0;
                                    }

                                    if (byteLength - 28 > fbz.length - len) {
                                        // frame does not fit into the buffer, drop it
                                        len = 0;
                                        lastPktCnt = 0;
                                        continue;
                                    }

                                    System.arraycopy(packet.getData(), packet_pos + 28, fbz, len, byteLength - 28);
                                    len += byteLength - 28;
                                }
                                // Counted even when a packet carries no payload, so pkt_cnt has to
                                // include header-only packets.
                                lastPktCnt++;

                                if (is_last == 1) {
                                    // A frame is queued only if the buffer ends in a well-formed
                                    // trailer and exactly pkt_cnt packets arrived for this id.
                                    // Example: pkt_cnt 12 with one packet lost leaves lastPktCnt
                                    // at 11, and the frame is dropped.
                                    int validLength = checkJpegEnding(fbz, len);
                                    if (validLength != 0 && lastPktCnt == pkt_cnt) {
                                        L.d(TAG, String.format("len:%d, id:%d, is_eof:%d, pkt_cnt:%d, size:%d, x:%d, y:%d, z:%d angle:%f",
                                                byteLength, id, is_last, pkt_cnt, pkt_size, pkt_pts, pkt_angle, pkt_width, pos_z));
                                        // The frame's timestamp is the local receive time, and its
                                        // length is the JPEG length from checkJpegEnding, which
                                        // excludes the trailer.
                                        avFrameQueue.addLast(new AVFrame(System.currentTimeMillis(), pos_z, fbz, 0, validLength, format));
                                        if (isRecording) {
                                            avRecordingFrameQueue.addLast(new AVFrame(System.currentTimeMillis(), pos_z, fbz, 0, validLength, format));
                                        }
                                        else {
                                            avRecordingFrameQueue.removeAll();
                                        }
                                    } else {
                                        L.d(TAG, String.format("pkt count error: %d -> %d", pkt_cnt, lastPktCnt));
                                    }
                                    len = 0;// 获取JPEG完成，包位置清0
                                }
                            }

                        } catch (SocketTimeoutException e) {
                            L.i(TAG, "SocketTimeoutException and send startVideo");
                            startVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Thread.sleep(100);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                stopVideo();
                close();
                connect = false;

                // The back-off is skipped once stopping, so shutdown goes straight to the final
                // stop command.
                if (this.isRunning) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            stopVideo();
            L.i(TAG, "===ThreadReceiveVideo exit===");
            close();
        }
    }

    /**
     * Starts a recorder only if none exists; isRecording is set after the thread starts, so frames
     * completed before that moment are not recorded.
     */
    public void startRecording(String path) {
        recordingLocker.lock();
        try {
            if (threadRecordingVideo == null) {
                threadRecordingVideo = new ThreadRecordingVideo(path);
                threadRecordingVideo.startThread();

                isRecording = true;
            }
        } finally {
            recordingLocker.unlock();
        }
    }

    /**
     * Repeats stopThread every 30 ms until the recorder terminates, so its encoder release and
     * file rename finish before the queue is cleared and a new recording can begin.
     */
    public void stopRecording() {
        recordingLocker.lock();
        try {
            if (threadRecordingVideo != null) {
                threadRecordingVideo.stopThread();
            }
            while (threadRecordingVideo != null && threadRecordingVideo.getState() != Thread.State.TERMINATED) {
                threadRecordingVideo.stopThread();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            avRecordingFrameQueue.removeAll();
            threadRecordingVideo = null;

            isRecording = false;
        } finally {
            recordingLocker.unlock();
        }
    }

    public void registerYUVDataListener(IYUVCallback l) {
        synchronized (this) {
            mYUVCallback = l;
        }
    }

    public void unregisterYUVDataListener(IYUVCallback l) {
        synchronized (this) {
            if (mYUVCallback == l) {
                mYUVCallback = null;
            }
        }
    }

    /**
     * Unlike the YUV listener, the play-state listener is set and cleared without the client's
     * lock.
     */
    public void registerPlayStateListener(IPlayStateCallback l) {
        mPlayStateCallback = l;
    }

    public void unregisterPlayStateListener(IPlayStateCallback l) {
        if (mPlayStateCallback == l) {
            mPlayStateCallback = null;
        }
    }

    /**
     * True from connect until disconnect has stopped the decode thread.
     */
    public boolean getVideoTaskExist() {
        return (threadDecodeVideo == null) ? false : true;
    }

    /**
     * Stops the receive thread first so no new frames enter the queue, then the decode thread,
     * polling each every 30 ms until it terminates; the recording thread is left running.
     */
    public synchronized void disconnect() {
        Log.i(TAG, "disconnect start disconnect");

        while (threadReceiveVideo2 != null && threadReceiveVideo2.getState() != Thread.State.TERMINATED) {
            threadReceiveVideo2.stopThread();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        threadReceiveVideo2 = null;

        while (threadDecodeVideo != null && threadDecodeVideo.getState() != Thread.State.TERMINATED) {
            threadDecodeVideo.stopThread();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        threadDecodeVideo = null;
    }

    public boolean isConnected() {
        return connect;
    }

    /**
     * The frame must start with FF D8, hold FF D9 seven bytes from the end, and end with a 4-byte
     * length equal to len - 5. Example: len 1005 needs FF D9 at 998 and 999 and the value 1000 in
     * bytes 1001 to 1004, and returns 1000. Anything shorter than 7 bytes, or failing a check,
     * returns 0.
     */
    public int checkJpegEnding(byte[] jpeg_data, int len) {
        int ret = 0;
        if (len < 7) {
            return ret;
        }

        if ((jpeg_data[0] == (byte) 0xFF && jpeg_data[1] == (byte) 0xD8) &&
                (jpeg_data[len - 7] == (byte) 0xFF && jpeg_data[len - 6] == (byte) 0xD9)) {
            int check_len = ConvertUtil.byteArrayToInt(jpeg_data, len - 4);
            if (check_len == len - 1 - 4) {
                ret = check_len;
            }
        }

        return ret;
    }
}
