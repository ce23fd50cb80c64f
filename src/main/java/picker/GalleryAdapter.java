/*
 * Feeds a D3Gallery's items to the gallery widget as image cells. Views are recycled: a new cell
 * is a RelativeLayout wrapping a FIT_XY ImageView sized itemWidth by itemHeight, with an
 * ImageViewHolder kept in its tag. Every bind then loads that position's GridItem file into the
 * holder's image through Glide, scoped to the gallery view.
 */
package picker;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elvadex.colorear.view.D3Gallery;

import java.io.File;

public final class GalleryAdapter extends BaseAdapter {
    public final D3Gallery gallery;

    public GalleryAdapter(D3Gallery d3Gallery) {
        this.gallery = d3Gallery;
    }

    @Override
    public final Object getItem(int i) {
        return this.gallery.items.get(i);
    }

    @Override
    public final int getCount() {
        return this.gallery.items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        D3Gallery d3Gallery = this.gallery;
        View current = d3Gallery;
        ImageViewHolder holder;
        View itemView;
        if (view == null) {
            holder = new ImageViewHolder();
            RelativeLayout relativeLayout = new RelativeLayout(current.getContext());
            itemView = relativeLayout;
            ImageView imageView = new ImageView(current.getContext());
            // FIT_XY stretches each image to the full cell, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(d3Gallery.itemWidth, d3Gallery.itemHeight));
            relativeLayout.addView(imageView);
            holder.image = imageView;
            itemView.setTag(holder);
        } else {
            // A recycled view must be one this method built, since its tag is cast back to
            // ImageViewHolder.
            holder = (ImageViewHolder) view.getTag();
            itemView = view;
        }
        ImageView imageView1 = holder.image;
        File file = ((GridItem) d3Gallery.items.get(i)).file;
        // A new load into a recycled ImageView replaces whatever that view was loading for its
        // previous position.
        Glide.with(current).load(Uri.fromFile(file)).into(imageView1);
        return itemView;
    }
}
