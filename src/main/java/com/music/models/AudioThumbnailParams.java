/*
 * Glide cache key for one track's thumbnail, identified only by the track path, which can be read
 * and replaced after construction.
 */
package com.music.models;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

public class AudioThumbnailParams implements Key {

    public String getTrackPath() {
        return trackPath;
    }

    public void setTrackPath(String trackPath) {
        this.trackPath = trackPath;
    }

    /**
     * 音乐唯一标识路径
     */
    private String trackPath;

    /**
     * Copies the path reference once, so a later setPath on the track does not reach this key.
     */
    public AudioThumbnailParams(MUTrack track) {
        trackPath = track.getPath();
    }

    public AudioThumbnailParams(String trackPath) {
        this.trackPath = trackPath;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A null path is digested like an empty path, so null and "" share a disk key even though
        // equals tells them apart.
        String path = trackPath == null ? "" : trackPath;
        messageDigest.update(path.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        AudioThumbnailParams that = (AudioThumbnailParams) object;
        return Objects.equals(trackPath, that.trackPath);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(trackPath);
    }
}
