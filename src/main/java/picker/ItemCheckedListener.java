/*
 * Copies a grid item's checkbox state into its selected flag. When the box is checked, it also
 * shows the grid's primary and secondary views if they are hidden; unchecking never hides them.
 */
package picker;

import android.view.View;
import android.widget.CompoundButton;

public final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final GridAdapter holder;
    public final GridItem item;

    public ItemCheckedListener(GridAdapter adapter, GridItem gridItem) {
        this.holder = adapter;
        this.item = gridItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.item.selected = b;
        if (b) {
            // 0 is View.VISIBLE, so the views are shown whenever they are INVISIBLE or GONE.
            if (this.holder.gridView.primaryView.getVisibility() != 0) {
                this.holder.gridView.primaryView.setVisibility(View.VISIBLE);
                this.holder.gridView.secondaryView.setVisibility(View.VISIBLE);
            }
        }
    }
}
