package picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.netvideo.Logger;

import app.system.AppDirectories;

import com.elvadex.colorear.view.GridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import provider.ProviderRoots;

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
                // The count decides the intent. One item is sent through the file provider,
                // several are sent as a list of file Uris, and none sends nothing.
                int i = 0;
                String str = "";
                Iterator it = AppDirectories.videoList.iterator();
                while (it.hasNext()) {
                    GridItem gridItem = (GridItem) it.next();
                    if (gridItem.selected) {
                        i++;
                        arrayList.add(Uri.fromFile(new File(gridItem.path)));
                        str = gridItem.path;
                    }
                }
                if (i == 1) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    File file = new File(str);
                    // A single path that is missing or is not a file is shared as an empty text.
                    if (file.exists() && file.isFile()) {
                        // Only .jpg and .png count as images. Any other extension is typed as
                        // video.
                        if (str.endsWith(".jpg") || str.endsWith(".png")) {
                            intent.setType("image/*");
                        } else {
                            intent.setType("video/*");
                        }
                        Context context = gridView2.getContext();
                        File file2 = new File(str);
                        String str2 = gridView2.getContext().getApplicationContext().getPackageName() + ".FileProvider";
                        ProviderRoots strategy = FileProvider.a(context, str2);
                        try {
                            String canonicalPath = file2.getCanonicalPath();
                            Map.Entry entry = null;
                            for (Map.Entry entry2 : (Set<Map.Entry>) strategy.roots.entrySet()) {
                                String path = ((File) entry2.getValue()).getPath();
                                // The longest matching root wins. For a root of /a and a path of
                                // /a/b/c.jpg the part after the root is b/c.jpg.
                                if (canonicalPath.startsWith(path)) {
                                    if (entry == null || path.length() > ((File) entry.getValue()).getPath().length()) {
                                        entry = entry2;
                                    }
                                }
                            }
                            if (entry != null) {
                                String path2 = ((File) entry.getValue()).getPath();
                                // A root that ends in a slash already covers the separator, so no
                                // extra character is skipped.
                                if (path2.endsWith("/")) {
                                    path2 = canonicalPath.substring(path2.length());
                                } else {
                                    path2 = canonicalPath.substring(path2.length() + 1);
                                }
                                intent.putExtra("android.intent.extra.STREAM", new Uri.Builder().scheme("content").authority(strategy.authority).encodedPath(Uri.encode((String) entry.getKey()) + '/' + Uri.encode(path2, "/")).build());
                            } else {
                                // A file under no configured root cannot be shared, and the
                                // exception is not caught here.
                                throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
                            }
                        } catch (IOException e) {
                            throw new IllegalArgumentException("Failed to resolve canonical path for " + file2);
                        }
                    } else {
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", "");
                    }
                    Logger.info("md", "listFiles ::: " + str);
                    intent.setFlags(268435456);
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
                        (gridItem.type == 1 ? AppDirectories.primaryItems : AppDirectories.otherItems).remove(o);
                        removed.add(o);
                    }
                }
                // Removal waits until after the loop, because removing during a for-each throws
                // ConcurrentModificationException.
                items.removeAll(removed);
                gridView2.clearSelection();
                // The toast is shown even when no file was deleted.
                Toast.makeText(gridView2.getContext(), 2131755075, 1).show();
                return;
            }
            case 2: {
                // Select all items
                Iterator it = gridView2.items.iterator();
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
