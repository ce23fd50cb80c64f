/*
 * Serves as one implementation of many unrelated interfaces, with each method treating target as
 * the type it needs. The RecyclerView methods update view holders, the stream methods read and
 * skip, and the kind 1 methods read a ContentInfo. Other methods work on an I_2, a ByteBuffer, a
 * SideSheetBehavior, a G_2 for activity results, or an l0.g_2 used to copy a stream to a file.
 * Only the constructors, l and toString look at kind, so callers must pair each holder with the
 * methods of its kind.
 */
package app.netvideo;

import X.I_2;
import X.J_2;
import X.O_2;
import X.X_2;
import X.h0_2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.D_2;
import androidx.fragment.app.G_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;

import i.b0_2;
import i.m0_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import k0.u_2;

import app.loader.r_2;
import app.loader.s_2;
import app.loader.x_2;

// Shared holder whose target type depends on kind.
public class TaggedHolder implements
        G.g_2,
        h0_2,
        androidx.activity.result.b_2,
        m0_2,
        b0_2,
        s_2,
        h0.b_2,
        r0.k_2,
        i0.e_2  {

    public static TaggedHolder secondary;

    public final int kind;
    public Object target;

    /**
     * The kind picks the type of target. Each method below casts target to the type it expects, so
     * calling one meant for another kind throws ClassCastException. Unlisted kinds and kind 25
     * leave target null.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                break;
            case 15:
                target = new Object();
                new android.os.Handler(android.os.Looper.getMainLooper(), new i1.e_2(0, this));
                break;
            case 16:
                target = new ArrayDeque();
                break;
            case 18:
                target = new u_2(10);
                break;
            case 19:
                target = new HashMap();
                break;
            case 21:
                target = new LoaderCache(16);
                break;
            case 25:
                break;
        }
    }

    /**
     * Takes any kind with a prebuilt target, stored as given. Nothing checks that target fits
     * kind.
     */
    public TaggedHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaggedHolder(ContentInfo info) {
        this.kind = 1;
        this.target = info;
    }

    public TaggedHolder(TextView view) {
        this.kind = 3;
        r1.a_2.j(view, "textView cannot be null");
        target = new P.g_2(view);
    }

    public TaggedHolder(Uri uri, ClipDescription description, Uri fallbackUri) {
        this.kind = 2;
        // Platform level 25 and up gets J.g_2 and older levels get F0.b_2, both built from the
        // same three arguments.
        target = Build.VERSION.SDK_INT >= 25 ?
                new J.g_2(uri, description, fallbackUri) :
                new F0.b_2(uri, description, fallbackUri, 3);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.e.u();
        // The range is half-open: for positionStart 3 and itemCount 2, only positions 3 and 4
        // match. Holders for which p() is true are skipped only in this first pass over
        // recyclerView.e.
        int positionEnd = positionStart + itemCount;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.e.t(i);
            X_2 holder = RecyclerView.I(child);
            if (holder != null && !holder.p() && holder.c >= positionStart && holder.c < positionEnd) {
                holder.a(2);
                holder.a(1024);
                ((J_2) child.getLayoutParams()).c = true;
            }
        }
        O_2 recycler = recyclerView.b;
        ArrayList cachedViews = recycler.c;
        // Iterates from the end, so if recycler.e(i) removes entry i, the indices still to visit
        // do not change.
        for (int i = cachedViews.size() - 1; i >= 0; i--) {
            X_2 holder = (X_2) cachedViews.get(i);
            if (holder != null && holder.c >= positionStart && holder.c < positionEnd) {
                holder.a(2);
                recycler.e(i);
            }
        }
        recyclerView.g0 = true;
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.e.u();
        // Every holder at or after positionStart gets holder.m(itemCount, ...), with false for
        // these views and true for recycler.c. Inserting 2 at 5 passes 2 to the holders at 5, 6
        // and beyond.
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.e.t(i);
            X_2 holder = RecyclerView.I(child);
            if (holder != null && !holder.p() && holder.c >= positionStart) {
                holder.m(itemCount, false);
                recyclerView.c0.f = true;
            }
        }
        ArrayList cachedViews = recyclerView.b.c;
        int size = cachedViews.size();
        for (int i = 0; i < size; i++) {
            X_2 holder = (X_2) cachedViews.get(i);
            if (holder != null && holder.c >= positionStart) {
                holder.m(itemCount, true);
            }
        }
        recyclerView.requestLayout();
        recyclerView.f0 = true;
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.e.u();
        int start, end, flag;
        // The range between the two positions is inclusive. The moved holder gets toPosition -
        // fromPosition, and the rest get -1 when moving forward or +1 when moving back. Moving 2
        // to 5 gives the holder at 2 a 3 and those at 3, 4 and 5 a -1.
        if (fromPosition < toPosition) {
            start = fromPosition;
            end = toPosition;
            flag = -1;
        } else {
            start = toPosition;
            end = fromPosition;
            flag = 1;
        }
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.e.t(i);
            X_2 holder = RecyclerView.I(child);
            if (holder != null && holder.c >= start && holder.c <= end) {
                if (holder.c == fromPosition) {
                    holder.m(toPosition - fromPosition, false);
                } else {
                    holder.m(flag, false);
                }
                recyclerView.c0.f = true;
            }
        }
        O_2 recycler = recyclerView.b;
        int s, e, flg;
        // The cached list recycler.c gets the same values by the same rule.
        if (fromPosition < toPosition) {
            s = fromPosition;
            e = toPosition;
            flg = -1;
        } else {
            s = toPosition;
            e = fromPosition;
            flg = 1;
        }
        int viewCount = recycler.c.size();
        for (int i = 0; i < viewCount; i++) {
            X_2 holder = (X_2) recycler.c.get(i);
            if (holder != null && holder.c >= s && holder.c <= e) {
                if (holder.c == fromPosition) {
                    holder.m(toPosition - fromPosition, false);
                } else {
                    holder.m(flg, false);
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.f0 = true;
    }

    // Stream stuff
    public int readFully(byte[] buffer, int length) throws IOException {
        // Each read starts at length - remaining, where the previous one stopped, so bytes fill
        // buffer from index 0 without overlap. It stops early at end of stream: a 10-byte request
        // that meets the end after 4 bytes returns 4.
        int remaining = length;
        while (remaining > 0) {
            InputStream stream = (InputStream) target;
            int bytesRead = stream.read(buffer, length - remaining, remaining);
            if (bytesRead == -1) {
                break;
            }
            remaining -= bytesRead;
        }
        return length - remaining;
    }

    @Override
    public void a() {}

    // Adapter update
    public void dispatchUpdate(X.a_2 update) {
        RecyclerView recyclerView = (RecyclerView) target;
        // Values 1, 2, 4 and 8 each map to a different method of recyclerView.l, called with b and
        // d. Any other value does nothing.
        switch (update.a) {
            case 1:
                recyclerView.l.R(update.b, update.d);
                break;
            case 2:
                recyclerView.l.U(update.b, update.d);
                break;
            case 4:
                recyclerView.l.V(update.b, update.d);
                break;
            case 8:
                recyclerView.l.T(update.b, update.d);
                break;
        }
    }

    @Override
    public void m(int value) {}

    @Override
    public void p(int value) {}

    @Override
    public Object d() {
        ByteBuffer buffer = (ByteBuffer) target;
        // Rewinds on each call, so every caller reads from position 0 whatever an earlier reader
        // consumed.
        buffer.position(0);
        return buffer;
    }

    @Override
    public r_2 l(x_2 factory) {
        // Kind 18 wraps the u_2 target. Every other kind casts target to LoaderCache, which holds
        // for kind 21 from the one-argument constructor or for a LoaderCache passed in.
        switch (kind) {
            case 18:
                return new o0.c_2(1, (u_2) target);
            default:
                return new p0.a_2((LoaderCache) target);
        }
    }

    @Override
    public boolean j(Object data, File file, h0.i_2 options) {
        InputStream stream = (InputStream) data;
        l0.g_2 pool = (l0.g_2) target;
        // The 65536-byte array comes from the l0.g_2 target and goes back to it in finally on
        // every path. The result is true only when every read and write and the close inside try
        // succeed. An IOException gives false and is logged at debug level only if that level is
        // enabled. The input stream is left open.
        byte[] buffer = (byte[]) pool.c(65536, byte[].class);
        OutputStream output = null;
        boolean success = false;
        try {
            output = new java.io.FileOutputStream(file);
            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            pool.f(buffer, byte[].class);
        }
        return success;
    }

    // ContentInfoCompat
    @Override
    public ClipData c() {
        // The kind 1 methods each read straight from the wrapped ContentInfo.
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int f() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public ContentInfo h() {
        return (ContentInfo) target;
    }

    @Override
    public int q() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public String toString() {
        // Only kind 1 prints the wrapped ContentInfo; any other kind uses Object's form.
        switch (kind) {
            case 1:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            default:
                return super.toString();
        }
    }

    // Layout manager
    @Override
    public int n() {
        I_2 lm = (I_2) target;
        return lm.o - lm.z();
    }

    @Override
    public int o() {
        return ((I_2) target).C();
    }

    @Override
    public int r(View view) {
        // The getClass call only forces the cast check on target. The result adds lp.b.bottom and
        // the bottom margin to the view's bottom, and s mirrors this on the top side.
        J_2 lp = (J_2) view.getLayoutParams();
        ((I_2) target).getClass();
        return view.getBottom() + ((J_2) view.getLayoutParams()).b.bottom + lp.bottomMargin;
    }

    @Override
    public int s(View view) {
        J_2 lp = (J_2) view.getLayoutParams();
        ((I_2) target).getClass();
        return view.getTop() - ((J_2) view.getLayoutParams()).b.top - lp.topMargin;
    }

    @Override
    public View k(int position) {
        return ((I_2) target).u(position);
    }

    // RecyclerView
    public X_2 findViewHolderForPosition(int position) {
        RecyclerView recyclerView = (RecyclerView) target;
        int childCount = recyclerView.e.u();
        X_2 holder = null;
        for (int i = 0; i < childCount; i++) {
            X_2 h = RecyclerView.I(recyclerView.e.t(i));
            // Holders for which i() is true never match. A match for which recyclerView.e.y(h.a)
            // is false is returned at once; otherwise the last hidden match is returned.
            if (h != null && !h.i() && h.c == position) {
                if (!recyclerView.e.y(h.a)) {
                    return h;
                }
                holder = h;
            }
        }
        return holder;
    }

    // SideSheetBehavior
    public int getHiddenWidth() {
        SideSheetBehavior behavior = (SideSheetBehavior) target;
        // Clamped at 0: m 300 and l 100 give 200, and any l above m gives 0.
        return Math.max(0, behavior.m - behavior.l);
    }

    // Stream reading
    @Override
    public int t() throws IOException {
        return ((InputStream) target).read();
    }

    @Override
    public int b() throws IOException {
        InputStream stream = (InputStream) target;
        int high = stream.read();
        int low = stream.read();
        // Big-endian: the bytes 0x12 then 0x34 give 0x1234. At end of stream read returns -1,
        // which the masks turn into 0xFF, so two end-of-stream reads give 65535.
        return ((high << 8) & 0xFF00) | (low & 0xFF);
    }

    // Activity result
    @Override
    public void i(Object data) {
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) data;
        G_2 fm = (G_2) target;
        // Results are matched to requests first-in first-out by polling the front of fm.C. With no
        // request pending, the result is dropped with a warning.
        D_2 requestInfo = (D_2) fm.C.pollFirst();
        if (requestInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        androidx.emoji2.text.s_2 fragments = fm.c;
        String who = requestInfo.b;
        // The request's b names the fragment looked up in fm.c. The request's c and the result's b
        // and c are then passed to fragment.r.
        androidx.fragment.app.q_2 fragment = fragments.f(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
        } else {
            fragment.r(requestInfo.c, result.b, result.c);
        }
    }

    // Other stream operations
    @Override
    public long g(long count) throws IOException {
        // A negative count skips nothing. When skip returns 0 or less, one byte is read to tell
        // end of stream from a stalled skip: count 10 with a stalled skip and a readable byte
        // leaves 9 to go.
        if (count < 0L) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0L) {
            InputStream stream = (InputStream) target;
            long skipped = stream.skip(remaining);
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    break;
                }
                remaining--;
            } else {
                remaining -= skipped;
            }
        }
        return count - remaining;
    }
}
