/*
 * Forwards a carousel selection to the D3Gallery's listener. It looks up the GridItem by position
 * in the gallery's own item list and passes on its name, file and position.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.elvadex.colorear.view.D3Gallery;

import picker.GridItem;

/**
 * Reports the carousel's selected item to the gallery's FileCallback.
 */
public final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final D3Gallery gallery;

    public GalleryItemSelectedListener(int kind, D3Gallery gallery) {
        this.kind = kind;
        this.gallery = gallery;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        GridItem item = (GridItem) gallery.items.get(position);
        // With no listener set, a selection is dropped.
        if (gallery.listener != null) {
            gallery.listener.onFileReady(item.name, item.file, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
