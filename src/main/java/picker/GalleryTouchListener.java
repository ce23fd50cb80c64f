package picker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvadex.colorear.view.D3Gallery;
import com.elvadex.colorear.view.GalleryView;

/**
 * Shows the gallery and label on a tap and hides them on a drag.
 */
public final class GalleryTouchListener implements View.OnTouchListener {
    public final GalleryView galleryView;
    public final D3Gallery gallery;
    public final TextView label;

    public GalleryTouchListener(GalleryView galleryView2, D3Gallery d3Gallery, TextView textView) {
        this.galleryView = galleryView2;
        this.gallery = d3Gallery;
        this.label = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions 0, 1, 2 and 3 are the standard down, up, move and cancel.
        switch (motionEvent.getAction()) {
            case 0:
                this.galleryView.touchX = motionEvent.getRawX();
                this.galleryView.touchY = motionEvent.getRawY();
                return false;
            case 1:
            case 3:
                // A tap shows hidden views, or hides visible ones
                if (!(Math.abs(this.galleryView.touchX - motionEvent.getRawX()) <= 2.0f) || !(Math.abs(this.galleryView.touchY - motionEvent.getRawY()) <= 2.0f)) {
                    return false;
                }
                if (this.gallery.getVisibility() != 0) {
                    this.gallery.setVisibility(0);
                    this.label.setVisibility(0);
                    return false;
                }
                break;
            case 2:
                // A move hides the views while they are visible
                if ((Math.abs(this.galleryView.touchX - motionEvent.getRawX()) >= 2.0f || Math.abs(this.galleryView.touchY - motionEvent.getRawY()) >= 2.0f)
                        && this.gallery.getVisibility() == 0) {
                    break;
                }
                return false;
            default:
                return false;
        }
        // Visibility 4 is View.INVISIBLE, so the views keep their layout space.
        this.gallery.setVisibility(4);
        this.label.setVisibility(4);
        // Always returns false, so the touched view still gets every event.
        return false;
    }
}
