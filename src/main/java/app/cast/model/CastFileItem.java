package app.cast.model;

import java.io.File;

import app.util2.FileUtils;

/**
 * One entry of a cast list: a local file, or a remote address when isRemote is set.
 */
public final class CastFileItem {

    public final File file;
    /**
     * Local path of the file, or the remote address.
     */
    public final String path;
    public final boolean isRemote;
    /**
     * What image loaders open; the path unless another address was given.
     */
    public final String uri;
    public long duration;

    public CastFileItem(File file, String path, boolean isRemote, String uri) {
        this.file = file;
        this.path = path;
        this.isRemote = isRemote;
        this.uri = uri != null ? uri : path;
    }

    public boolean isFile() {
        return !isRemote && file != null && file.isFile();
    }

    /**
     * 0 for remote items and missing files.
     */
    public long getLastModified() {
        return isFile() ? file.lastModified() : 0L;
    }

    public String getName() {
        if (file != null) {
            return file.getName();
        }
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getMimeType() {
        return FileUtils.getMimeType(path);
    }
}
