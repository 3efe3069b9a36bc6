/*
 * A Glide cache key identified only by number, which also carries record fields.
 */
package cache;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class LongCacheKey extends BaseItemRecord implements Key {
    public String name;

    public long number;

    public String album;

    public int songCount;

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the platform default charset, unlike the other keys which pass Key.CHARSET.
        messageDigest.update(String.valueOf(number).getBytes());
    }

    /**
     * name, album, songCount and the inherited fields are ignored, so two records with the same
     * number are equal and share a cache entry.
     */
    @Override
    public final boolean equals(Object o) {
        return o != null && getClass() == o.getClass() && number == ((LongCacheKey) o).number;
    }

    @Override
    public final int hashCode() {
        // Stays consistent with equals and with the digest, which also use only number.
        return Long.valueOf(number).hashCode();
    }
}
