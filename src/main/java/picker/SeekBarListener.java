/*
 * Ties a video seek bar to its ControlView. Touch start cancels the pending message 0 and touch
 * end schedules it 5000 ms ahead again, so it cannot fire mid-drag. Only user-driven progress
 * seeks the video; programmatic updates are ignored.
 */
package picker;

import android.widget.SeekBar;

import app.netvideo.Logger;

import com.elvadex.colorear.view.ControlView;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        ControlView controlView = this.view;
        controlView.handler.removeMessages(0);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ControlView controlView = this.view;
        controlView.handler.sendEmptyMessageDelayed(0, 5000);
    }

    public final ControlView view;

    public SeekBarListener(ControlView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.info("md", "surfaceDestroyed  onProgressChanged::::" + fromUser + "    " + progress);
        // Progress is in milliseconds because the prepared listener sets the bar's max to the
        // video duration.
        if (fromUser && this.view.videoView != null) {
            ControlView controlView = this.view;
            // Message 1 is removed before seeking and sent again right after, so only one copy
            // stays queued.
            controlView.handler.removeMessages(1);
            controlView.videoView.seekTo(progress);
            controlView.handler.sendEmptyMessage(1);
        }
    }
}
