/*
 * A Glide cache key backed by one string, with equals, hashCode and the digest all derived from
 * value.
 */
package cache;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class StringCacheKey implements Key {
    public String value;

    /**
     * The no-arg constructor leaves value null until it is assigned; the field is public and
     * mutable.
     */
    public StringCacheKey() {
    }

    public StringCacheKey(String value) {
        this.value = value;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A null value digests the same bytes as "", although equals treats null and "" as
        // different.
        String key = value != null ? value : "";
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        // The class check rules out equality with other Key types.
        return o != null && getClass() == o.getClass() && Objects.equals(value, ((StringCacheKey) o).value);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(value);
    }
}
