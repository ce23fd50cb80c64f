/*
 * Runnable for the video screen. Mode 0 toggles recording: with an active session it stops the
 * preview. Otherwise it resets the timer label, shows the controls, makes sure the video directory
 * exists and starts a NetVideoWorker writing to a timestamped .temp file. Any other mode shows the
 * save_success toast.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.elvadex.colorear.R;
import com.elvadex.colorear.VideoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import app.netvideo.ClientState;
import app.netvideo.ConnectionGuard;
import app.netvideo.NetVideoWorker;
import app.system.AppDirectories;

public final class VideoRecordTask implements Runnable {
    public final int mode;
    public final VideoActivity activity;

    public VideoRecordTask(VideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (ConnectionGuard.getInstance().connected) {
                    activity.stopPreview();
                    return;
                } else {
                    VideoActivity activity = this.activity;
                    // Serializes this setup with other code synchronized on the same activity.
                    synchronized (activity) {
                        activity.statusText.setText("00:00");
                        activity.controlsLayout.setVisibility(View.VISIBLE);
                        String directory = AppDirectories.videoDirectory;
                        File file = new File(directory);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Checked again because mkdirs can fail; in that case the toast names the
                        // directory and no recording starts.
                        if (!file.exists()) {
                            Toast.makeText(activity, "创建目录失败： " + directory, Toast.LENGTH_SHORT).show();
                        } else {
                            // The name is a 14-digit local timestamp plus .temp, so starts within
                            // the same second would share one name.
                            String fileName = directory + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".temp";
                            ClientState clientState = ClientState.getInstance();
                            ReentrantLock lock = clientState.lock;
                            // The lock guards udpThread so that at most one worker is started; if
                            // one is already set, none is added.
                            lock.lock();
                            try {
                                if (clientState.udpThread == null) {
                                    NetVideoWorker worker = new NetVideoWorker(clientState, fileName);
                                    clientState.udpThread = worker;
                                    // running is set before start() so the new thread sees it from
                                    // its first step.
                                    worker.running = true;
                                    worker.start();
                                    clientState.running = true;
                                }
                            } finally {
                                lock.unlock();
                            }
                            // Marks the session active, so the next mode-0 run goes to
                            // stopPreview.
                            ConnectionGuard.getInstance().connected = true;
                        }
                        // break leaves the whole switch, so a start never reaches the toast in
                        // default.
                        break;
                    }
                }
            default:
                Toast.makeText(activity, R.string.save_success, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
