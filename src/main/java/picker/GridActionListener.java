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

/**
 * One listener type for the grid's share, delete, select-all and clear buttons.
 */
public final class GridActionListener implements View.OnClickListener {
    public final int action;
    public final GridView gridView;

    public GridActionListener(GridView gridView2, int action) {
        this.action = action;
        this.gridView = gridView2;
    }

    @Override
    public final void onClick(View view) {
        GridView gridView2 = this.gridView;
        switch (action) {
            case 0: {
                // Share the selected items
                Logger.info("md", "iv_delete::::");
                ArrayList arrayList = new ArrayList();
                // The count decides the intent. Items go through the file provider, one alone
                // and several as a list of its Uris, and none sends nothing.
                int i = 0;
                String str = "";
                boolean image = false;
                Context context = gridView2.getContext();
                String str2 = gridView2.getContext().getApplicationContext().getPackageName() + ".FileProvider";
                Iterator it = AppDirectories.videoList.iterator();
                while (it.hasNext()) {
                    GridItem gridItem = (GridItem) it.next();
                    if (gridItem.selected) {
                        i++;
                        arrayList.add(FileProvider.getUriForFile(context, str2, new File(gridItem.path)));
                        str = gridItem.path;
                        image = gridItem.type == 1;
                    }
                }
                if (i == 1) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    File file = new File(str);
                    // A single path that is missing or is not a file is shared as an empty text.
                    if (file.exists() && file.isFile()) {
                        // An item that loadFiles listed as a photo (type 1) is typed as an image,
                        // any other as video.
                        if (image) {
                            intent.setType("image/*");
                        } else {
                            intent.setType("video/*");
                        }
                        File file2 = new File(str);
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, str2, file2));
                    } else {
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", "");
                    }
                    Logger.info("md", "listFiles ::: " + str);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gridView2.getContext().startActivity(Intent.createChooser(intent, "share media"));
                } else if (i > 1) {
                    Intent intent2 = new Intent("android.intent.action.SEND_MULTIPLE");
                    // Multiple items are typed by the grid mode, with mode 0 as images, whatever
                    // each file's extension.
                    if (gridView2.mode == 0) {
                        intent2.setType("image/*");
                    } else {
                        intent2.setType("video/*");
                    }
                    intent2.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                    gridView2.getContext().startActivity(Intent.createChooser(intent2, "share media"));
                }
                // The selection is cleared even when nothing was shared.
                gridView2.clearSelection();
                return;
            }
            case 1: {
                // Delete the selected items' files and drop them from the lists
                ArrayList items = AppDirectories.videoList;
                ArrayList removed = new ArrayList();
                for (Object o : items) {
                    GridItem gridItem = (GridItem) o;
                    // An item leaves the lists only when its file was actually deleted. Failed
                    // deletes stay listed.
                    if (gridItem.selected && gridItem.file.delete()) {
                        (gridItem.type == 1 ? AppDirectories.imageList : AppDirectories.fileList).remove(o);
                        removed.add(o);
                    }
                }
                // Removal waits until after the loop, because removing during a for-each throws
                // ConcurrentModificationException.
                items.removeAll(removed);
                gridView2.clearSelection();
                // The toast is shown even when no file was deleted.
                Toast.makeText(gridView2.getContext(), R.string.delete_done, Toast.LENGTH_LONG).show();
                return;
            }
            case 2: {
                // Select all items
                Iterator it = gridView2.list.iterator();
                while (it.hasNext()) {
                    ((GridItem) it.next()).selected = true;
                }
                gridView2.adapter.updateEmptyView();
                return;
            }
            default: {
                gridView2.clearSelection();
                return;
            }
        }
    }
}
