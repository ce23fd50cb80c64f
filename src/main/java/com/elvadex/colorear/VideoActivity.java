/*
 * Runs the live view screen: it hosts the Monitor view, forwards button presses to it and to
 * shared connection singletons, and saves captured bitmaps. onCreate binds views, sizes the
 * monitor, applies any crop sent in the intent, registers with WifiController and NetworkMonitor
 * and makes itself ClientState's decoder; onDestroy undoes each of these. Each onResume attaches
 * the monitor and starts ClientState.connect on a new thread, and each onStop detaches and
 * disconnects, so the link follows visibility. Battery updates travel through uiHandler messages
 * and the record timer through runOnUiThread, keeping view changes on the main thread.
 */
package com.elvadex.colorear;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvadex.colorear.mytcpsocket.Monitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.ui.ActivityMessageHandler;
import app.ui.BaseActivity;
import app.ui.DeviceInfo;
import app.ui.VideoRecordTask;
import app.ui.VideoTimerUpdater;
import app.ui.WorkerThread;

import app.netvideo.ClientState;
import app.netvideo.ConnectionGuard;
import app.netvideo.DeviceStatusListener;
import app.netvideo.Logger;
import app.netvideo.VideoHost;
import app.netvideo.WifiController;

import app.system.AppDirectories;
import app.system.NetworkMonitor;
import app.system.WifiStateListener;

@SuppressLint("MissingSuperCall")
public class VideoActivity extends BaseActivity implements WifiStateListener, VideoHost, View.OnClickListener, DeviceStatusListener {
    public static final int STREAM_NORMAL = 0;
    public ActivityMessageHandler uiHandler = null;
    public Button leftButton;
    public Button rightButton;
    public View photoButton;
    public View videoButton;
    public LinearLayout controlsLayout;
    public TextView statusText;
    public View backgroundView;
    public ImageView soundButton;
    public ImageView closeButton;
    public ImageView fullscreenButton;
    public ImageView overlayImage;
    public Monitor monitor;
    /**
     * True goes with rightButton drawn as selected and setCameraFocus(true); onCreate and the tab
     * branch of onClick both keep that pairing.
     */
    public Boolean leftSelected = true;
    public boolean fullscreen = false;
    public int orientation;
    public int batteryLevel = -1;
    public boolean muted = false;
    /**
     * Set by takeVideo and kept so onActivityResult can run the same recording again once storage
     * access is granted; cleared in onDestroy.
     */
    public VideoRecordTask pendingTask = null;
    public final boolean videoDisabled = false;
    public boolean toastShowing = false;
    /**
     * Zoom step kept between 0 and 50 by adjustZoom and passed on to the monitor.
     */
    public int zoomProgress = 0;

