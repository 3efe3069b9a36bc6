package app.media;

/**
 * One web page entry of the browser home (online recommendation, bookmark shortcut): the row of
 * its table plus the flags the home grid draws it by.
 */
public class HistoryEntry {
    public long id;
    public String url;
    public String title;
    public String name;
    public String favIconUrl;
    public String screenshotName;
    public String mimeType;
    public long createTimeUtc;
    public long lastVisitTimeUtc;
    public long visitCount;
    public long visitTime;
    public long timestamp;
    public long orderId;
    public long size;
    public int duration;
    /** A bundled icon drawn instead of the favicon; 0 for none. */
    public int iconResId;
    /** The "add" tile at the end of the grid, not a page. */
    public boolean isAddItem;
    /** An entry the presenter handles itself instead of opening a page. */
    public boolean isSpecial;
    public boolean isFavorite;
    /** A built-in entry that can't be edited or removed. */
    public boolean readOnly;
}
