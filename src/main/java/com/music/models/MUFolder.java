package com.music.models;

import androidx.annotation.Nullable;

import com.welvelix.common.NumberStringOrderComparatorStringFetcher;

/**
 * Folder entry: a MediaStore bucket with its directory path; folders are ordered by title.
 */
public class MUFolder extends MUItem implements NumberStringOrderComparatorStringFetcher {
    private long bucketId;
    private String path;

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    @Nullable
    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getComparingString() {
        return getTitle();
    }
}
