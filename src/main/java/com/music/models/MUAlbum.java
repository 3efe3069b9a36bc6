package com.music.models;

/**
 * Album entry with its MediaStore album id and artist.
 */
public class MUAlbum extends MUItem {
    private long albumId;
    private String artist;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
