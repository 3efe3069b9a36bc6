/*
 * Adapts a list of URI records to the video play adapter contract, reading the name, headers,
 * thumbnail and extras directly from each record. The list is kept by reference and can be
 * replaced with setData; positions index into whichever list is current. Positions are not
 * range-checked, so callers must stay within 0 to getCount() - 1.
 */
package com.welvelix.thvideoplayer.model.dataadapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.thvideoplayer.model.UriData;

import java.util.List;

public class UriVideoPlayAdapter implements VideoPlayAdapter {

    private List<UriData> mUriDataList;
    private boolean mIsClosed;

    public UriVideoPlayAdapter(List<UriData> uriList) {
        this.mUriDataList = uriList;
        this.mIsClosed = false;
    }

    /**
     * Replaces the list outright and leaves the closed flag untouched; existing positions then
     * refer to the new list.
     */
    public void setData(List<UriData> uriList) {
        this.mUriDataList = uriList;
    }

    public List<UriData> getData() {
        return mUriDataList;
    }

    @Override
    public int getCount() {
        return mUriDataList.size();
    }

    @Override
    public boolean isAudio(int position) {
        String path = String.valueOf(mUriDataList.get(position).uri);
        if (path.startsWith("file://")) {
            String name = FileUtils.getFileNameFromUrl(path);
            String mimeType = FileUtils.getMimeType(name);
            return MimeTypeUtils.isAudio(mimeType);
        } else {
            return false;
        }
    }

    @Override
    public Uri getUri(int position) {
        return mUriDataList.get(position).uri;
    }

    @Override
    public String getHeaderJson(int position) {
        return mUriDataList.get(position).getHeaderJson();
    }

    @Override
    public String getName(int position) {
        UriData uriData = mUriDataList.get(position);
        // An explicit record name takes priority; otherwise the display name is resolved from the
        // URI, and a null result becomes an empty string.
        if (!TextUtils.isEmpty(uriData.name)) {
            return uriData.name;
        } else {
            Uri uri = getUri(position);
            String name = AndroidUtils.getDisplayName(AppContext.get(), uri);
            return name == null ? "" : name;
        }
    }

    @Nullable
    @Override
    public String getThumbnailUrl(int position) {
        UriData uriData = mUriDataList.get(position);
        // An empty thumbnail string is normalized to null.
        if (!TextUtils.isEmpty(uriData.getThumbnailUrl())) {
            return uriData.getThumbnailUrl();
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public Bundle getExtraBundle(int position) {
        return mUriDataList.get(position).extras;
    }

    @Override
    public String getVideoKey(int position) {
        // The key is the URI's path component, so URIs with the same path but a different host or
        // query share a key.
        return mUriDataList.get(position).uri.getPath();
    }

    @Override
    public void close() {
        mIsClosed = true;
    }

    @Override
    public boolean isClosed() {
        return mIsClosed;
    }

    @Override
    public long getId(int position) {
        return 0;
    }
}
