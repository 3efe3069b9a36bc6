/*
 * Holds a video file's path and media details, and matches when the file sits under the SD card
 * path.
 */
package cache;

import app.media3.StorageUtils;

public final class VideoRecord extends BaseItemRecord {
    public String filePath;

    public int width;

    public String mimeType;

    public long duration;

    public long fileSize;

    public int resolution;

    public String codec;

    public String thumbnailPath;

    public String artist;

    public String coverPath;

    @Override
    public final boolean isMatch() {
        String sdcardPath = StorageUtils.getSdcardPath();
        return sdcardPath != null && filePath != null && filePath.startsWith(sdcardPath);
    }
}
