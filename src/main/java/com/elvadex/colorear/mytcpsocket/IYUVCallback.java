/*
 * Receives video as raw YUV bytes with their size, as a bitmap with angle and timestamp, or as an
 * AVFrame.
 */
package com.elvadex.colorear.mytcpsocket;

import android.graphics.Bitmap;

public interface IYUVCallback {
	void callbackYUVData(final byte[] data, int width, int height, int formt);

	void receiveFrameData(Bitmap bitmap, double angle, long ts);
	void receiveFrameDataObj(AVFrame avFrame);

}
