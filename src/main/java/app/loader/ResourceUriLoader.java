/*
 * Adapts a String or URL model to a delegate loader, chosen by type: 0 turns strings into a Uri,
 * and any other value wraps a URL in GlideUrl.
 */
package app.loader;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

import options.Options;

public final class ResourceUriLoader implements ModelLoader {
    public final int type;
    public final ModelLoader delegate;

    public ResourceUriLoader(ModelLoader modelLoader, int i) {
        this.type = i;
        this.delegate = modelLoader;
    }

    @Override // app.loader.ModelLoader
    public final boolean canHandle(Object obj) {
        // Every object is accepted; a model of the other kind fails at the cast with
        // ClassCastException.
        switch (this.type) {
            case 0:
                String str = (String) obj;
                return true;
            default:
                URL url = (URL) obj;
                return true;
        }
    }

    @Override // app.loader.ModelLoader
    public final LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        switch (this.type) {
            case 0:
                String str = (String) obj;
                Uri uri = null;
                if (!TextUtils.isEmpty(str)) {
                    if (str.startsWith("/")) {
                        uri = Uri.fromFile(new File(str));
                    } else {
                        uri = Uri.parse(str);
                        if (uri.getScheme() == null) {
                            uri = Uri.fromFile(new File(str));
                        }
                    }
                }
                if (uri != null) {
                    return this.delegate.buildLoadData(uri, i, i2, options);
                }
                return null;
            default:
                URL url = (URL) obj;
                return this.delegate.buildLoadData(new GlideUrl(url), i, i2, options);
        }
    }
}
