/*
 * Callback that receives a ready file with its path and a numeric type.
 */
package picker;

import java.io.File;

public interface FileCallback {
    void onFileReady(String path, File file, int mimeType);
}
