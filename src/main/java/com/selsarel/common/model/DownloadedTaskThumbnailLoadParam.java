/*
 * Carries what is needed to load a downloaded task's thumbnail and serves as a Glide cache key.
 * Identity rests on taskId alone: the disk cache digest, equals and hashCode ignore the MIME type,
 * paths, URL and begin time, so two params for the same task share one cached thumbnail.
 */
package com.selsarel.common.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

public class DownloadedTaskThumbnailLoadParam implements Key {
    public long taskId;
    public String mimeType;
    public String localPath;
    public String thumbnailUrl;
    public long beginTime;

    public DownloadedTaskThumbnailLoadParam(long taskId, String mimeType, String localPath, String thumbnailUrl, long beginTime) {
        this.taskId = taskId;
        this.mimeType = mimeType;
        this.localPath = localPath;
        this.thumbnailUrl = thumbnailUrl;
        this.beginTime = beginTime;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest diskCacheKey) {
        // The id is hashed as its decimal text, so task 42 adds the bytes of "42" in Glide's
        // Key.CHARSET.
        diskCacheKey.update(String.valueOf(taskId).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DownloadedTaskThumbnailLoadParam that = (DownloadedTaskThumbnailLoadParam) o;
        return this.taskId == that.taskId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskId);
    }
}
