/*
 * Starts a prepared video and sets up the ControlView for it.
 */
package picker;

import android.media.MediaPlayer;

import com.elvadex.colorear.R;
import com.elvadex.colorear.view.ControlView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ControlView view;

    public VideoPreparedListener(ControlView view) {
        this.view = view;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ControlView controlView = this.view;
        // Clearing fullscreen makes play clicks pause and start again rather than resume.
        controlView.fullscreen = false;
        int duration = mediaPlayer.getDuration();
        // The duration is in milliseconds, and the seek bar uses the same scale, so its progress
        // maps directly to seekTo.
        controlView.seekBar.setMax(duration);
        controlView.totalTimeView.setText(controlView.timeFormat.format(Integer.valueOf(duration)));
        controlView.videoView.start();
        controlView.playButton.setImageResource(R.drawable.ic_pause);
        // Message 1 is sent at once, and message 0 follows in 5000 ms, the same delay used
        // elsewhere in the controls.
        controlView.handler.sendEmptyMessage(1);
        controlView.handler.sendEmptyMessageDelayed(0, 5000);
    }
}
