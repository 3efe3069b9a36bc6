/*
 * Serves as a Glide cache key for a download entry whose identity rests on timestamp alone. The
 * disk digest, equals and hashCode all use only that field, so two entries with the same timestamp
 * share a cache entry whatever their title, path, size or mimeType.
 */
package app.cachekey;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class DownloadTask implements Key {
    public long timestamp;
    public String title;
    public String path;
    public long size;
    public String mimeType;

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(timestamp).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DownloadTask.class != obj.getClass()) {
            return false;
        }
        DownloadTask other = (DownloadTask) obj;
        return timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp);
    }
}
