/*
 * Glide cache key for the thumbnail of a music list, built from the list id and the value of its
 * type. The optional name is kept for callers but left out of equality, hashing and the disk key,
 * so two lists that differ only in name share one cached thumbnail.
 */
package com.music.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * 音乐列表Thumbnail缓存参数
 * 缓存的key由id和列表类型组成
 */
public class AudioListThumbnailParams implements Key {

    /**
     * 音乐列表名称
     */
    private final String mName;

    /**
     * 音乐列表的id
     */
    private final long mId;

    /**
     * 音乐列表的类型
     */
    private final AudioListType mType;

    public AudioListThumbnailParams(long id, @NonNull AudioListType type) {
        this(id, type, null);
    }

    /**
     * type must not be null, because every key method calls getValue on it.
     */
    public AudioListThumbnailParams(long id,
                                    @NonNull AudioListType type,
                                    @Nullable String name) {
        mId = id;
        mType = type;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public long getId() {
        return mId;
    }

    public AudioListType getType() {
        return mType;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Digests the text id, an underscore, then the type value in Key.CHARSET; for id 42 the
        // bytes are "42_" followed by the type's value.
        messageDigest.update((mId + "_" + mType.getValue()).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object object) {
        // The getClass check means an instance of a subclass never equals one of this class.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        AudioListThumbnailParams that = (AudioListThumbnailParams) object;
        return Objects.equals(mId + "_" + mType.getValue(),
                that.mId + "_" + that.mType.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mId + "_" + mType.getValue());
    }
}
