package cache;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import tc.f_2;

/**
 * Cache key identified only by number; name and the inherited fields play no part in equality or
 * the digest.
 */
public final class LongCacheKey extends BaseItemRecord implements f_2 {
    public String name;

    public long number;

    @Override
    public final void b(@NonNull MessageDigest messageDigest) {
        // Uses the platform default charset, unlike the other keys which pass f_2.a.
        messageDigest.update(String.valueOf(number).getBytes());
    }

    @Override
    public final boolean equals(Object o) {
        return o != null && getClass() == o.getClass() && number == ((LongCacheKey) o).number;
    }

    @Override
    public final int hashCode() {
        return Long.valueOf(number).hashCode();
    }
}
