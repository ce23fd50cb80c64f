/*
 * Gallery that owns its adapter and installs GalleryItemSelectedListener at construction.
 * selectByName swaps in a new item list and selects the first entry whose path matches.
 */
package com.elvadex.colorear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import listeners.GalleryItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import picker.FileCallback;
import picker.GalleryAdapter;
import picker.GridItem;

public class D3Gallery extends Gallery {
    public FileCallback listener;
    public int itemWidth = 350;
    public int itemHeight = 220;
    public List items = new ArrayList();
    public final GalleryAdapter adapter = new GalleryAdapter(this);

    /**
     * items is replaced even when nothing matches; in that case the selection stays and the
     * adapter is not notified. Paths are compared with equals, so they must match exactly.
     */
    public final void selectByName(String path, ArrayList files) {
        this.items = files;
        int index = -1;
        for (Object file : files) {
            index++;
            if (((GridItem) file).path.equals(path)) {
                setSelection(index);
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void setOnItemListener(FileCallback fileCallback) {
        this.listener = fileCallback;
    }

    public D3Gallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setAdapter(this.adapter);
        setOnItemSelectedListener(new GalleryItemSelectedListener(2, this));
    }
}
