/*
 * Puts the ControlView into its ended state when playback completes.
 */
package picker;

import android.media.MediaPlayer;

import com.elvadex.colorear.R;
import com.elvadex.colorear.view.ControlView;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ControlView view;

    public VideoCompletionListener(ControlView view) {
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        ControlView controlView = this.view;
        // Setting fullscreen makes the next play click call resume.
        controlView.fullscreen = true;
        controlView.handler.removeMessages(1);
        int duration = mediaPlayer.getDuration();
        // SeekBar clamps progress to its max, which is the duration, so the extra 500 only ensures
        // the bar reaches the end.
        controlView.seekBar.setProgress(duration + 500);
        controlView.currentTimeView.setText(controlView.timeFormat.format(Integer.valueOf(duration)));
        controlView.playButton.setImageResource(R.drawable.ic_play);
        controlView.handler.sendEmptyMessage(2);
    }
}
