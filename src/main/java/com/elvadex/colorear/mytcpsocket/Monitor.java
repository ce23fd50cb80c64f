/*
 * Shows the frames a network client delivers through the FrameSink callback on a SurfaceView.
 * drawFrame decodes each frame's bytes, cuts the src_* rectangle from it, can mirror it and rotate
 * it by frame.duration degrees, then scales it into viewRect; frames flagged 1 are also saved as
 * snapshot files. The crop starts as a centred square on the first decoded frame and is reshaped
 * by setZoomProgress, while surfaceChanged sizes viewRect. attach and detach register and clear
 * this view with the ClientState singleton under its lock, and surfaceDestroyed detaches before it
 * disconnects the client.
 */
package com.elvadex.colorear.mytcpsocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvadex.colorear.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import app.ui.VideoRecordTask;

import app.netvideo.ConnectionGuard;
import app.netvideo.Frame;
import app.netvideo.ClientState;
import app.netvideo.FrameSink;
import app.netvideo.Logger;
import app.netvideo.RoundOutlineProvider;

import app.system.AppDirectories;

import tasks.ToastTask;

@SuppressLint({"NewApi"})
public class Monitor extends SurfaceView implements SurfaceHolder.Callback, FrameSink, View.OnTouchListener, GestureDetector.OnGestureListener {
    // Needed for snapshots; when null, flag-1 frames are neither saved nor reported.
    public VideoActivity activity;
    // Set before decoding, so it also records frames that fail to decode.
    public Frame lastFrame;
    public View.OnTouchListener mOntouch;
    public SurfaceHolder surfaceHolder = null;
    // Destination on the canvas, set by surfaceChanged; it stays empty until then, so nothing is
    // drawn.
    public final Rect viewRect = new Rect();
    public final Rect surfaceRect = new Rect();
    public int mCurVideoWidth = 0;
    public int mCurVideoHeight = 0;
    // Crop rectangle in frame pixels; -1 in src_Left means it is not yet computed, and drawFrame
    // fills it in from the first decoded frame.
    public int src_Left = -1;
    public int src_Top = -1;
    public int src_Wid = -1;
    public int src_Height = -1;
    // Only read by the constructor, where it still holds its initial value; setCameraFocus updates
    // it.
    public Boolean circle = false;

    // Gives code outside this class access to the private touch listener.
    public static View.OnTouchListener touchListenerOf(Monitor monitor) {
        return monitor.getOnTouchListener();
    }

    // Registers this view as the client's frame sink; the assignment happens under the client's
    // lock so it cannot interleave with detach.
    public final void attach() {
        Log.i("monitor", "attach");
        this.surfaceHolder.addCallback(this);
        ClientState receiver = ClientState.getInstance();
        synchronized (receiver) {
            receiver.yuvCallback = this;
        }
    }

    // Clears the sink only if it is still this view, so a Monitor that attached later stays
    // registered.
    public final void detach() {
        Log.i("monitor", "start detach");
        ClientState receiver = ClientState.getInstance();
        synchronized (receiver) {
            if (receiver.yuvCallback == this) {
                receiver.yuvCallback = null;
            }
        }
        Log.i("monitor", "end detach");
    }

    public Frame getLastFrame() {
        return this.lastFrame;
    }

