package tasks;

import android.widget.Toast;

import com.elvadex.colorear.R;
import com.elvadex.colorear.VideoActivity;

/**
 * Shows the result of a camera snapshot that could not be saved (result 1 to 4).
 */
public final class ToastTask implements Runnable {
    public final VideoActivity activity;
    public final int result;
    public final int kind;

    public ToastTask(VideoActivity activity, int result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.save_failure) + " (" + result + ")", Toast.LENGTH_SHORT).show();
    }
}
