/*
 * Describes a remote video for thumbnail loading and doubles as a Glide cache key built from
 * videoUrl only. The header string, referer list and isM3u8 flag ride along for the loader, but
 * two params with the same URL and different headers count as the same key.
 */
package com.selsarel.common.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

public class RemoteVideoThumbnailLoadParam implements Key {
    public String videoUrl;
    public String requestHeaderStr;
    public String refererListStr;
    public boolean isM3u8;

    public RemoteVideoThumbnailLoadParam(String videoUrl, String requestHeaderStr, String refererListStr, boolean isM3u8) {
        this.videoUrl = videoUrl;
        this.requestHeaderStr = requestHeaderStr;
        this.refererListStr = refererListStr;
        this.isM3u8 = isM3u8;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest diskCacheKey) {
        // A null URL adds nothing to the digest, so every null-URL param gets the same disk key,
        // matching equals, which also treats two null URLs as equal.
        if (videoUrl != null) {
            diskCacheKey.update(videoUrl.getBytes(CHARSET));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoteVideoThumbnailLoadParam that = (RemoteVideoThumbnailLoadParam) o;
        return Objects.equals(this.videoUrl, that.videoUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(videoUrl);
    }
}
