/*
 * Supplies the GridItem entries of a GridView's list to the grid. Each cell is a RelativeLayout
 * holding a thumbnail, a title, a play overlay and a checkbox. A new cell's child views go into a
 * ViewHolder stored as its tag, so recycled cells are rebound without being rebuilt.
 * updateEmptyView shows a single "no files" label in the grid's parent while the list is empty and
 * hides it otherwise. The parent's tag holds that label, so every adapter whose grid shares the
 * parent reuses the one label.
 */
package picker;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvadex.colorear.App;
import com.elvadex.colorear.R;
import com.elvadex.colorear.view.GridView;

import java.io.File;

import app.netvideo.Logger;
import app.system.AppDirectories;

public final class GridAdapter extends BaseAdapter {
    public final GridView gridView;
    public TextView emptyView;

    public GridAdapter(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Call this after the list changes; it toggles the empty label and then refreshes the grid.
     */
    public final void updateEmptyView() {
        GridView gv = gridView;

        if (gv.list.size() == 0) {
            Object obj = gv.parentView.getTag();

            if (emptyView == null && obj == null) {
                // First call: create the empty view in the parent
                emptyView = new TextView(gv.getContext());
                emptyView.setText(R.string.no_files);
                emptyView.setTextSize(18);
                emptyView.setTextColor(Color.parseColor("#000000"));
                gv.parentView.addView(emptyView);
                // addView gave the label its parent's default layout params, and this cast expects
                // parentView to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                emptyView.setLayoutParams(params);
                gv.parentView.setTag(emptyView);
            } else {
                // Get the existing handle of empty view
                emptyView = (TextView) obj;
            }

            // The label is only made visible while the grid itself is visible, so a hidden grid
            // does not show it.
            if (gv.getVisibility() == View.VISIBLE) {
                // Show the empty text view while the grid is visible
                emptyView.setVisibility(View.VISIBLE);
            }
            Logger.info("md", "surfaceDestroyed  notifyDataSetChange::::" + emptyView);
        } else {
            // Hide empty text view if it is not null
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Either way the grid is refreshed, so removed items leave no stale cells.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return gridView.list.size();
    }

    @Override
    public final Object getItem(int position) {
        return gridView.list.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) { // create a new view
        GridView gv = gridView;
        final GridItem item = (GridItem) gv.list.get(position);
        final View holder;

        // A full cell is built only when there is no recycled view to reuse.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            RelativeLayout layout = new RelativeLayout(gv.getContext());

            holder = layout;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cell is half the shorter screen side wide and two thirds of that high. For
            // example, on a 1080x1920 screen: min is 1080, halved to 540, height 540 - 180 = 360.
            int[] size = AppDirectories.getScreenSize(App.context);
            int value = Math.min(size[0], size[1]);
            value /= 2;
            params.width = value;
            params.height = value - value / 3;
            holder.setLayoutParams(params);
            holder.setBackgroundColor(gv.getResources().getColor(android.R.color.transparent));
            int padding = (int) gv.getContext().getResources().getDimension(R.dimen.grid_padding);
            holder.setPadding(padding, padding, padding, padding);
            layout.setGravity(Gravity.CENTER);

            viewHolder.image = new ImageView(gv.getContext());
            viewHolder.image.setBackgroundColor(Color.parseColor("#000000"));
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image gets the same params instance as the cell, so it takes the same width and
            // height.
            viewHolder.image.setLayoutParams(params);
            layout.addView(viewHolder.image);

            viewHolder.title = new TextView(gv.getContext());
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gv.getContext().getResources().getDimension(R.dimen.grid_title_size));
            viewHolder.title.setPadding(5, 0, 0, 0);
            layout.addView(viewHolder.title);

            viewHolder.overlay = new ImageView(gv.getContext());
            viewHolder.overlay.setImageResource(R.drawable.video_play);
            layout.addView(viewHolder.overlay);

            viewHolder.checkBox = new CheckBox(gv.getContext());
            viewHolder.checkBox.setScaleX(0.6f);
            viewHolder.checkBox.setScaleY(0.6f);
            layout.addView(viewHolder.checkBox);

            // After addView, the overlay and checkbox carry default RelativeLayout params, and
            // rules are added to those. The overlay is centred and the checkbox sits at the right
            // edge.
            params = (RelativeLayout.LayoutParams) viewHolder.overlay.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.overlay.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) viewHolder.checkBox.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewHolder.checkBox.setLayoutParams(params);

            holder.setTag(viewHolder);
        } else {
            holder = convertView;
        }

        // New and recycled cells both carry their ViewHolder as a tag.
        ViewHolder viewHolder = (ViewHolder) holder.getTag();

        viewHolder.title.setText(item.name);
        ImageView image = viewHolder.image;
        File file = item.file;
        Context context = gv.getContext();

        // Lock a copy of the grid's load options and load the file into the thumbnail
        Glide.with(context).load(Uri.fromFile(file)).apply(gv.helper).into(image);

        // The old listener is removed first so that restoring the checked state on a recycled cell
        // does not trigger the previous item's handler.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(item.selected);

        // For type 1 the whole cell takes clicks and the overlay is hidden. For any other type
        // only the overlay takes clicks. The cell's click listener is cleared because a recycled
        // cell may still have one.
        if (item.type == 1) {
            viewHolder.overlay.setVisibility(View.INVISIBLE);
            holder.setOnClickListener(new ItemClickListener(this, item, 0));
        } else {
            holder.setOnClickListener(null);
            viewHolder.overlay.setVisibility(View.VISIBLE);
            viewHolder.overlay.setOnClickListener(new ItemClickListener(this, item, 1));
        }
        holder.setOnLongClickListener(new ItemLongClickListener(this, item));
        viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, item));

        return holder;
    }
}
