/*
 * Mutable description of one media entry: an id, an optional Uri, a name, an audio flag, and an
 * optional thumbnail URL, header JSON string and extra Bundle. The extra Bundle also holds the
 * flags that isOnlinePlayback reads.
 */
package com.welvelix.thvideoplayer.model;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class MediaItemData {
    @Nullable
    private Uri uri;
    private long id;
    private String name;
    private boolean isAudio;
    private String thumbnailUrl;
    private Bundle extraBundle;
    private String headerJson;

    /**
     * This short form leaves thumbnailUrl, headerJson and extraBundle null.
     */
    public MediaItemData(long id, @Nullable Uri uri, String name, boolean isAudio) {
        this.id = id;
        this.uri = uri;
        this.name = name;
        this.isAudio = isAudio;
    }

    public MediaItemData(long id, @Nullable Uri uri, String name, boolean isAudio,
                         String thumbnailUrl, String headerJson, Bundle extraBundle) {
        // Calls the short constructor first, so the four core fields are set in one place.
        this(id, uri, name, isAudio);
        this.thumbnailUrl = thumbnailUrl;
        this.headerJson = headerJson;
        this.extraBundle = extraBundle;
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    public void setUri(@Nullable Uri uri) {
        this.uri = uri;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public String getHeaderJson() {
        return headerJson;
    }

    public void setHeaderJson(String headerJson) {
        this.headerJson = headerJson;
    }

    public boolean isOnlinePlayback() {
        // An item with no Bundle is treated as not online.
        if (this.extraBundle == null) {
            return false;
        }
        // Either key set to true marks the item as online; a key that is missing or holds a
        // non-boolean value reads as false. For example, is_online=true alone returns true.
        return this.extraBundle.getBoolean("th_vp_online_playback", false)
                || this.extraBundle.getBoolean("is_online", false);
    }
}
