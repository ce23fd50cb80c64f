/*
 * Checks edge cases of the gallery and the player. Each test starts a PhotoActivity with one photo
 * written by GalleryTest.put. It then works on AppDirectories' shared lists, on a D3Gallery, or on
 * a separately built MediaActivity.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.elvadex.colorear.view.ControlView;
import com.elvadex.colorear.view.D3Gallery;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.system.AppDirectories;
import picker.GridItem;
import picker.SeekBarListener;

/** The rules the gallery and the player rest on. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {
    private PhotoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.phoneReady();
        GalleryTest.put(AppDirectories.imageDirectory, "20260101120000.jpg");
        activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestEnv.idle(100);
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListed() {
        // File.delete fails on a non-empty directory, so a directory named like a photo and
        // holding a file cannot be removed.
        File folder = new File(AppDirectories.imageDirectory, "busy.jpg");
        new File(folder, "inside").mkdirs();
        GridItem stuck = new GridItem();
        stuck.file = folder;
        stuck.path = folder.getPath();
        stuck.name = folder.getName();
        stuck.type = 1;
        // It is added to both lists so the checks below can show it survives in each.
        AppDirectories.imageList.add(stuck);
        AppDirectories.videoList.add(stuck);
        // The edit icon and then the copy icon select and delete, the same sequence GalleryTest
        // uses. The real photo is removed and the directory item stays.
        activity.findViewById(R.id.main_edit_icon).performClick();
        activity.findViewById(R.id.main_copy_icon).performClick();
        assertEquals(1, AppDirectories.imageList.size());
        assertTrue(AppDirectories.imageList.contains(stuck));
        assertTrue(AppDirectories.videoList.contains(stuck));
    }

    @Test
    public void shareWithNothingSelectedSendsNothing() {
        activity.findViewById(R.id.main_select_icon).performClick();
        // No chooser intent is started when no item is selected.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectByNameTakesTheListAndSelectsOnlyAMatch() {
        D3Gallery gallery = new D3Gallery(activity, null);
        ArrayList items = new ArrayList(AppDirectories.imageList);
        // A path absent from the list still sets the gallery's items but selects no position,
        // hence -1.
        gallery.selectByName("/nowhere.jpg", items);
        assertEquals(items, gallery.items);
        assertEquals(-1, gallery.getSelectedItemPosition());
    }

    @Test
    public void onlyTheUserSeeksAndDraggingHoldsTheControls() {
        MediaActivity player = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ControlView controls = player.controlView;
        VideoView video = player.findViewById(R.id.videoView);
        SeekBar bar = player.findViewById(R.id.SeekBar);
        SeekBarListener listener = new SeekBarListener(controls);
        shadowOf(video).setDuration(9000);
        // With fromUser false there must be no seek, so the position stays 0 even though progress
        // is 3000 against a 9000 ms duration.
        listener.onProgressChanged(bar, 3000, false);
        assertEquals(0, video.getCurrentPosition());
        listener.onProgressChanged(bar, 3000, true);
        assertEquals(3000, video.getCurrentPosition());
        // A message 0 is queued for 5 s. While the thumb is held, the controls stay visible even
        // after 6 s pass. Once the thumb is released, they hide within the next 5 s.
        controls.handler.sendEmptyMessageDelayed(0, 5000);
        listener.onStartTrackingTouch(bar);
        TestEnv.idle(6000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        listener.onStopTrackingTouch(bar);
        TestEnv.idle(5000);
        assertEquals(View.INVISIBLE, controls.getVisibility());
    }
}
