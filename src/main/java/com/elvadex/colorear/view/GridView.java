/*
 * Lists the media files of the app's image and video directories in a two-column grid, reading
 * from lists shared through static fields of AppDirectories. mode picks the list shown: 0 gives
 * imageList, 1 gives fileList and any other value the combined videoList. Each attach rescans from
 * disk with loadFiles, which also deletes every entry that is not a recognised image or video.
 * setVisibility wires the action icons of primaryView and secondaryView, so both must be assigned
 * before the grid is shown.
 */
package com.elvadex.colorear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elvadex.colorear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.netvideo.Logger;

import app.system.AppDirectories;

import picker.GridActionListener;
import picker.GridAdapter;
import picker.GridItem;

public class GridView extends android.widget.GridView {
    public static final int defaultMode = 0;
    /**
     * Glide request options with disk caching turned off and memory caching left on; set once in
     * the constructor.
     */
    public final RequestOptions helper;
    public View primaryView;
    public View secondaryView;
    public ViewGroup parentView;
    public int mode = defaultMode;
    /**
     * Holds the shared static list itself, not a copy, so later changes to that AppDirectories
     * list show here too.
     */
    public List list = new ArrayList();
    public final GridAdapter adapter;

    // Collects the image and video files of a directory; any other entry is deleted
    public static void loadFiles(File directory) {
        Logger.info("filedir", directory.getAbsolutePath());
        if (directory.exists() && directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            ArrayList found = new ArrayList();
            // listFiles gives null when the directory cannot be read; nothing is added or deleted
            // then.
            if (listFiles == null) {
                return;
            }
            int index = listFiles.length - 1;
            Log.e("getFiles", String.valueOf(index));
            for (; index >= 0; index--) {
                File file = listFiles[index];
                if (file.isFile()) {
                    GridItem gridItem = new GridItem();
                    Logger.info("file", file.getAbsolutePath());
                    gridItem.file = file;
                    String path = file.getPath();
                    gridItem.path = path;
                    gridItem.name = path.substring(path.lastIndexOf("/") + 1);
                    String lowerPath = path.toLowerCase();
                    if (lowerPath.endsWith("png") || lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg")) {
                        gridItem.type = 1;
                        AppDirectories.imageList.add(gridItem);
                        found.add(gridItem);
                        continue;
                    }
                    if (lowerPath.endsWith("avi") || lowerPath.endsWith("mp4")) {
                        AppDirectories.fileList.add(gridItem);
                        found.add(gridItem);
                        continue;
                    }
                }
                file.delete();
            }
            AppDirectories.videoList.addAll(found);
        }
    }

    /**
     * Hides both action bars and unselects every item of the combined list before the adapter
     * refreshes.
     */
    public final void clearSelection() {
        this.primaryView.setVisibility(View.GONE);
        this.secondaryView.setVisibility(View.GONE);
        for (Object gridItem : AppDirectories.videoList) {
            ((GridItem) gridItem).selected = false;
        }
        this.adapter.updateEmptyView();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        File imageDirectory = new File(AppDirectories.imageDirectory);
        File videoDirectory = new File(AppDirectories.videoDirectory);
        // Mode 0 takes the old images out of videoList by equality before clearing imageList and
        // rescanning, so videos already in videoList stay; mode 1 does the same for videos. If the
        // mode's directory is missing, or for any other mode, all three lists are cleared and both
        // directories rescanned.
        int mode = this.mode;
        int i = 0;
        if (mode == 0 && imageDirectory.exists()) {
            ArrayList images = AppDirectories.imageList;
            for (; i < images.size(); i++) {
                AppDirectories.videoList.remove(images.get(i));
            }
            images.clear();
            loadFiles(imageDirectory);
        } else if (this.mode == 1 && videoDirectory.exists()) {
            ArrayList videos = AppDirectories.fileList;
            for (; i < videos.size(); i++) {
                AppDirectories.videoList.remove(videos.get(i));
            }
            videos.clear();
            loadFiles(videoDirectory);
        } else {
            AppDirectories.videoList.clear();
            AppDirectories.imageList.clear();
            AppDirectories.fileList.clear();
            if (imageDirectory.exists()) {
                loadFiles(imageDirectory);
            }
            if (videoDirectory.exists()) {
                loadFiles(videoDirectory);
            }
        }
        // Must follow the scan so the adapter sees the freshly filled list.
        this.list = getList();
        this.adapter.updateEmptyView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 0 is View.VISIBLE. Listeners are installed again on every show, with action codes 0 to
        // 3; primaryView and secondaryView must not be null at this point.
        if (visibility == 0) {
            Logger.info("md", "setOnClick::: " + this.mode);
            this.secondaryView.findViewById(R.id.main_select_icon).setOnClickListener(new GridActionListener(this, 0));
            this.secondaryView.findViewById(R.id.main_copy_icon).setOnClickListener(new GridActionListener(this, 1));
            this.primaryView.findViewById(R.id.main_edit_icon).setOnClickListener(new GridActionListener(this, 2));
            this.primaryView.findViewById(R.id.main_delete_icon).setOnClickListener(new GridActionListener(this, 3));
        }
        GridAdapter gridAdapter = this.adapter;
        // Skips the refresh while the adapter field is still unassigned.
        if (gridAdapter != null) {
            gridAdapter.updateEmptyView();
        }
    }

    /**
     * Picks the shared list for the current mode; only mode 0 and mode 1 have their own lists.
     */
    private List<Object> getList() {
        int mode = this.mode;
        if (mode == 0) {
            return AppDirectories.imageList;
        }
        return mode == 1 ? AppDirectories.fileList : AppDirectories.videoList;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public GridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Fixes the grid at two columns regardless of layout attributes.
        super.setNumColumns(2);
        this.adapter = new GridAdapter(this);
        setAdapter(this.adapter);
        this.helper = new RequestOptions();
        this.helper.diskCacheStrategy(DiskCacheStrategy.NONE);
        this.helper.skipMemoryCache(false);
    }
}
