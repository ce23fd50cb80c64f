/*
 * Drives PhotoActivity over real files. put writes files into AppDirectories' photo and video
 * folders, and setUp empties both folders. Each test writes its own files before launch builds the
 * activity and lets 100 ms pass. The tests then check the grids' adapters, tab switching,
 * selection by long press, the edit icon and the cell checkbox, the share intents with their
 * content URIs, and deletion through the copy icon. Every test must call launch, because tearDown
 * destroys the controller that launch sets.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.CameraStandIn;

import com.elvadex.colorear.view.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.system.AppDirectories;
import picker.GridItem;

/** The gallery lists the saved photos and videos, selects, shares and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private ActivityController<PhotoActivity> controller;
    private PhotoActivity activity;

    static File put(String directory, String name) throws Exception {
        File file = new File(directory, name);
        // The parent folder is created first because setUp only empties folders; it never creates
        // them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), CameraStandIn.frame(name.length()));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.phoneReady();
        for (File dir : new File[]{new File(AppDirectories.imageDirectory), new File(AppDirectories.videoDirectory)}) {
            File[] old = dir.listFiles();
            // listFiles returns null when a folder does not exist yet, and the loop condition
            // allows for that.
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void launch() {
        controller = Robolectric.buildActivity(PhotoActivity.class).setup();
        activity = controller.get();
        TestEnv.idle(100);
    }

    private View cell(GridView grid, int position) {
        return grid.getChildAt(position);
    }

    @Test
    public void photosAndVideosAreListedSelectedSharedAndDeleted() throws Exception {
        File first = put(AppDirectories.imageDirectory, "20260101120000.jpg");
        put(AppDirectories.imageDirectory, "20260101120001.jpg");
        put(AppDirectories.videoDirectory, "20260101120002.mp4");
        File stray = put(AppDirectories.imageDirectory, "notes.txt");
        launch();
        // Loading the list removed from disk the file that has no photo or video extension.
        assertFalse(stray.exists());
        // Two photos and one video are listed; the stray file is not.
        assertEquals(2, activity.photoGrid.getAdapter().getCount());
        assertEquals(1, activity.videoGrid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.photoGrid.getVisibility());
        // The video tab shows the video grid and hides the photo grid, and the photo tab switches
        // back for the steps below.
        activity.<android.widget.RadioButton>findViewById(R.id.rbtnVideo).performClick();
        assertEquals(View.VISIBLE, activity.videoGrid.getVisibility());
        assertEquals(View.INVISIBLE, activity.photoGrid.getVisibility());
        activity.<android.widget.RadioButton>findViewById(R.id.rbtnPhoto).performClick();

        // A long press shows the primary action bar, and the edit icon then marks every photo as
        // selected.
        cell(activity.photoGrid, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primaryBar).getVisibility());
        activity.findViewById(R.id.main_edit_icon).performClick();
        for (Object item : AppDirectories.imageList) {
            assertTrue(((GridItem) item).selected);
        }
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        activity.findViewById(R.id.main_select_icon).performClick();
        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Two selected photos give one ACTION_SEND_MULTIPLE wrapped in a chooser, with one stream
        // per photo.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("com.elvadex.colorear.FileProvider", streams.get(i).getAuthority());
            File photo = new File(AppDirectories.imageDirectory, streams.get(i).getLastPathSegment());
            // Each URI, read through the content resolver, must return the same bytes as the file
            // on disk.
            try (java.io.InputStream in = activity.getContentResolver().openInputStream(streams.get(i))) {
                assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
            }
        }
        // Sharing hides the primary bar again.
        assertEquals(View.GONE, activity.findViewById(R.id.primaryBar).getVisibility());

        GridItem firstItem = (GridItem) AppDirectories.imageList.get(0);
        ((CheckBox) ((RelativeLayout) cell(activity.photoGrid, 0)).getChildAt(3)).setChecked(true);
        assertTrue(firstItem.selected);
        activity.findViewById(R.id.main_select_icon).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With one item selected, the share uses ACTION_SEND and a single content URI ending in
        // the item's name.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.elvadex.colorear.FileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(firstItem.name));

        cell(activity.photoGrid, 0).performLongClick();
        activity.findViewById(R.id.main_copy_icon).performClick();
        // The assertions expect only the first photo to be deleted: its file is gone, one item is
        // left and the delete_done toast shows.
        assertFalse(firstItem.file.exists());
        assertEquals(1, AppDirectories.imageList.size());
        assertEquals(activity.getString(R.string.delete_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void upperCaseAndJpegPhotosAreKeptSharedAsImagesAndDeleted() throws Exception {
        File upper = put(AppDirectories.imageDirectory, "20260101120000.JPG");
        File jpeg = put(AppDirectories.imageDirectory, "20260101120001.jpeg");
        launch();
        // Upper-case .JPG and .jpeg files count as photos and are kept, unlike notes.txt in the
        // first test.
        assertTrue(upper.exists() && jpeg.exists());
        assertEquals(2, activity.photoGrid.getAdapter().getCount());
        TextView title = (TextView) ((RelativeLayout) cell(activity.photoGrid, 0)).getChildAt(1);
        assertEquals(activity.getResources().getDimension(R.dimen.grid_title_size), title.getTextSize(), 0.01f);
        ((CheckBox) ((RelativeLayout) cell(activity.photoGrid, 0)).getChildAt(3)).setChecked(true);
        activity.findViewById(R.id.main_select_icon).performClick();
        assertEquals("image/*", shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        cell(activity.photoGrid, 0).performLongClick();
        activity.findViewById(R.id.main_edit_icon).performClick();
        activity.findViewById(R.id.main_copy_icon).performClick();
        // A long press, then edit, then copy deletes both photos and leaves an empty grid.
        assertFalse(upper.exists() || jpeg.exists());
        assertEquals(0, activity.photoGrid.getCount());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() {
        launch();
        RelativeLayout grids = activity.findViewById(R.id.grids);
        // The empty-state TextView is kept as the tag of the grids container, and with no files it
        // shows no_files.
        android.widget.TextView empty = (android.widget.TextView) grids.getTag();
        assertEquals(activity.getString(R.string.no_files), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
