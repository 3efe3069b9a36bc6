/*
 * Actions offered by a music list item's option bar, made Parcelable so they can be written to a
 * Parcel. Each constant is written as its ordinal and read back by indexing values().
 */
package com.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 音乐列表项操作栏所支持的事件
 */
public enum AudioOption implements Parcelable {
    /**
     * 作为下一首插入播放
     */
    PLAY_NEXT,
    /**
     * 添加到当前播放队列
     */
    ADD_TO_QUEUE,
    /**
     * 添加到喜欢
     */
    ADD_TO_FAVORITES,
    /**
     * 从喜欢中移除
     */
    REMOVE_FROM_FAVORITES,
    /**
     * 添加到播放列表
     */
    ADD_TO_PLAYLIST,

    SHARE,
    /**
     * 重命名
     */
    RENAME,
    /**
     * 删除
     */
    DELETE,

    /**
     * 从播放列表移除
     */
    REMOVE,

    /**
     * 详情
     */
    DETAIL;

    /**
     * Reading depends on ordinals, so reordering, inserting or removing constants changes which
     * action a stored int maps to; an int outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public static final Creator<AudioOption> CREATOR = new Creator<AudioOption>() {
        @Override
        public AudioOption createFromParcel(Parcel in) {
            int ordinal = in.readInt();
            return values()[ordinal];
        }

        @Override
        public AudioOption[] newArray(int size) {
            return new AudioOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
