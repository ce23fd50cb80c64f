/*
 * One media frame, holding a timestamp, a rotation angle and its own copy of the payload bytes.
 * Both constructors copy dataLen bytes starting at dataOffset, so the caller may reuse its buffer
 * afterwards. The six-argument form also stores a snap value.
 */
package com.elvadex.colorear.mytcpsocket;

public class AVFrame {
    private long timestamp;
    private double rotateAngle ;
    private byte []frmData = null;
    /**
     * Package-visible, and left at 0 when the five-argument constructor is used.
     */
    int snap = 0;
    public AVFrame(long timestamp, double rotateAngle, final  byte []data, int dataOffset, int dataLen){
        this.timestamp = timestamp;
        this.rotateAngle = rotateAngle;
        byte []bytes = new byte[dataLen];
        // Throws IndexOutOfBoundsException if dataOffset plus dataLen runs past the end of data. A
        // dataLen of 0 gives an empty frame.
        System.arraycopy(data, dataOffset, bytes, 0, dataLen);
        frmData = bytes;
    }

    public AVFrame(long timestamp, double rotateAngle, final  byte []data, int dataOffset, int dataLen, int snap_){
        this.timestamp = timestamp;
        this.rotateAngle = rotateAngle;
        byte []bytes = new byte[dataLen];
        System.arraycopy(data, dataOffset, bytes, 0, dataLen);
        frmData = bytes;
        snap = snap_;
    }

    public double getRotateAngle() {
        return rotateAngle;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getFrmData() {
        return frmData;
    }

    public int getFrmSize() {
        return frmData.length;
    }
}
