package cache;

import com.music.models.AudioListType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

/**
 * Cache key for an audio list. Identity and digest both use only id and type.value, so two keys
 * differing only in sortOrder collide.
 */
public final class AudioListCacheKey implements Key {
    public final long id;

    @NonNull
    public final AudioListType type;

    @Nullable
    public final String sortOrder;

    public AudioListCacheKey(long id, @NonNull AudioListType type, @Nullable String sortOrder) {
        this.id = id;
        this.type = type;
        this.sortOrder = sortOrder;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example: id 42 of an ALBUM list (value 1) hashes the string "42_1"; sortOrder is not
        // included.
        String key = id + "_" + type.value;
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        // Compares the same "id_type" string that updateDiskCacheKey() digests, keeping equality consistent with
        // the digest.
        return o != null && getClass() == o.getClass() && Objects.equals(id + "_" + type.value,
                ((AudioListCacheKey) o).id + "_" + ((AudioListCacheKey) o).type.value);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(id + "_" + type.value);
    }
}
