/*
 * A Glide key that combines an inner signature with an int version. The same signature under a
 * different version gives a different cache key and a different digest.
 */
package app.keys;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

public final class VersionedSignature implements Key {

	public final int version;
	public final Key signature;

	/**
	 * The signature must not be null, because updateDiskCacheKey and equals dereference it.
	 */
	public VersionedSignature(int version, Key signature) {

		this.version = version;
		this.signature = signature;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest digest) {

		signature.updateDiskCacheKey(digest);
		// The version is appended after the signature's bytes as four big-endian bytes; for
		// example, version 1 adds 00 00 00 01.
		digest.update(ByteBuffer.allocate(4).putInt(version).array());
	}

	@Override
	public boolean equals(Object o) {

		if (!(o instanceof VersionedSignature)) {

			return false;
		}

		VersionedSignature that = (VersionedSignature) o;

		return version == that.version && signature.equals(that.signature);
	}

	@Override
	public int hashCode() {

		// The hash mixes both the signature and the version, consistent with equals comparing
		// both.
		return Util.hashCode(signature, version);
	}
}
