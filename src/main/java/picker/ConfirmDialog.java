/*
 * Shows a yes/cancel prompt with a caller-supplied message and passes the choice to
 * MainActivity.setWifiSuggestionResult, then closes itself. The caller must set message and
 * listener before the dialog is shown: onCreate puts message into the title view, and onClick
 * calls listener.
 */
package picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvadex.colorear.R;

import com.elvadex.colorear.MainActivity;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    public String message;
    public MainActivity listener;

    public ConfirmDialog(Context context, int defaultAlertDialog) {
        super(context, defaultAlertDialog);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == R.id.cancel) {
            listener.setWifiSuggestionResult(false);
        } else if (id ==  R.id.yes) {
            listener.setWifiSuggestionResult(true);
        } else {
            // A click from any view other than the two buttons returns here without reporting a
            // result or dismissing.
            return;
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.confirm_dialog);

        Window window = getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();

        // getWindowSize gives the display width in pixels, so the dialog spans the full screen
        // width; multiplying by 1 leaves it unchanged.
        lp.width = getWindowSize() * 1;
        window.setAttributes(lp);

        ((TextView) super.findViewById(R.id.title)).setText(message);
        super.findViewById(R.id.yes).setOnClickListener(this);
        super.findViewById(R.id.cancel).setOnClickListener(this);

    }

    int getWindowSize() {
        int width = 0;
        Context context = super.getContext();

        // With no context the width stays 0.
        if (context != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        }
        return width;
    }

}
