/*
 * Holds a crop rectangle as origin x, y and size w, h, all starting at 0, and is Serializable so
 * it can be stored or passed as serialized data; setImgCrop replaces all four values together.
 */
package app.ui;

import java.io.Serializable;

/**
 * 设备外窥照片的裁剪参数
 *
 */

public class DeviceInfo implements Serializable {

    private int cropX;//裁剪坐标x,y
    private int cropY;
    private int cropW;//裁剪宽高w,h
    private int cropH;

    public DeviceInfo() {
        cropX = 0;
        cropY = 0;
        cropW = 0;
        cropH = 0;
    }

    DeviceInfo(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }

    public void setImgCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropW() {
        return cropW;
    }

    public int getCropH() {
        return cropH;
    }

}
