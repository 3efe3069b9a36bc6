/*
 * A Glide key that wraps any non-null object. Equality and hash follow the wrapped object, and the
 * disk-cache digest is fed with the bytes of its toString.
 */
package app.keys;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

public final class StringKey implements Key {

	public final Object object;

	public StringKey(@NonNull Object object) {

		// Rejecting null here means equals, hashCode and updateDiskCacheKey never see null.
		Preconditions.checkNotNull(object, "Argument must not be null");
		this.object = object;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

		// CHARSET comes from Key. Two objects with the same toString produce the same digest even
		// when equals says they differ.
		messageDigest.update(object.toString().getBytes(CHARSET));
	}

	@Override
	public boolean equals(Object o) {

		if (!(o instanceof StringKey)) {

			return false;
		}

		StringKey other = (StringKey) o;
		return object.equals(other.object);
	}

	@Override
	public int hashCode() {

		return object.hashCode();
	}

	@Override
	public String toString() {
		return "ObjectKey{"
			   + "object=" + object
			   + '}';
	}
}
