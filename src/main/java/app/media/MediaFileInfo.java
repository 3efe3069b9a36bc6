/*
 * Describes a media file for OnlineFavIconLoader. Its id is the dateAdded value, so two files with
 * the same dateAdded share an id.
 */
package app.media;

import app.video.thumbnail.OnlineFavIconLoader;

public class MediaFileInfo implements OnlineFavIconLoader.IdModel {
    public long dateAdded;
    public String path;
    public String title;
    public String thumbnailPath;
    public String mimeType;
    public long size;
    public int duration;
    public long type;

    @Override
    public final long getId() {
        return this.dateAdded;
    }
}
