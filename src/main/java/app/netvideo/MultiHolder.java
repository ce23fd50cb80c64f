/*
 * A single class implements many unrelated callback and factory interfaces, and kind selects what
 * value holds and how each method treats it. Constructors set kind and either build value or
 * receive it. Most methods then cast value to the type their kind expects, so calling a method
 * meant for another kind fails with a ClassCastException or acts on null. getInstance lazily
 * creates one shared holder of kind 0, whose value stays null.
 */
package app.netvideo;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.D_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.S_2;
import androidx.fragment.app.z_2;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.accessibility.ItemHolder;
import app.accessibility.NodeInfo;
import app.accessibility.NodeProvider;
import app.accessibility.NodeProviderApi26;
import app.cancel.CancelListener;
import app.check.Assertions;
import app.common.Component;
import app.content.ContentInfoBuilder;
import app.content.ContentInfoData;
import app.content.ContentInfoHelper;
import app.engine.Job;
import app.engine.JobListener;
import app.executor.TaskExecutor;
import app.fetcher.AssetFetcher;
import app.fetcher.Fetcher;
import app.fetcher.UriFetcher;
import app.loader.AssetFetcherSource;
import app.loader.LocalLoader;
import app.loader.MemoryCache;
import app.loader.ModelLoader;
import app.loader.ModelLoaderFactory;
import app.loader.ModelLoaderRegistry;
import app.loader.UriFetcherSource;
import app.loader.UriLoader;
import app.manager.ManagerFragment;
import app.manager.TreeNode;
import app.menu.MenuCallback;
import app.menu.MenuModel;
import app.pool.ConnectionOwner;
import app.pool.Factory;
import app.recycler.BoundsCallback;
import app.recycler.RecyclerLayout;
import app.recycler.RecyclerLayoutParams;
import app.request.PooledRequest;
import app.support.EditTextHelper;
import app.support.WifiScanner;
import app.util.Util;
import app.widget.ItemClickListener;
import app.widget.MenuPresenter;

public class MultiHolder implements ContentInfoBuilder, Component, BoundsCallback, androidx.activity.result.b_2, CancelListener, MenuCallback, Factory, ModelLoaderFactory, AssetFetcherSource, UriFetcherSource, TreeNode {
    /**
     * Fixed at construction; it selects the branch taken by the constructor and by the methods
     * that switch on it.
     */
    public final int kind;
    public Object value;
    /**
     * Volatile so that other threads see the reference published by getInstance.
     */
    public static volatile MultiHolder instance;

