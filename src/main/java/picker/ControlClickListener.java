/*
 * Handles the two click actions of a video ControlView. Action 0 toggles playback and the
 * play/pause icon, and any other action toggles whether the controls are shown. Both actions work
 * through the view's handler: message 0 is scheduled 5000 ms ahead whenever playback starts or the
 * controls appear, and pausing cancels it and sends message 2.
 */
package picker;

import android.view.View;

import com.elvadex.colorear.R;
import com.elvadex.colorear.view.ControlView;

public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final ControlView view;

    public ControlClickListener(ControlView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        switch (action) {
            case 0: {
                // Toggle playback
                ControlView controlView = this.view;
                // fullscreen is set true by the completion and error listeners and cleared on
                // prepare, so after playback ends or fails a click resumes instead of pausing or
                // starting.
                if (controlView.fullscreen) {
                    controlView.videoView.resume();
                } else if (controlView.videoView.isPlaying()) {
                    controlView.videoView.pause();
                    controlView.playButton.setImageResource(R.drawable.ic_play);
                    controlView.handler.sendEmptyMessage(2);
                    // Cancelling message 0 keeps the pending 5-second message from firing while
                    // paused.
                    controlView.handler.removeMessages(0);
                } else {
                    controlView.videoView.start();
                    controlView.playButton.setImageResource(R.drawable.ic_pause);
                    controlView.handler.sendEmptyMessageDelayed(0, 5000);
                }
                return;
            }
            default: {
                // Toggle the controls' visibility
                ControlView controlView = this.view;
                if (controlView.getVisibility() == View.VISIBLE) {
                    controlView.setVisibility(View.INVISIBLE);
                    controlView.titleView.setVisibility(View.INVISIBLE);
                    // The gallery follows the controls only when controlView.visible is true;
                    // otherwise it is left as it was.
                    if (controlView.visible) {
                        controlView.gallery.setVisibility(View.INVISIBLE);
                        return;
                    }
                    return;
                }
                controlView.setVisibility(View.VISIBLE);
                controlView.titleView.setVisibility(View.VISIBLE);
                if (controlView.visible) {
                    controlView.gallery.setVisibility(View.VISIBLE);
                }
                // Only showing schedules message 0; hiding leaves any pending one queued.
                controlView.handler.sendEmptyMessageDelayed(0, 5000);
                return;
            }
        }
    }
}
