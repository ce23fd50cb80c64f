/*
 * Adapts http and https Uris for a URL-based loader. handles accepts only those two schemes, and
 * buildLoadData rewraps the Uri's string form as a GlideUrl. It then passes that GlideUrl,
 * together with the unchanged width, height and options, to the wrapped loader.
 */
package model.loader;

import android.net.Uri;

import load.Options;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.loader.GlideUrl;
import app.loader.LoadData;
import app.loader.ModelLoader;

public final class HttpUriLoader implements ModelLoader {
    /**
     * The match is exact and case-sensitive, so "HTTP" is rejected; a Uri with no scheme gives
     * null, which HashSet.contains answers with false.
     */
    public static final Set<String> HTTP_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[]{"http", "https"})));
    public final ModelLoader delegate;

    @Override
    public final boolean handles(Object obj) {
        Uri uri = (Uri) obj;
        return HTTP_SCHEMES.contains(uri.getScheme());
    }

    public HttpUriLoader(ModelLoader modelLoader) {
        this.delegate = modelLoader;
    }

    @Override
    public final LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        Uri uri = (Uri) obj;
        // The Uri is rebuilt from its full string form, so query and fragment travel with it.
        return this.delegate.buildLoadData(new GlideUrl(uri.toString()), i, i2, options);
    }
}
