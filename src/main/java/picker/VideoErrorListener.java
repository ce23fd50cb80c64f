/*
 * Puts the ControlView into a stopped state when the player reports an error.
 */
package picker;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.elvadex.colorear.R;
import com.elvadex.colorear.view.ControlView;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final ControlView view;

    public VideoErrorListener(ControlView view) {
        this.view = view;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ControlView controlView = this.view;
        controlView.fullscreen = true;
        Toast.makeText(controlView.getContext(), "error", Toast.LENGTH_SHORT).show();
        controlView.playButton.setImageResource(R.drawable.ic_play);
        controlView.handler.removeMessages(2);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
