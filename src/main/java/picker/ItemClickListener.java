/*
 * Opens a grid item when clicked. Action 0 starts ShowImageActivity with the whole GridItem as the
 * "value" extra. Any other action starts MediaActivity with only the item's path string. Both
 * activities are launched from the grid view's context.
 */
package picker;

import android.content.Intent;
import android.view.View;

import com.elvadex.colorear.MediaActivity;
import com.elvadex.colorear.ShowImageActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final GridAdapter holder;
    public final GridItem item;

    public ItemClickListener(GridAdapter adapter, GridItem gridItem, int action) {
        this.action = action;
        this.holder = adapter;
        this.item = gridItem;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                GridAdapter adapter = this.holder;
                // Passing the item itself through putExtra needs GridItem to be Serializable or
                // Parcelable for this overload to compile.
                adapter.gridView.getContext().startActivity(new Intent(adapter.gridView.getContext(), ShowImageActivity.class).putExtra("value", item));
                return;
            }
            default: {
                GridAdapter adapter = this.holder;
                adapter.gridView.getContext().startActivity(new Intent(adapter.gridView.getContext(), MediaActivity.class).putExtra("value", item.path));
                return;
            }
        }
    }
}
