/*
 * Holds a recycled gallery cell's ImageView, stored as the cell's tag.
 */
package picker;

import android.widget.ImageView;

public final class ImageViewHolder {
    public ImageView image;

    public ImageViewHolder() {
    }
}
