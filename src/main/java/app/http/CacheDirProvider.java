/*
 * Lazily resolves a "volley" subdirectory of the context's cache directory, computing the File
 * once on first call and reusing it afterwards.
 */
package app.http;

import android.content.Context;

import java.io.File;

public final class CacheDirProvider {
    public final Context context;
    public File cacheDir;

    public CacheDirProvider(Context context) {
        this.context = context;
        cacheDir = null;
    }

    public File getCacheDir() {
        if (cacheDir == null) {
            // Only builds the path; nothing here creates the directory on disk.
            this.cacheDir = new File(context.getCacheDir(), "volley");
        }

        return cacheDir;
    }
}
