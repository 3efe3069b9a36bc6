/*
 * Holds an artist id and a child album count as plain mutable fields on top of MUItem; no setter
 * checks either value.
 */
package com.music.models;

public class MUArtist extends MUItem{
    private long artistId;
    private int childAlbumCount;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public int getChildAlbumCount() {
        return childAlbumCount;
    }

    public void setChildAlbumCount(int childAlbumCount) {
        this.childAlbumCount = childAlbumCount;
    }
}
