/*
 * Base record of a media item's path, size, names, times, URI and MIME type. A video subtype adds
 * bitrate, and an image subtype adds nothing.
 */
package app.media;

import android.net.Uri;

public class MediaItem {
    public long id;
    public String path;
    public long size;
    public String displayName;
    public long dateModified;
    public long duration;
    public String name;
    public String thumbnailPath;
    public Uri uri;
    public String mimeType;

    public static final class VideoItem extends MediaItem {
        public long bitrate;
    }

    public static final class ImageItem extends MediaItem {
    }


}