    public MultiHolder(int kind) {
        this.kind = kind;
        // Kind 2 picks its provider class by API level 26. Kind 16 gets a cache sized 500, kind 19
        // an empty deque that recycle later fills, and kind 21 an empty list. Every other kind
        // leaves value null.
        switch (this.kind) {
            case 2:
                if (Build.VERSION.SDK_INT >= 26) {
                    value = new NodeProviderApi26(this);
                    return;
                } else {
                    value = new NodeProvider(this);
                    return;
                }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 18:
            default:
                return;
            case 16:
                value = new MemoryCache(500);
                return;
            case 19:
                char[] chars = Util.CHAR_TABLE;
                value = new ArrayDeque(0);
                return;
            case 21:
                value = new ArrayList();
                return;
        }
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized MultiHolder getInstance() {
        if (instance == null) {
            instance = new MultiHolder(0);
        }
        return instance;
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        // Kind 11 forwards to the action menu view's callback when one is set. Every other kind
        // treats value as a Toolbar and, when its presenter is absent or its menu is not showing,
        // calls each entry in the toolbar's copy-on-write list.
        switch (this.kind) {
            case 11:
                MenuCallback callback = ((ActionMenuView) value).v;
                if (callback != null) {
                    callback.onMenuModeChange(menu);
                    break;
                }
                break;
            default:
                Toolbar toolbar = (Toolbar) this.value;
                MenuPresenter presenter = toolbar.a.t;
                if (presenter == null || !presenter.isMenuShowing()) {
                    Iterator it = ((CopyOnWriteArrayList) toolbar.G_3.c).iterator();
                    while (it.hasNext()) {
                        ((z_2) it.next()).a.s();
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        // Kind 11 reaches the toolbar through the listener's target and returns true as soon as
        // one registered entry reports the item handled. It returns false when no listener is set,
        // when no entry handles the item, or for any other kind.
        switch (this.kind) {
            case 11:
                ItemClickListener listener = ((ActionMenuView) value).A;
                if (listener != null) {
                    ItemHolder holder = (ItemHolder) listener;
                    Toolbar toolbar = (Toolbar) holder.target;
                    Iterator it = ((CopyOnWriteArrayList) toolbar.G_3.c).iterator();
                    while (it.hasNext()) {
                        if (((z_2) it.next()).a.o()) {
                            return true;
                        }
                    }
                    break;
                }
                break;
            default:
                ((Toolbar) value).getClass();
                break;
        }
        return false;
    }

    /**
     * Returns null, as getSecondary does, so no extra node is supplied.
     */
    public NodeInfo getFallback(int needed) {
        return null;
    }

    @Override
    public ContentInfoData buildContentInfo() {
        // value must be the ContentInfo.Builder made by the ClipData constructor; ContentInfo
        // exists only from API 31, and each call builds a new instance from the builder's current
        // state.
        return new ContentInfoData(new ContentInfoWrapper(((ContentInfo.Builder) value).build()));
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) value, bundle);
    }

    public NodeInfo getSecondary(int needed) {
        return null;
    }

    @Override
    public Fetcher getFetcher(Uri uri) {
        // value must be a ContentResolver; each call returns a new fetcher for the uri.
        return new UriFetcher(1, uri, (ContentResolver) value);
    }

    @Override
    public void i(Object o) {
        // Turns the permission-to-granted map into parallel name and result arrays, with 0 for
        // granted and -1 for denied; for example, one denied entry gives results [-1].
        Map<String, Boolean> map = (Map<String, Boolean>) o;
        String[] permissions = map.keySet().toArray(new String[0]);
        ArrayList<Boolean> grants = new ArrayList(map.values());
        int[] results = new int[grants.size()];
        for (int index = 0; index < grants.size(); index++) {
            results[index] = ((Boolean) grants.get(index)).booleanValue() ? 0 : -1;
        }
        G_2 manager = (G_2) this.value;
        // Removes the oldest pending entry from the manager's queue; an empty queue means a result
        // arrived with nothing requested, which is only logged.
        final D_2 launched = (D_2) manager.C.pollFirst();
        if (launched == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        androidx.emoji2.text.s_2 store = manager.c;
        String who = launched.b;
        // An entry whose id is not found in the manager's store is reported as unknown, and the
        // method ends after this check either way.
        if (store.f(who) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        }
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) value, uri);
    }

    @Override
    public View findViewAt(int i) {
        return ((RecyclerLayout) value).getChildAt(i);
    }

    @Override
    public ModelLoader createLoader(ModelLoaderRegistry modelLoaderRegistry) {
        // Kind 15 loads through an AssetManager, and kind 17 through Resources plus a
        // Uri-to-InputStream loader built from the registry. Every other kind returns a UriLoader
        // that uses this holder as its fetcher source.
        switch (this.kind) {
            case 15:
                return new LocalLoader((AssetManager) value, 0, this);
            case 16:
            case 18:
            case 19:
            case 20:
            default:
                return new UriLoader(this);
            case 17:
                return new LocalLoader((Resources) value, modelLoaderRegistry.build(Uri.class, InputStream.class));
        }
    }

    @Override
    public Object createState() {
        Object defaultJob = Job.DEFAULT;
        // value must be a WifiScanner, whose three executors, listener and owner are passed to a
        // new Job on each call.
        WifiScanner scanner = (WifiScanner) this.value;
        return new Job((TaskExecutor) scanner.firstExecutor, (TaskExecutor) scanner.secondExecutor, (TaskExecutor) scanner.thirdExecutor, (JobListener) scanner.listener, (ConnectionOwner) scanner.owner);
    }

    @Override
    public int getRemainingSpace() {
        RecyclerLayout layout = (RecyclerLayout) value;
        // Width minus right padding gives the x coordinate where content ends; getEndPosition
        // returns the left padding instead.
        return layout.width - layout.getPaddingRight();
    }

    @Override
    public int getEndPosition() {
        return ((RecyclerLayout) value).getPaddingLeft();
    }

    @Override
    public void onCancel() {
        ((S_2) value).a();
    }

    @Override
    public Fetcher createAssetSource(AssetManager assetManager, String str) {
        return new AssetFetcher(assetManager, str, 1);
    }

    public boolean performAction(int i, int i2, Bundle bundle) {
        return false;
    }

    @Override
    public int getRightBound(View view) {
        RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        ((RecyclerLayout) value).getClass();
        // Extends the view's right edge by its inset and right margin, e.g. right 200, inset 4 and
        // margin 8 give 212; getLeftBound subtracts the same amounts on the left side.
        return view.getRight() + ((RecyclerLayoutParams) view.getLayoutParams()).insets.right + layoutParams.rightMargin;
    }

    @Override
    public int getLeftBound(View view) {
        RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        ((RecyclerLayout) value).getClass();
        return (view.getLeft() - layoutParams.leftMargin) - ((RecyclerLayoutParams) view.getLayoutParams()).insets.left;
    }

    @Override
    public void setFlags(int i) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) value, i);
    }

    /**
     * Clears source and result so a pooled request keeps no references, then appends it to the
     * deque of a kind 19 holder; the method is synchronized because ArrayDeque is not thread safe.
     */
    public synchronized void recycle(PooledRequest request) {
        request.source = null;
        request.result = null;
        ((ArrayDeque) this.value).offer(request);
    }

    public void removeChildAt(int i) {
        RecyclerView recyclerView = (RecyclerView) this.value;
        // When a child exists at i, it is passed to RecyclerView.I and its animation is cleared;
        // removeViewAt runs in either case.
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            RecyclerView.I(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(i);
    }

    @Override
    public String toString() {
        // Only kind 20 appends its fragment to the default description.
        switch (this.kind) {
            case 20:
                return super.toString() + "{fragment=" + ((ManagerFragment) this.value) + "}";
            default:
                return super.toString();
        }
    }

    public MultiHolder(int kind, Object value) {
        // Stores any kind and value without checks, unlike the kind-specific constructors.
        this.kind = kind;
        this.value = value;
    }

    public MultiHolder(EditText view) {
        this.kind = 3;
        // Rejects a null view before wrapping it in an EditTextHelper.
        Assertions.checkNotNull(view, "editText cannot be null");
        this.value = new EditTextHelper(view);
    }

    public MultiHolder(ClipData clip, int source) {
        this.kind = 1;
        // Kind 1 holds a content-info builder for the clip and source, which buildContentInfo and
        // the setter methods use.
        this.value = ContentInfoHelper.createBuilder(clip, source);
    }
}
