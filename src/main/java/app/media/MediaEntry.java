package app.media;

import androidx.annotation.Nullable;

import com.selsarel.main.model.FileType;

/**
 * Mutable media record; checked holds the selection state used by preview adapters.
 */
public final class MediaEntry {
    public long id;
    public FileType media;
    public String path;

    // file name, e.g. "clip.mp4"
    public String name;

    // last modification time of the file, in ms
    public long lastModified;

    // whether the file is kept in the private vault
    public boolean inVault;

    public String title;

    public String description;

    public String album;

    public String mimeType;
    public String uri;
    public int width;
    public int height;
    public int orientation;
    public long size;
    public long duration;
    @Nullable
    public String thumbnail;
    public long dateAdded;
    public boolean pinned;
    public boolean favorite = false;

    public boolean checked;

    public Object tag;
}
