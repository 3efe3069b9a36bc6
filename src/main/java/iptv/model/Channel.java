package iptv.model;

/**
 * One channel of an IPTV playlist, as parsed from M3U and stored in the iptv_channel table.
 */
public class Channel {
    public long id;
    public long playlistId;
    public String name;
    public String title;
    public String url;
    public String logoUrl;
    public String groupTitle;
    public String originalName;
    public String headersJson;
    public String metadataJson;
    public int sortOrder;
    public boolean isDeleted;
    public boolean isUserDeleted;
    public boolean isFavorite;
    public boolean hidden;
    public boolean blocked;
    public long createTimeUtc;
    public long updateTimeUtc;
    public long lastPlayedTimeUtc;
}
