/*
 * Accepts every media info event, returning true, without acting on any.
 */
package picker;

import android.media.MediaPlayer;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public VideoInfoListener() {
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }
}
