/*
 * A Glide key that contributes no bytes to the disk-cache digest. Because equals is not
 * overridden, only the same instance compares equal.
 */
package app.keys;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

	public static final EmptySignature INSTANCE = new EmptySignature();

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

		// Do nothing.
	}

	@Override
	public @NonNull String toString() {
		return "EmptySignature";
	}
}
