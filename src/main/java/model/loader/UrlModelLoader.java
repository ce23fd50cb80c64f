/*
 * Builds stream load data for GlideUrl models and accepts every model it is offered. When a
 * MultiHolder is supplied, equal URLs are deduplicated through its MemoryCache: the first instance
 * seen is stored, and later equal ones are replaced by it. Each result carries a StreamFetcher
 * whose timeout comes from the TIMEOUT option, which defaults to 2500.
 */
package model.loader;

import fetch.StreamFetcher;

import load.Option;
import load.Options;

import app.loader.GlideUrl;
import app.loader.LoadData;
import app.loader.MemoryCache;
import app.loader.ModelKey;
import app.loader.ModelLoader;

import app.netvideo.MultiHolder;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public final class UrlModelLoader implements ModelLoader {
    public static final Option TIMEOUT = Option.create(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public final MultiHolder delegate;

    public UrlModelLoader(MultiHolder cache) {
        this.delegate = cache;
    }

    @Override
    public final boolean handles(Object url) {
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int i, int i2, Options options) {
        GlideUrl url = (GlideUrl) model;
        // With no holder, the URL is used as given and nothing is cached.
        if (this.delegate != null) {
            ModelKey key = ModelKey.obtain(url);
            MemoryCache memoryCache = (MemoryCache) this.delegate.value;
            Object cached;
            synchronized (memoryCache) {
                cached = ((LinkedHashMap) memoryCache.entries).get(key);
            }
            // The lookup key goes back onto ModelKey.QUEUE once the read is done, so the put below
            // obtains a fresh key instead of reusing this one.
            ArrayDeque arrayDeque = ModelKey.QUEUE;
            synchronized (arrayDeque) {
                arrayDeque.offer(key);
            }
            GlideUrl cachedUrl = (GlideUrl) cached;
            // On a miss this URL becomes the shared instance; on a hit the cached equal instance
            // replaces it.
            if (cachedUrl == null) {
                memoryCache.put(ModelKey.obtain(url), url);
            } else {
                url = cachedUrl;
            }
        }
        return new LoadData(url, new StreamFetcher(url, ((Integer) options.get(TIMEOUT)).intValue()));
    }
}
