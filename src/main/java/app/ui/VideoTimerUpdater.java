/*
 * Shows an elapsed duration on the activity's status label as mm:ss; for example, 125400 ms
 * truncates to 125 seconds and displays 02:05.
 */
package app.ui;

import com.elvadex.colorear.VideoActivity;

public final class VideoTimerUpdater implements Runnable {
    public final VideoActivity activity;
    public final long durationMillis;

    public VideoTimerUpdater(VideoActivity activity, long durationMillis) {
        this.activity = activity;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        int totalSeconds = (int) (durationMillis / 1000);
        int minutes = totalSeconds / 60;
        // Minutes are not capped, so a value of 100 or more simply widens the text.
        int seconds = totalSeconds % 60;
        String text = String.format("%02d:%02d", minutes, seconds);
        activity.statusText.setText(text);
    }
}
