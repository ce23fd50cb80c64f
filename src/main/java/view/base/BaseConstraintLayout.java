/*
 * Abstract ConstraintLayout base that also implements ViewContract. It offers only the
 * context-and-attributes constructor, which layout inflation calls, so every subclass must pass
 * both through to it.
 */
package view.base;

import android.content.Context;
import android.util.AttributeSet;

import widget.ViewContract;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ViewContract {
    public static final int DEFAULT_FLAGS;

    static {
        // DEFAULT_FLAGS is assigned 0 in a static block rather than at its declaration.
        DEFAULT_FLAGS = 0;
    }

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
