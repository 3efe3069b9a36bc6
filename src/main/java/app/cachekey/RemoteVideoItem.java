/*
 * Glide cache key identified by name only. filePath, format and rotated are held but ignored by
 * the digest, equals and hashCode, so two items with the same name hit the same entry.
 */
package app.cachekey;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class RemoteVideoItem implements Key {
    public final String name;
    public final String filePath;
    public final String format;
    public final boolean rotated;

    public RemoteVideoItem(String name, String filePath, String format, boolean rotated) {
        this.name = name;
        this.filePath = filePath;
        this.format = format;
        this.rotated = rotated;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A null name adds no bytes to the digest, and equals likewise treats two null-named keys
        // as equal, since Objects.equals matches null with null.
        if (name != null) {
            messageDigest.update(name.getBytes(Key.CHARSET));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RemoteVideoItem.class != obj.getClass()) {
            return false;
        }
        RemoteVideoItem other = (RemoteVideoItem) obj;
        return Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
