/*
 * Supplies a DataFetcher that reads the content behind a Uri.
 */
package app.loader;

import android.net.Uri;

import fetcher.DataFetcher;

public interface UriFetcherSource {
    DataFetcher getFetcher(Uri uri);
}
