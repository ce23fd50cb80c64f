/*
 * Flips a grid item's selection on long press and refreshes the adapter.
 */
package picker;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final GridAdapter holder;
    public final GridItem item;

    public ItemLongClickListener(GridAdapter adapter, GridItem gridItem) {
        this.holder = adapter;
        this.item = gridItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean selected = !this.item.selected;
        this.item.selected = selected;
        // Like the checkbox path, selecting reveals the primary and secondary views, and
        // deselecting never hides them.
        if (selected) {
            if (this.holder.gridView.primaryView.getVisibility() != 0) {
                this.holder.gridView.primaryView.setVisibility(View.VISIBLE);
                this.holder.gridView.secondaryView.setVisibility(View.VISIBLE);
            }
        }
        this.holder.updateEmptyView();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
