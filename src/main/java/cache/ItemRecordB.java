/*
 * A record with a size and a path that can be ordered by its title, and that matches when its path
 * lies on the SD card.
 */
package cache;

import app.media3.StorageUtils;

import app.core2.Titled;

public final class ItemRecordB extends BaseItemRecord implements Titled {
    public long size;

    public String path;

    @Override
    public final String getVersion() {
        // The folder title is what VersionComparator orders by.
        return this.title;
    }

    /**
     * False when the SD card path is unknown or path is null; otherwise a plain string prefix
     * test.
     */
    @Override
    public final boolean isMatch() {
        String sdcardPath = StorageUtils.getSdcardPath();
        return sdcardPath != null && path != null && path.startsWith(sdcardPath);
    }
}
