/*
 * Describes a local video whose thumbnail Glide should load and acts as its cache key, keyed only
 * by localPath; mimeType travels along but never affects caching or equality.
 */
package com.selsarel.common.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

public class LocalVideoThumbnailLoadParam implements Key {
    public String localPath;
    public String mimeType;

    public LocalVideoThumbnailLoadParam(String localPath, String mimeType) {
        this.localPath = localPath;
        this.mimeType = mimeType;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest diskCacheKey) {
        // String.valueOf turns a null path into the text "null", so a null path still yields a
        // digest instead of throwing.
        diskCacheKey.update(String.valueOf(localPath).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalVideoThumbnailLoadParam that = (LocalVideoThumbnailLoadParam) o;
        return TextUtils.equals(this.localPath, that.localPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(localPath);
    }
}