    @Override
    public final void drawFrame(Frame frame) {
        int flags = frame.flags;
        byte[] data = frame.data;
        // Frames flagged 1 are snapshots that get saved as a JPEG file
        if (flags == 1) {
            VideoActivity activity = this.activity;
            if (activity != null) {
                int result;
                if (data != null) {
                    try {
                        String directory = AppDirectories.imageDirectory;
                        File file = new File(directory);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        if (!file.exists()) {
                            activity.runOnUiThread(() -> Toast.makeText(activity, "创建目录失败：" + directory, Toast.LENGTH_SHORT).show());
                            result = 4;
                        } else {
                            // Names have one-second resolution, so a second snapshot in the same
                            // second hits an existing file, gives result 2 and is not written.
                            File imageFile = new File(directory + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
                            if (!imageFile.exists()) {
                                try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                                    fileOutputStream.write(data);
                                    fileOutputStream.flush();
                                }
                                result = 0;
                            } else {
                                result = 2;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 3;
                    }
                } else {
                    result = 1;
                }
                if (result == 0) {
                    activity.runOnUiThread(new VideoRecordTask(activity, 1));
                } else {
                    activity.runOnUiThread(new ToastTask(activity, result, 3));
                }
            }
        }
        this.lastFrame = frame;
        System.currentTimeMillis();
        System.currentTimeMillis();
        Canvas canvas = null;
        try {
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                // A frame without data, or one that fails to decode, returns before the canvas is
                // locked, so nothing is posted and the previous picture stays.
                return;
            }
            this.mCurVideoWidth = bitmap.getWidth();
            this.mCurVideoHeight = bitmap.getHeight();
            // Initial crop side is height squared over width, capped at width. For 1280x720 that
            // is 720*720/1280 = 405, giving a 405 square at left 437 and top 157; for 720x1280 it
            // is 2275, capped to 720, at top 280.
            if (this.src_Left < 0) {
                Log.d("monitor", "mCurVideoWidth:" + this.mCurVideoWidth);
                Log.d("monitor", "mCurVideoHeight:" + this.mCurVideoHeight);
                int height = this.mCurVideoHeight;
                int width = this.mCurVideoWidth;
                int side = (height * height) / width;
                if (side > width) {
                    side = width;
                }
                this.src_Wid = side;
                this.src_Height = side;
                this.src_Left = (width - side) / 2;
                this.src_Top = (height - side) / 2;
            }
            System.currentTimeMillis();
            if (this.surfaceHolder == null) {
                this.surfaceHolder = getHolder();
            }
            // lockCanvas can return null when the surface is not ready; then nothing is drawn and
            // finally skips the unlock.
            canvas = this.surfaceHolder.lockCanvas();
            if (canvas != null) {
                // Fills the whole canvas first, so areas outside viewRect do not keep older
                // pixels.
                canvas.drawColor(-16777216);
                new Matrix().postRotate(0.0f);
                Matrix matrix = new Matrix();
                // When the guard's stopping flag is set the picture is mirrored horizontally;
                // negating the angle below makes the result equal to rotating first and mirroring
                // afterwards.
                boolean mirrored = ConnectionGuard.getInstance().stopping;
                if (mirrored) {
                    matrix.postScale(-1.0f, 1.0f);
                }
                try {
                    System.currentTimeMillis();
                    System.currentTimeMillis();
                    Bitmap cropped = Bitmap.createBitmap(bitmap, this.src_Left, this.src_Top, this.src_Wid, this.src_Height);
                    float direction = 1.0f;
                    if (mirrored) {
                        direction = -1.0f;
                    }
                    // postRotate takes degrees, so frame.duration is used as an angle, pivoting on
                    // the crop's centre.
                    matrix.postRotate(direction * (float) frame.duration, this.src_Wid / 2, this.src_Height / 2);
                    // With a rotating matrix, createBitmap grows to the rotated bounding box. A
                    // 405 square turned 45 degrees becomes about 573 wide, so left is about 84 and
                    // the centred 405 region, with clipped corners, is what gets drawn.
                    Bitmap rotated = Bitmap.createBitmap(cropped, 0, 0, this.src_Wid, this.src_Height, matrix, true);
                    int left = (rotated.getWidth() - this.src_Wid) / 2;
                    int top = (rotated.getHeight() - this.src_Height) / 2;
                    Rect rect = new Rect();
                    rect.set(left, top, this.src_Wid + left, this.src_Height + top);
                    canvas.drawBitmap(rotated, rect, this.viewRect, null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            // Posts only a canvas that was actually locked, including after the exception above.
            if (canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        System.currentTimeMillis();
    }

    // Touches reach onTouch on this view; the listener kept by setTouchListener is only handed out
    // through touchListenerOf.
    public Monitor(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new ReentrantLock();
        Log.i("monitor", "Monitor construct");
        SurfaceHolder holder = getHolder();
        this.surfaceHolder = holder;
        holder.addCallback(this);
        new GestureDetector(this);
        setOnTouchListener(this);
        setLongClickable(true);
        if (this.circle) {
            setSurfaceViewCorner(AppDirectories.getScreenSize(getContext())[3] / 2);
        }
    }

    // Clips drawing to the outline that RoundOutlineProvider builds from the radius.
    private void setSurfaceViewCorner(float radius) {
        setOutlineProvider(new RoundOutlineProvider(radius));
        setClipToOutline(true);
    }

    // Needs RelativeLayout.LayoutParams. The radius is half of the params' height, with integer
    // division, so a height of 301 gives 150; it only makes sense when that height is an exact
    // pixel size.
    public void setCameraFocus(Boolean bool) {
        int height = ((RelativeLayout.LayoutParams) getLayoutParams()).height;
        this.circle = bool;
        float radius = 0.0f;
        if (bool.booleanValue()) {
            radius = height / 2;
        }
        setSurfaceViewCorner(radius);
    }

    public void setTouchListener(View.OnTouchListener onTouchListener) {
        this.mOntouch = onTouchListener;
    }

    private View.OnTouchListener getOnTouchListener() {
        return this.mOntouch;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    // progress is the percentage cut from each dimension of the full frame, accepted from 0 to 90
    // and ignored before the first frame is decoded. At 50 on a 1280x720 frame the crop becomes
    // 640x360, centred on the previous crop and pushed back inside the frame's edges.
    // Unlike the initial crop, it is not square.
    public void setZoomProgress(int progress) {
        Log.i("monitor", "setZoomProgress progress:" + progress);
        if (progress < 0 || progress > 90) {
            return;
        }
        int width = this.mCurVideoWidth;
        // Width is 0 until the first frame has been decoded.
        if (width == 0) {
            return;
        }
        int height = this.mCurVideoHeight;
        int cropHeight = height - ((height * progress) / 100);
        int cropWidth = width - ((progress * width) / 100);
        // The centre comes from the current crop. From the initial 405 square on 1280x720 the
        // centre is (639, 359); at progress 50 the new left is 639 - 320 = 319 and the new top is
        // 359 - 180 = 179, both inside the frame.
        int centerX = (this.src_Wid / 2) + this.src_Left;
        int centerY = (this.src_Height / 2) + this.src_Top;
        int halfWidth = cropWidth / 2;
        if (centerX < halfWidth) {
            this.src_Left = 0;
        } else if (centerX - halfWidth + cropWidth > width) {
            this.src_Left = width - cropWidth;
        } else {
            this.src_Left = centerX - halfWidth;
        }
        this.src_Wid = cropWidth;
        int halfHeight = cropHeight / 2;
        if (centerY < halfHeight) {
            this.src_Top = 0;
        } else if (centerY - halfHeight + cropHeight > height) {
            this.src_Top = height - cropHeight;
        } else {
            this.src_Top = centerY - halfHeight;
        }
        this.src_Height = cropHeight;
        Log.i("monitor", String.format("video w:%d h:%d crop:%d,%d,%d,%d", Integer.valueOf(width), Integer.valueOf(this.mCurVideoHeight), Integer.valueOf(this.src_Left), Integer.valueOf(this.src_Top), Integer.valueOf(this.src_Wid), Integer.valueOf(this.src_Height)));
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.info("surfaceCreated", "surfaceCreated");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.info("surfaceCreated", "surfaceDestroyed");
        detach();
        Logger.info("monitor", "goto disconnect");
        ClientState.getInstance().disconnect();
        Logger.info("monitor", "disconnect end");
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        synchronized (this) {
            Log.i("monitor", String.format("sufaceChanged: width:%d height:%d", Integer.valueOf(width), Integer.valueOf(height)));
            this.surfaceRect.set(0, 0, width, height);
            if (AppDirectories.ENABLED) {
                this.viewRect.set(0, 0, width, width);
            } else {
                this.viewRect.set(0, 0, width, (width * 720) / 1280);
            }
        }
    }

    // Gesture callbacks do nothing; only onScroll reports the event as consumed.
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
