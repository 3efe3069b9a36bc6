/*
 * Glide cache key built from text alone; alias is stored but plays no part in the disk digest,
 * equality or hash.
 */
package app.cachekey;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class LocalMediaItem implements Key {
    public final String text;
    public final String alias;

    public LocalMediaItem(String text, String alias) {
        this.text = text;
        this.alias = alias;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // String.valueOf turns a null text into the four characters "null", so a null text and the
        // literal text "null" share a disk key, while equals (via TextUtils.equals) still tells
        // them apart.
        messageDigest.update(String.valueOf(text).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || LocalMediaItem.class != obj.getClass()) {
            return false;
        }
        LocalMediaItem other = (LocalMediaItem) obj;
        return TextUtils.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }
}
