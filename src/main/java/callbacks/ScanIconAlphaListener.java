package callbacks;

import android.animation.ValueAnimator;

import com.elvadex.colorear.MainActivity;

/**
 * Pulses the main screen's scan icon while a scan runs: the animated value is its alpha.
 */
public final class ScanIconAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final int index;
    public final MainActivity activity;

    public ScanIconAlphaListener(int index, MainActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.scanIcon.setImageAlpha((Integer) animation.getAnimatedValue());
    }
}
