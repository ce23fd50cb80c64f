/*
 * Follows the gallery into its two viewers under Robolectric: a grid click in PhotoActivity starts
 * an activity, the test reads that Intent and builds ShowImageActivity or MediaActivity from it,
 * then checks what the viewer shows and how taps change it. Each test puts two files first so the
 * carousel has another item, and the video test supplies playback itself through the VideoView's
 * prepared listener.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvadex.colorear.view.ControlView;
import com.elvadex.colorear.view.D3Gallery;

import java.io.File;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.system.AppDirectories;
import picker.GridItem;

/** A tapped photo opens large with its carousel, a tapped video plays with its controls. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void setUp() {
        TestEnv.phoneReady();
    }

    /**
     * Builds the gallery and idles 100 ms so its grids have items before a test clicks into them.
     */
    private static PhotoActivity gallery() {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestEnv.idle(100);
        return activity;
    }

    /**
     * A down and an up 50 ms later at the same point: a short tap through the view's touch
     * handling rather than performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aTappedPhotoShowsLargeWithItsNameAndCarousel() throws Exception {
        GalleryTest.put(AppDirectories.imageDirectory, "20260101120000.jpg");
        GalleryTest.put(AppDirectories.imageDirectory, "20260101120001.jpg");
        PhotoActivity photos = gallery();
        photos.photoGrid.getChildAt(1).performClick();
        // The click doesn't build the viewer; Robolectric records the started Intent, whose value
        // extra holds the tapped GridItem, and the viewer is built from it.
        Intent intent = shadowOf(photos).getNextStartedActivity();
        GridItem tapped = intent.getParcelableExtra("value");
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        TestEnv.idle(100);
        D3Gallery carousel = viewer.findViewById(R.id.d3Gallery);
        assertEquals(2, carousel.getCount());
        assertEquals(tapped.path, ((GridItem) carousel.getSelectedItem()).path);
        assertEquals(tapped.name, ((TextView) viewer.findViewById(R.id.selectedFile)).getText().toString());
        ImageView large = viewer.findViewById(R.id.dragHandle);
        // Polls up to 3 s, since the large picture's drawable is set some time after setup.
        assertTrue(TestEnv.runUntil(3000, () -> large.getDrawable() != null));

        // Each tap toggles the carousel and file name between hidden and shown.
        tap(large);
        assertEquals(View.INVISIBLE, carousel.getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.selectedFile).getVisibility());
        tap(large);
        assertEquals(View.VISIBLE, carousel.getVisibility());
    }

    @Test
    public void aTappedVideoPlaysWithItsControls() throws Exception {
        GalleryTest.put(AppDirectories.videoDirectory, "20260101120000.mp4");
        GalleryTest.put(AppDirectories.videoDirectory, "20260101120500.mp4");
        PhotoActivity photos = gallery();
        photos.<android.widget.RadioButton>findViewById(R.id.rbtnVideo).performClick();
        ((RelativeLayout) photos.videoGrid.getChildAt(0)).getChildAt(2).performClick();
        Intent intent = shadowOf(photos).getNextStartedActivity();
        String path = intent.getStringExtra("value");
        MediaActivity player = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        TestEnv.idle(100);
        ControlView controls = player.controlView;
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertEquals(new File(path).getName(), ((TextView) player.findViewById(R.id.title)).getText().toString());

        // The test prepares a MediaPlayer itself with a 65000 ms duration and hands it to the
        // view's OnPreparedListener.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(path);
        media.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        // 65000 ms is 65 s, shown as 01:05; the seek bar's range is the duration in ms, and the
        // pause icon means playback counts as started.
        assertEquals("01:05", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        assertEquals(65000, ((SeekBar) player.findViewById(R.id.SeekBar)).getMax());
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) player.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId());
        TestEnv.idle(1000);
        assertEquals("00:00", ((TextView) player.findViewById(R.id.currentTime)).getText().toString());
        // By 5.1 s of idling after preparing, the controls are expected to have hidden themselves;
        // a click on the video brings them back, and the play button then pauses, showing the play
        // icon.
        TestEnv.idle(4100);
        assertEquals(View.INVISIBLE, controls.getVisibility());

        video.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        player.findViewById(R.id.playButton).performClick();
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) player.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId());

        D3Gallery carousel = player.findViewById(R.id.d3Gallery);
        // Picks whichever of the two carousel items isn't the playing video; selecting it must
        // switch the VideoView to that path.
        int other = ((GridItem) carousel.getItemAtPosition(0)).path.equals(path) ? 1 : 0;
        carousel.setSelection(other);
        TestEnv.idle(100);
        String otherPath = ((GridItem) carousel.getItemAtPosition(other)).path;
        assertEquals(otherPath, shadowOf(video).getVideoPath());
    }
}