    @Override
    public void onReceivedBatteryInfo(int battery) {
        Log.i("video", "onReceivedBatteryInfo bat:" + battery);
        // Posts to uiHandler on the main looper instead of touching views here; obj carries the
        // level as a boxed Integer.
        Message message = uiHandler.obtainMessage();
        message.what = com.elvadex.colorear.tools.Configuration.SET_BATERY_VAL;
        message.obj = battery;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onReceivedDeviceInfo(String wifiName) {
    }

    @Override
    public void onWifiDisabled() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReceivedImgCrop(int capX, int capY, int captureW, int captureH) {
    }

    // Updates the recording time shown while recording (state 5)
    public final void onRecordState(int recordState, long recordTime) {
        // Only state 5 posts a timer update; any other state leaves the shown time unchanged.
        if (recordState != 3 && recordState != 4 && recordState == 5) {
            runOnUiThread(new VideoTimerUpdater(this, recordTime));
        }
    }

    public void imageleft(View v) {
        // Writes the same shared ConnectionGuard.stopping flag that the sound button toggles, so
        // whichever runs last decides its value.
        ConnectionGuard.getInstance().stopping = false;
    }

    public void imageright(View v) {
        ConnectionGuard.getInstance().stopping = true;
    }

    public final void updateFullscreenView() {
        if (fullscreen) {
            fullscreenButton.setImageResource(R.mipmap.exit_fullscreen);
            backgroundView.setBackgroundColor(Color.parseColor("#E0FFFFFF"));
        }
        else {
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
            // -16777216 is opaque black as an ARGB int; fullscreen uses the mostly opaque white
            // #E0FFFFFF instead.
            backgroundView.setBackgroundColor(-16777216);
        }
    }

    public final void adjustZoom(boolean decrease) {
        // Moves in steps of 3 and clamps to 0..50: decreasing from 2 gives 0 and from 10 gives 7;
        // increasing from 48 gives 50 and from 20 gives 23.
        int currentProgress = zoomProgress;
        if (decrease) {
            if (currentProgress < 3) {
                currentProgress = 0;
            }
            else {
                currentProgress -= 3;
            }
        }
        else if (currentProgress > 47) {
            currentProgress = 50;
        }
        else {
            currentProgress += 3;
        }
        zoomProgress = currentProgress;
        monitor.setZoomProgress(currentProgress);
    }

    public final synchronized void stopPreview() {
        // Hides the record controls, stops ClientState's threads and clears the connected flag,
        // which onPause checks before calling here.
        controlsLayout.setVisibility(View.INVISIBLE);
        ClientState.getInstance().stopThreads();
        ConnectionGuard.getInstance().connected = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 256 on API level R or later is handled; granted all-files access
        // re-runs pendingTask, and refusal shows a toast.
        if (requestCode == 256 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if (pendingTask != null) {
                    pendingTask.run();
                }
            }
            else {
                Toast.makeText(this, getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, since one listener serves all the buttons registered in onCreate.
        if (view.getId() == R.id.btnRecord) {
            takeVideo(view);
        }
        else if (view.getId() == R.id.btnPhoto) {
            takePhoto(view);
        }
        else if (view.getId() == R.id.closebtn) {
            close(view);
        }
        else if (view.getId() == R.id.fullscreen) {
            fullscreen = !fullscreen;
            updateFullscreenView();
        }
        else if (view.getId() == R.id.sound) {
            muted = !muted;
            // Each press flips muted, swaps the icon and copies the new value into
            // ConnectionGuard.stopping.
            soundButton.setImageResource(muted ? R.mipmap.mirror_on : R.mipmap.mirror_off);
            ConnectionGuard.getInstance().stopping = muted;
        }
        else if (view.getId() == R.id.btnNetPhoto) {
            photo(view);
        }
        else if (view.getId() == R.id.imagerightbtn || view.getId() == R.id.imageleftbtn) {
            Boolean newValue;
            Button otherButton;
            // Flips leftSelected and restyles both tabs: from true it becomes false, leftButton
            // gets the selected background and white text, rightButton gets the unselected
            // background and #8A8AFF text, and setCameraFocus(false) is sent.
            if (leftSelected) {
                leftSelected = newValue = false;
                leftButton.setBackgroundResource(R.drawable.tab_selected);
                leftButton.setTextColor(Color.parseColor("#FFFFFF"));
                rightButton.setBackgroundResource(R.drawable.tab_unselected);
                otherButton = rightButton;
            }
            else {
                leftSelected = newValue = true;
                rightButton.setBackgroundResource(R.drawable.tab_selected);
                rightButton.setTextColor(Color.parseColor("#FFFFFF"));
                leftButton.setBackgroundResource(R.drawable.tab_unselected);
                otherButton = leftButton;
            }
            otherButton.setTextColor(Color.parseColor("#8A8AFF"));
            monitor.setCameraFocus(newValue);
        }
        else if (view.getId() == R.id.btnZoomPlus) {
            adjustZoom(true);
        }
        else if (view.getId() == R.id.btnZoomMinus) {
            adjustZoom(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("video", "onCreate");
        initActivity(savedInstanceState, false);
        setContentView(R.layout.activity_video);
        WifiController.getInstance().addListener(this);
        ClientState.getInstance().decoder = this;
        Log.i("video", "initPlayer");
        controlsLayout = findViewById(R.id.record_layout);
        statusText = findViewById(R.id.record_time);
        leftButton = findViewById(R.id.imageleftbtn);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.imagerightbtn);
        rightButton.setOnClickListener(this);
        backgroundView = findViewById(R.id.video_background);
        soundButton = findViewById(R.id.sound);
        closeButton = findViewById(R.id.closebtn);
        fullscreenButton = findViewById(R.id.fullscreen);
        photoButton = findViewById(R.id.btnPhoto);
        videoButton = findViewById(R.id.btnRecord);
        overlayImage = findViewById(R.id.battery);
        overlayImage.setVisibility(View.INVISIBLE);
        monitor = findViewById(R.id.monitor);
        monitor.activity = this;
        // Runs the configuration handler once with the current configuration so orientation and
        // bar visibility are set at start; it must follow the photoButton and videoButton lookups
        // because it calls setVisibility on them.
        onConfigurationChanged(getResources().getConfiguration());
        // Register with the shared network monitor
        NetworkMonitor.register(this);
        int[] screenDims = AppDirectories.getScreenSize(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)monitor.getLayoutParams();
        Log.i("video", String.format("get monior layout params: h:%d w:%d", new Object[]{params.width, params.height}));
        // Both branches use the fourth entry of getScreenSize as the width. When ENABLED is set
        // the view is square; otherwise the height follows 1280:720, so a width of 1080 gives
        // 1080*720/1280 = 607 with integer division.
        if (AppDirectories.ENABLED.booleanValue()) {
            params.width = screenDims[3];
            params.height = screenDims[3];
        }
        else {
            params.width = screenDims[3];
            params.height = params.width * 720 / 1280;
        }
        monitor.setLayoutParams(params);
        monitor.attach();
        // leftSelected starts true, so the first screen shows the right tab selected and focus
        // true, the same state onClick produces when it sets leftSelected to true.
        if (leftSelected) {
            rightButton.setBackgroundResource(R.drawable.tab_selected);
            rightButton.setTextColor(Color.parseColor("#FFFFFF"));
            leftButton.setBackgroundResource(R.drawable.tab_unselected);
            leftButton.setTextColor(Color.parseColor("#8A8AFF"));
            monitor.setCameraFocus(true);
        }
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        findViewById(R.id.btnNetPhoto).setOnClickListener(this);
        findViewById(R.id.btnZoomMinus).setOnClickListener(this);
        findViewById(R.id.btnZoomPlus).setOnClickListener(this);
        updateFullscreenView();
        int left = -1;
        int cropWidth = -1;
        int cropHeight = -1;
        // All four crop values default to -1 and are replaced only when the intent carries a
        // devImgInfo DeviceInfo.
        monitor.src_Left = left;
        monitor.src_Top = left;
        monitor.src_Wid = cropWidth;
        monitor.src_Height = cropHeight;
        Intent intent = getIntent();
        if (intent != null) {
            DeviceInfo info = (DeviceInfo)intent.getSerializableExtra("devImgInfo");
            if (info != null) {
                Log.i("video", String.format("deviceImgInfo:%d,%d %d,%d", info.getCropX(), info.getCropY(), info.getCropW(), info.getCropH()));
                monitor.src_Left = info.getCropX();
                monitor.src_Top = info.getCropY();
                monitor.src_Wid = info.getCropW();
                monitor.src_Height = info.getCropH();
            }
        }
        // onReceivedBatteryInfo uses this handler, so it must exist before battery callbacks
        // arrive.
        uiHandler = new ActivityMessageHandler(this, Looper.getMainLooper(), 2);
    }

    @Override
    public void onDestroy() {
        Logger.info("video", "onDestroy");
        super.onDestroy();
        WifiController.getInstance().removeListener(this);
        NetworkMonitor.instance.listeners.remove(this);
        ClientState clientState = ClientState.getInstance();
        // Clears the decoder only if it still points here, so a newer instance that has already
        // registered itself keeps its registration.
        if (clientState.decoder == this) {
            clientState.decoder = null;
        }
        pendingTask = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview only when connected, and the toast appears only in that case.
        if (ConnectionGuard.getInstance().connected) {
            stopPreview();
            Toast.makeText(this, R.string.recording_stopped, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("video", "surfaceDestroyed  onResume::::");
        monitor.attach();
        ClientState holder = ClientState.getInstance();
        // ClientState.connect runs on a new background thread, so onResume returns without waiting
        // for it; the disconnect in onStop is its counterpart.
        new Thread(holder::connect).start();
    }

    @Override
    public void onStop() {
        Logger.info("video", "onstop");
        super.onStop();
        monitor.detach();
        Logger.info("video", "goto disconnect");
        ClientState.getInstance().disconnect();
        Logger.info("video", "disconnect end");
    }

    public void takeVideo(View v) {
        if (videoDisabled) {
            return;
        }
        // A new task is built on each press and run at once; keeping it in pendingTask lets
        // onActivityResult repeat it.
        pendingTask = new VideoRecordTask(this, 0);
        pendingTask.run();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates instead of leaving the screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rotate(monitor);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored orientation drives onBackPressed and rotate.
        orientation = newConfig.orientation;
        // Landscape hides these views; the photo and video buttons stay visible in both
        // orientations.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.video_title_bar).setVisibility(View.GONE);
            findViewById(R.id.zoom_bar).setVisibility(View.GONE);
            findViewById(R.id.shape_bar).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.video_title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.shape_bar).setVisibility(View.VISIBLE);
        }
        photoButton.setVisibility(View.VISIBLE);
        videoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        Logger.info("video", "onStart");
        super.onStart();
    }

    public void rotate(View v) {
        // Subtracts one from the Configuration orientation to pick an ActivityInfo request:
        // landscape 2 becomes 1 (portrait), and portrait 1 becomes 0 (landscape).
        setRequestedOrientation(orientation - 1);
    }

    public void takePhoto(View v) {
        // Photo capture runs on WorkerThread rather than on the main thread.
        new WorkerThread(this).start();
    }

    // Saves the bitmap as JPEG; an all-black frame is not saved
    public static boolean saveBitmap(Bitmap btMp, String savePath) {
        // An empty path or a recycled bitmap returns false before any file is opened.
        if (savePath.isEmpty() || btMp.isRecycled()) {
            return false;
        }
        File f = new File(savePath);
        boolean success = true;
        // Samples three pixels: top-left, center and bottom-right. For a 100x50 bitmap these are
        // (0,0), (50,25) and (99,49), and if all three are opaque black nothing is written.
        if (btMp.getPixel(0, 0) == -16777216 && btMp.getPixel(0, 0) == btMp.getPixel(btMp.getWidth() / 2, btMp.getHeight() / 2) && btMp.getPixel(0, 0) == btMp.getPixel(btMp.getWidth() - 1, btMp.getHeight() - 1)) {
            return false;
        }
        // try-with-resources closes the stream on every path; JPEG quality is 70, a false from
        // compress is returned as is, and either caught exception also returns false.
        try (FileOutputStream foutStream = new FileOutputStream(f)) {
            success = btMp.compress(Bitmap.CompressFormat.JPEG, 70, foutStream);
            if (success) {
                foutStream.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e2) {
            e2.printStackTrace();
            success = false;
        }
        return success;
    }
}
