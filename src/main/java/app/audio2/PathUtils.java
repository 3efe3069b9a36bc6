package app.audio2;

import androidx.annotation.Nullable;

/** @noinspection JavadocDeclaration*/
public final class PathUtils {

    /**
     * Groups one MediaStore row's bucket id, display name and file path; name and path may be
     * null.
     */
    public static final class BucketInfo {
		public final long bucketId;
        @Nullable public final String bucketName;
		@Nullable public final String bucketPath;

		public BucketInfo(long bucketId, @Nullable String bucketName, @Nullable String bucketPath) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.bucketPath = bucketPath;
        }
    }

    /**
     * 1. "" -> null
     * 2. "/storage/" -> "/storage"
     * 3. "/storage///" -> "/storage"
     * @return null if path == null or path is empty, otherwise the path without trailing "/" (a lone "/" is kept)
     */
    @Nullable
    public static String normalizePath(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }

        // The length check keeps a lone "/" as it is, so "///" becomes "/" rather than an empty
        // string.
        while (path.length() > 1 && path.endsWith("/")) {
//            remove the trailing "/"
            path = path.substring(0, path.length() - 1);
        }
        // Only an empty result maps to null, matching the early return for empty input.
        return path.isEmpty() ? null : path;
    }
}
