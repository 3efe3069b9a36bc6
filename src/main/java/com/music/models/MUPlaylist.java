/*
 * Playlist model adding an internal id and an int type code to MUItem.
 */
package com.music.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 歌单模型
 */
public class MUPlaylist extends MUItem {

    /**
     * 内部唯一id
     */
    private long mId;

    /**
     * A fresh object holds 0 here, which is PLAYLIST_TYPE_USER_CREATED rather than
     * PLAYLIST_TYPE_UNSET until setPlaylistType is called.
     */
    @PlaylistType
    private int mPlaylistType;

    public int getPlaylistType() {
        return mPlaylistType;
    }

    public void setPlaylistType(@PlaylistType int playlistType) {
        mPlaylistType = playlistType;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public static final int PLAYLIST_TYPE_USER_CREATED = 0;
    public static final int PLAYLIST_TYPE_MY_FAVORITES = 1;
    public static final int PLAYLIST_TYPE_RECENTLY_PLAYED = 2;
    public static final int PLAYLIST_TYPE_MOST_PLAYED = 3;
    public static final int PLAYLIST_TYPE_NEWLY_ADDED = 4;
    public static final int PLAYLIST_TYPE_UNSET = -1;

    /**
     * With SOURCE retention the annotation is dropped at compile time and only marks the int
     * values meant for the type field.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaylistType {

    }
}
