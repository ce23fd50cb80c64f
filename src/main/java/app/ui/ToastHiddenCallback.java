package app.ui;

import android.widget.Toast;

import com.elvadex.colorear.VideoActivity;

public final class ToastHiddenCallback extends Toast.Callback {
    public final ActivityMessageHandler owner;
    public final MessageHolder message;

    public ToastHiddenCallback(ActivityMessageHandler owner, MessageHolder message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    /**
     * Clears toastShowing once the toast is gone. owner.target must be a VideoActivity or
     * the cast throws.
     */
    public final void onToastHidden() {
        ((VideoActivity) owner.target).toastShowing = false;
    }
}
