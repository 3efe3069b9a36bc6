package iptv.model;

/**
 * An imported IPTV playlist (row of iptv_playlist), or the synthetic favorites list with id -1.
 */
public class Playlist {
    public long id;
    public String name;
    public String sourceType;
    public String sourceUri;
    public String metadataJson;
    public boolean isFavorite;
    public boolean isDeleted;
    public int channelCount;
    public long createTimeUtc;
    public long updateTimeUtc;
    public boolean isFavorites;
    public int favoriteCount;
}
