/*
 * Checkbox that can tint its button with a ColorStateList built from three theme colors and
 * applied through ButtonTintCompat. The list is built once on first use and cached;
 * setUseMaterialThemeColors turns it on or off, and onAttachedToWindow puts it back when the flag
 * is set but no tint is present.
 */
package ui.tint;

import tintcompat.ButtonTintCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import widgets.CompatCheckBox;

import util.Assertions;

public final class ThemedCheckBox extends CompatCheckBox {
    /**
     * Four state sets in the order of the colors built below; in a ColorStateList a negative entry
     * requires that state to be absent, and the first matching set wins.
     */
    public static final int[][] stateList = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public ThemedCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeColorsTintList == null) {
            int[] colors = new int[stateList.length];
            int checkedColor = Assertions.resolveThemeColor(this, 2130903278);
            int uncheckedColor = Assertions.resolveThemeColor(this, 2130903293);
            int baseColor = Assertions.resolveThemeColor(this, 2130903309);
            // colors[i] goes with stateList[i]: the first blends in the checked color at 1.0, the
            // second the unchecked color at 0.54, the last two at 0.38.
            colors[0] = Assertions.blendColors(baseColor, checkedColor, 1.0f);
            colors[1] = Assertions.blendColors(baseColor, uncheckedColor, 0.54f);
            colors[2] = Assertions.blendColors(baseColor, uncheckedColor, 0.38f);
            colors[3] = Assertions.blendColors(baseColor, uncheckedColor, 0.38f);
            this.materialThemeColorsTintList = new ColorStateList(stateList, colors);
        }
        return this.materialThemeColorsTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && ButtonTintCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        ButtonTintCompat.setButtonTintList(this, enabled ? getMaterialThemeColorsTintList() : null);
    }
}
