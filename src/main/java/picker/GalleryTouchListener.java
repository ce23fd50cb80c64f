/*
 * Shows or hides a D3Gallery and a label in response to touches. Down records the raw screen
 * coordinates in the GalleryView's touchX and touchY, and later events measure from them. Every
 * branch returns false, so the touch is never consumed and the view's own handling still runs.
 */
package picker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvadex.colorear.view.D3Gallery;
import com.elvadex.colorear.view.GalleryView;

public final class GalleryTouchListener implements View.OnTouchListener {
    public final GalleryView galleryView;
    public final D3Gallery gallery;
    public final TextView label;

    public GalleryTouchListener(GalleryView galleryView, D3Gallery gallery, TextView label) {
        this.galleryView = galleryView;
        this.gallery = gallery;
        this.label = label;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: a down at (100, 200) and an up at (101, 201) moves 1 px on each axis, which
        // counts as a tap; an up at (104, 200) moves 4 px on x, so nothing changes.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.galleryView.touchX = motionEvent.getRawX();
                this.galleryView.touchY = motionEvent.getRawY();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap shows hidden views, or hides visible ones
                if (!(Math.abs(this.galleryView.touchX - motionEvent.getRawX()) <= 2.0f) || !(Math.abs(this.galleryView.touchY - motionEvent.getRawY()) <= 2.0f)) {
                    return false;
                }
                if (this.gallery.getVisibility() != View.VISIBLE) {
                    this.gallery.setVisibility(View.VISIBLE);
                    this.label.setVisibility(View.VISIBLE);
                    return false;
                }
                // A tap while the gallery is visible drops through to the hiding code below.
                break;
            case MotionEvent.ACTION_MOVE:
                // A move hides the views while they are visible
                if ((Math.abs(this.galleryView.touchX - motionEvent.getRawX()) >= 2.0f || Math.abs(this.galleryView.touchY - motionEvent.getRawY()) >= 2.0f)
                        && this.gallery.getVisibility() == View.VISIBLE) {
                    break;
                }
                return false;
            default:
                return false;
        }
        // Invisible, the views keep their layout space.
        this.gallery.setVisibility(View.INVISIBLE);
        this.label.setVisibility(View.INVISIBLE);
        return false;
    }
}
