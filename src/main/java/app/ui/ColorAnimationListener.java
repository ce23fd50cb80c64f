/*
 * On each animation frame, turns the animator's integer into a stroke color and reapplies the
 * drawable as the background of the hint text.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import com.elvadex.colorear.MainActivity;

public final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;
    public final GradientDrawable drawable;

    public ColorAnimationListener(MainActivity activity, GradientDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The value is expected in 0..255: 128 gives 0x808080E0, while larger values would spill
        // into the neighbouring channels.
        int value = (Integer) animation.getAnimatedValue();
        // animated value fills alpha, red and green; blue stays fixed
        int color = (value << 24) | (value << 16) | (value << 8) | 0xe0;
        drawable.setStroke(5, color);
        activity.hintText.setBackground(drawable);
    }
}
