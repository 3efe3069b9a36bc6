/*
 * Serves a fixed list of image files through the video play adapter contract. The list is copied
 * at construction. Each position lookup is bounds-checked and returns null or an empty string when
 * out of range. Alongside the contract, it keeps a per-position rotation in 90-degree steps and a
 * single highlighted path, both held only in memory.
 */
package com.welvelix.thvideoplayer.model.dataadapter;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastImageAdapter implements VideoPlayAdapter {

    private final List<FileInfo> mImageInfos;
    /**
     * Rotation in degrees, keyed by list position; a position that was never rotated has no entry
     * and reads as 0.
     */
    private final Map<Integer, Integer> mRotation = new HashMap<>();
    private boolean mIsClosed = false;
    private String mHighlight = "";

    public CastImageAdapter(List<FileInfo> infos) {
        if (infos == null) {
            throw new IllegalArgumentException("Image infos list cannot be null");
        }
        // Copies the list, so later changes to the caller's list cannot shift positions here.
        mImageInfos = new ArrayList<>(infos);
    }

    @Override
    public int getCount() {
        return mImageInfos.size();
    }

    @Override
    public Uri getUri(int position) {
        if (position >= 0 && position < mImageInfos.size()) {
            FileInfo imageInfo = mImageInfos.get(position);
            if (imageInfo != null) {
                File file = imageInfo.file;
                // Only a file that exists yields a URI; a missing file returns null, the same as
                // an out-of-range position.
                if (file != null && file.exists()) {
                    return Uri.fromFile(imageInfo.file);
                }
            }
        }

        return null;
    }

    @Override
    public String getHeaderJson(int position) {
        return "";
    }

    @Override
    public String getName(int position) {
        if (position >= 0 && position < mImageInfos.size()) {
            FileInfo imageInfo = mImageInfos.get(position);
            return imageInfo != null ? imageInfo.getName() : "";
        }

        return "";
    }

    @Override
    public boolean isAudio(int position) {
       return false;
    }

    @Override
    public boolean isClosed() {
        return mIsClosed;
    }

    @Override
    public long getId(int position) {
        // Always 0, whatever the position.
        return 0;
    }

    @Override
    public String getVideoKey(int position) {
        if (position >= 0 && position < mImageInfos.size()) {
            FileInfo imageInfo = mImageInfos.get(position);
            // The file path serves as the video key.
            return imageInfo != null ? imageInfo.getPath() : "";
        }
        return "";
    }

    @Override
    public void close() {
        mIsClosed = true;
    }

    public int getRotation(int position) {
        Integer rotation = mRotation.getOrDefault(position, 0);
        if (rotation == null) {
            return 0;
        }
        return rotation;
    }

    public int addRotation(int position) {
        int offset = 90;

        // The first call stores 90, and later calls add 90 modulo 360; for example, a position at
        // 270 goes to 0 on the next call.
        mRotation.merge(position, offset, (oldValue, value) -> (oldValue + value) % 360);
        return getRotation(position);
    }

    public void setHighlighted(String filePath) {
        mHighlight = filePath;
    }

    public String getHighlighted() {
        return mHighlight;
    }

    public boolean isHighlighted(String filePath) {
        // A null highlight never matches, and the match is exact string equality.
        return mHighlight != null && mHighlight.equals(filePath);
    }

    @Nullable
    public FileInfo getFileInfo(int position) {
        if (position >= 0 && position < mImageInfos.size()) {
            return mImageInfos.get(position);
        }
        return null;
    }

    public List<FileInfo> getFileInfos() {
        // Returns a copy, so callers cannot reorder the adapter's positions.
        return new ArrayList<>(mImageInfos);
    }

    @Nullable
    @Override
    public String getThumbnailUrl(int position) {
        return null;
    }

    @Nullable
    @Override
    public Bundle getExtraBundle(int position) {
        return null;
    }
}
