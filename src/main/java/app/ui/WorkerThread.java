/*
 * Thread with two roles, picked by constructor. Created from a VideoActivity, it takes the
 * monitor's last frame, decodes it and scales it to 1800 px wide. It then saves it as a
 * timestamped JPEG in the image directory and sends a success or failure toast message to the
 * activity's handler. Created by NamedThreadFactory, it lowers its OS priority, applies a network
 * StrictMode policy when the factory is daemon, and runs the pool task, handling any uncaught
 * throwable according to the factory's priority.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.elvadex.colorear.R;
import com.elvadex.colorear.tools.Configuration;
import com.elvadex.colorear.VideoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.executor.NamedThreadFactory;
import app.netvideo.Frame;
import app.system.AppDirectories;

public final class WorkerThread extends Thread {
    public final int mode;
    /**
     * Holds the VideoActivity in mode 0 or the creating NamedThreadFactory in mode 1; run casts it
     * to match.
     */
    public final Object target;

    public WorkerThread(VideoActivity activity) {
        super();
        mode = 0;
        target = activity;
    }

    public WorkerThread(NamedThreadFactory factory, Runnable target, String threadName) {
        super(target, threadName);
        mode = 1;
        this.target = factory;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                VideoActivity activity = (VideoActivity) target;
                Frame frame = activity.monitor.getLastFrame();
                boolean result = false;
                if (frame != null) {
                    byte[] data = frame.data;
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    // A frame without data, or one that does not decode, leaves resized null, so
                    // the failure text is sent.
                    Bitmap resized = null;
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        // Scales by the same factor on both axes, so a 900x600 frame gets 2.0 and
                        // becomes 1800x1200.
                        float scale = 1800f / bitmap.getWidth();
                        matrix.postScale(scale, scale);
                        resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    try {
                        if (resized != null) {
                            String directory = AppDirectories.imageDirectory;
                            File file = new File(directory);
                            if (!file.exists()) {
                                file.mkdirs();
                                if (!file.exists()) {
                                    // The toast is posted to the UI thread because this code runs
                                    // on a worker thread.
                                    activity.runOnUiThread(() -> Toast.makeText(activity, "创建目录失败：" + directory, Toast.LENGTH_SHORT).show());
                                }
                            }
                            if (file.exists()) {
                                String fileName = directory + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                                File imageFile = new File(fileName);
                                // A file with the same second-resolution name is treated as
                                // already saved.
                                if (!imageFile.exists()) {
                                    result = VideoActivity.saveBitmap(resized, fileName);
                                } else {
                                    result = true;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (result) {
                        // The handler gets SHOW_TOAST_MESSAGE with a MessageHolder and shows the
                        // toast on its own thread.
                        Message message = activity.uiHandler.obtainMessage();
                        message.what = Configuration.SHOW_TOAST_MESSAGE;
                        message.obj = new MessageHolder(activity.getString(R.string.save_success));
                        activity.uiHandler.sendMessage(message);
                    } else {
                        Message message = activity.uiHandler.obtainMessage();
                        message.what = Configuration.SHOW_TOAST_MESSAGE;
                        message.obj = new MessageHolder(activity.getString(R.string.save_failure));
                        activity.uiHandler.sendMessage(message);
                    }
                } else {
                    // With no frame, no message is sent; toastShowing is cleared directly.
                    activity.toastShowing = false;
                }
                return;
            default:
                // 9 lies between Process.THREAD_PRIORITY_DEFAULT (0) and
                // THREAD_PRIORITY_BACKGROUND (10), so pool threads run below normal priority.
                Process.setThreadPriority(9);
                NamedThreadFactory factory = (NamedThreadFactory) target;
                if (factory.daemon) {
                    // penaltyDeath makes any network call on a daemon factory's thread crash the
                    // process.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .detectNetwork()
                            .penaltyDeath()
                            .build());
                }
                try {
                    // Runs the Runnable given to the constructor, which is the pool's task.
                    super.run();
                } catch (Throwable throwable) {
                    // The factory always sets 2, which logs at error level (6) when the tag is
                    // loggable; 3 would rethrow, and other values drop the throwable silently.
                    int priority = factory.priority;
                    if (priority != 2) {
                        if (priority == 3) {
                            throw new RuntimeException("Request threw uncaught throwable", throwable);
                        }
                    } else if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                    }
                }
        }
    }
}
