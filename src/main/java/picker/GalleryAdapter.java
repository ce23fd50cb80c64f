package picker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.G_2;

import check.Assertions;

import collection.SimpleMap;

import com.elvadex.colorear.view.D3Gallery;

import common.Threads;

import host.HostActivity;

import image.DrawableTransition;
import image.ImageLoader;
import image.RequestBuilder;
import image.RequestManager;

import java.io.File;

import requests.ManagerFragment;
import requests.ManagerRetriever;
import requests.SupportManagerFragment;

/**
 * Shows the gallery's items as images loaded from their files, one row per item.
 */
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
        // The position is the id, so ids are not stable when items move.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        D3Gallery d3Gallery = this.gallery;
        View current = d3Gallery;
        ImageViewHolder holder;
        View itemView;
        // A new row is built only when no view is given for reuse. Every row has the same size,
        // set by itemWidth and itemHeight.
        if (view == null) {
            holder = new ImageViewHolder();
            RelativeLayout relativeLayout = new RelativeLayout(current.getContext());
            itemView = relativeLayout;
            ImageView imageView = new ImageView(current.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(d3Gallery.itemWidth, d3Gallery.itemHeight));
            relativeLayout.addView(imageView);
            holder.image = imageView;
            itemView.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
            itemView = view;
        }
        ImageView imageView1 = holder.image;
        // Items must be GridItem, and the file is read afresh on every call, so a recycled row
        // shows the current item.
        File file = ((GridItem) d3Gallery.items.get(i)).file;
        Context context = current.getContext();
        Assertions.requireNonNull(context,
                "You cannot start a load on a not yet attached View or a  Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        ManagerRetriever retriever = ImageLoader.get(context).retriever;
        RequestManager requestManager;
        // On a background thread the loads are tied to the application context, not to any screen
        // lifecycle.
        if (!Threads.isBackgroundThread()) {
            Assertions.requireNonNull(current.getContext(), "Unable to obtain a request manager for a view without a Context");
            Activity activity = ManagerRetriever.findActivity(current.getContext());
            // A context with no activity also falls back to the application context.
            if (activity != null) {
                if (activity instanceof HostActivity) {
                    HostActivity hostActivity = (HostActivity) activity;
                    SimpleMap supportViewMap = retriever.supportViewMap;
                    // The shared map is cleared before it is filled and again after the walk, so
                    // it never holds views between calls.
                    supportViewMap.clear();
                    ManagerRetriever.collectSupportFragments(((androidx.fragment.app.s_2) hostActivity.fragments.b).d.c.l(), supportViewMap);
                    View content = hostActivity.findViewById(android.R.id.content);
                    androidx.fragment.app.q_2 supportFragment = null;
                    // Walk up the view tree to find the fragment that holds this view
                    for (; !current.equals(content); current = (View) current.getParent()) {
                        supportFragment = (androidx.fragment.app.q_2) supportViewMap.getOrDefault(current, null);
                        // A view directly under the content view never matches, so items outside
                        // any fragment fall through to the activity manager.
                        if (supportFragment != null || !(current.getParent() instanceof View)) {
                            break;
                        }
                    }
                    supportViewMap.clear();
                    if (supportFragment != null) {
                        Assertions.requireNonNull(supportFragment.g(),
                                "You cannot start a load on a fragment before it is attached or after it is destroyed");
                        if (Threads.isBackgroundThread()) {
                            requestManager = retriever.forContext(supportFragment.g().getApplicationContext());
                        } else {
                            G_2 childManager = supportFragment.h();
                            HostActivity fragmentActivity = supportFragment.g();
                            // The manager fragment is found or created in the fragment's child
                            // manager, so loads follow that fragment's lifecycle.
                            SupportManagerFragment managerFragment = retriever.supportFragmentFor(childManager, supportFragment);
                            requestManager = managerFragment.requestManager;
                            // A request manager is created only once and then kept on the manager
                            // fragment.
                            if (requestManager == null) {
                                ImageLoader imageLoader = ImageLoader.get(fragmentActivity);
                                requestManager = new RequestManager(imageLoader, managerFragment.lifecycle, managerFragment.treeNode);
                                managerFragment.requestManager = requestManager;
                            }
                        }
                    } else {
                        requestManager = retriever.forActivity(activity);
                    }
                } else {
                    // The same search, for activities that use platform fragments and not support
                    // fragments.
                    SimpleMap viewMap = retriever.viewMap;
                    viewMap.clear();
                    retriever.collectFragments(activity.getFragmentManager(), viewMap);
                    View content = activity.findViewById(android.R.id.content);
                    Fragment fragment = null;
                    for (; !current.equals(content); current = (View) current.getParent()) {
                        fragment = (Fragment) viewMap.getOrDefault(current, null);
                        if (fragment != null || !(current.getParent() instanceof View)) {
                            break;
                        }
                    }
                    viewMap.clear();
                    if (fragment != null) {
                        // A fragment whose activity is null is rejected here with an exception and
                        // is never used.
                        if (fragment.getActivity() == null) {
                            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                        }
                        if (!Threads.isBackgroundThread()) {
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            Activity fragmentActivity = fragment.getActivity();
                            ManagerFragment managerFragment = retriever.fragmentFor(childFragmentManager, fragment);
                            requestManager = managerFragment.requestManager;
                            if (requestManager == null) {
                                ImageLoader imageLoader = ImageLoader.get(fragmentActivity);
                                requestManager = new RequestManager(imageLoader, managerFragment.lifecycle, managerFragment.treeNode);
                                managerFragment.requestManager = requestManager;
                            }
                        } else {
                            requestManager = retriever.forContext(fragment.getActivity().getApplicationContext());
                        }
                    } else {
                        requestManager = retriever.forActivity(activity);
                    }
                }
            } else {
                requestManager = retriever.forContext(current.getContext().getApplicationContext());
            }
        } else {
            requestManager = retriever.forContext(current.getContext().getApplicationContext());
        }
        // The image is always loaded from the item's file and never from a network address.
        Uri uri = Uri.fromFile(file);
        RequestBuilder request = new RequestBuilder(requestManager.imageLoader, requestManager, Drawable.class);
        request.transition = new DrawableTransition();
        request.model = uri;
        request.modelSet = true;
        // Loading into the reused ImageView replaces any request still pending from the row's
        // earlier item.
        request.into(imageView1);
        return itemView;
    }
}
