/*
 * Runs the grid's selection actions: action 0 shares, 1 deletes, 2 selects all, and any other
 * value clears the selection. Share and delete read the selection from the shared
 * AppDirectories.videoList, while select-all marks the items of gridView.list. Shared files are
 * exposed through a FileProvider whose authority is the package name plus ".FileProvider". Every
 * action except select-all ends with gridView.clearSelection.
 */
package picker;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.netvideo.Logger;

import app.system.AppDirectories;

import com.elvadex.colorear.R;
import com.elvadex.colorear.view.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class GridActionListener implements View.OnClickListener {
    public final int action;
    public final GridView gridView;

    public GridActionListener(GridView gridView, int action) {
        this.action = action;
        this.gridView = gridView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Share the selected items
                Logger.info("md", "iv_delete::::");
                ArrayList uris = new ArrayList();
                // The count decides the intent. Items go through the file provider, one alone
                // and several as a list of its Uris, and none sends nothing.
                int count = 0;
                String path = "";
                boolean image = false;
                Context context = gridView.getContext();
                // FileProvider.getUriForFile throws IllegalArgumentException when the file is not
                // under a path configured for this authority.
                String authority = gridView.getContext().getApplicationContext().getPackageName() + ".FileProvider";
                Iterator it = AppDirectories.videoList.iterator();
                while (it.hasNext()) {
                    GridItem gridItem = (GridItem) it.next();
                    if (gridItem.selected) {
                        count++;
                        uris.add(FileProvider.getUriForFile(context, authority, new File(gridItem.path)));
                        // With one selection, path and image hold that item; with several, they
                        // end up holding the last selected one.
                        path = gridItem.path;
                        image = gridItem.type == 1;
                    }
                }
                if (count == 1) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    File file = new File(path);
                    // A missing or non-regular file is shared as an empty text message instead of
                    // a stream.
                    if (file.exists() && file.isFile()) {
                        // An item that loadFiles listed as a photo (type 1) is typed as an image,
                        // any other as video.
                        if (image) {
                            intent.setType("image/*");
                        } else {
                            intent.setType("video/*");
                        }
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, authority, file));
                    } else {
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", "");
                    }
                    Logger.info("md", "listFiles ::: " + path);
                    // Only the single-item intent gets FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gridView.getContext().startActivity(Intent.createChooser(intent, "share media"));
                } else if (count > 1) {
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    if (gridView.mode == 0) {
                        intent.setType("image/*");
                    } else {
                        intent.setType("video/*");
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    gridView.getContext().startActivity(Intent.createChooser(intent, "share media"));
                }
                // Selection is cleared even when nothing was selected and nothing was shared.
                gridView.clearSelection();
                return;
            }
            case 1: {
                // Delete the selected items' files and drop them from the lists
                ArrayList items = AppDirectories.videoList;
                ArrayList removed = new ArrayList();
                // Items are only collected during the loop and removed from items after it,
                // because removing from a list inside its own for-each throws
                // ConcurrentModificationException.
                for (Object o : items) {
                    GridItem gridItem = (GridItem) o;
                    // If delete() returns false, the item stays in every list and remains selected
                    // until the clearSelection call below.
                    if (gridItem.selected && gridItem.file.delete()) {
                        (gridItem.type == 1 ? AppDirectories.imageList : AppDirectories.fileList).remove(o);
                        removed.add(o);
                    }
                }
                items.removeAll(removed);
                gridView.clearSelection();
                // The toast appears whether or not any file was actually deleted.
                Toast.makeText(gridView.getContext(), R.string.delete_done, Toast.LENGTH_LONG).show();
                return;
            }
            case 2: {
                // Select all items
                Iterator it = gridView.list.iterator();
                while (it.hasNext()) {
                    ((GridItem) it.next()).selected = true;
                }
                // updateEmptyView is the adapter's refresh after selection changes; select-all
                // does not show the primary and secondary views.
                gridView.adapter.updateEmptyView();
                return;
            }
            default: {
                gridView.clearSelection();
                return;
            }
        }
    }
}
