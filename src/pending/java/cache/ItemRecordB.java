package cache;

import app.util2.StorageUtils;

import app.core2.Titled;

/**
 * Titled record whose match test depends on its file path.
 */
public final class ItemRecordB extends BaseItemRecord implements Titled {
    public long size;

    public String path;

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final boolean isMatch() {
        String sdcardPath = StorageUtils.getSdcardPath();
        // Matches only when both the sdcard path and path are known and path starts with it.
        return sdcardPath != null && path != null && path.startsWith(sdcardPath);
    }
}
