/*
 * Glide cache key over the pair of version and tag, used the same way by the disk digest, equals
 * and hashCode, so both fields must match for a cache hit.
 */
package app.cachekey;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class MediaItem implements Key {
    public final long version;
    @Nullable
    public final String tag;

    public MediaItem(long version, @Nullable String tag) {
        this.version = version;
        this.tag = tag;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Joins the fields with a colon: version 3 and tag "a" give "3:a", and a null tag is
        // written as the text "null", giving "3:null".
        String cacheKey = version + ":" + tag;
        messageDigest.update(cacheKey.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MediaItem.class != obj.getClass()) {
            return false;
        }
        MediaItem other = (MediaItem) obj;
        return version == other.version && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, tag);
    }
}
