/*
 * Dialog button listener that does nothing when clicked. onClick returns at once for kinds 0 to 3
 * and for any other kind, so the kind never changes the outcome.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener
implements DialogInterface.OnClickListener {
    /**
     * Stored at construction, but every branch of onClick returns without using it.
     */
    public final int kind;

    public NoOpClickListener(int kind) {
        this.kind = kind;
    }

    private final void ignoreFirstClick(DialogInterface dialogInterface, int which) {
    }

    private final void ignoreSecondClick(DialogInterface dialogInterface, int which) {
    }

    private final void ignoreThirdClick(DialogInterface dialogInterface, int which) {
    }

    private final void ignoreFourthClick(DialogInterface dialogInterface, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3: 
        }
        return;
    }
}
