/*
 * An immutable tab key. equals and hashCode use all four fields, so a tab equals the selected one
 * only when id, title, order and group all match. IptvPlayerViewModel.filterChannels reads
 * sortOrder to choose the recent list over all channels.
 */
package app.iptv.player;

import java.util.Objects;

/**
 * A channel list tab: all channels, recently played, favorites, or one group.
 */
public final class ChannelQuery {
    public enum ChannelSortOrder {
        ALL, RECENT, FAVORITES, GROUP
    }

    public final String id;
    public final String title;
    public final ChannelSortOrder sortOrder;
    public final String group;

    public ChannelQuery(String id, String title, ChannelSortOrder sortOrder, String group) {
        this.id = id;
        this.title = title;
        this.sortOrder = sortOrder;
        this.group = group;
    }

    public static ChannelQuery all() {
        return new ChannelQuery("all", "All", ChannelSortOrder.ALL, null);
    }

    /**
     * Each call builds a new instance, so compare the result with equals, not ==.
     */
    public static ChannelQuery defaultTag() {
        return all();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelQuery)) return false;
        ChannelQuery other = (ChannelQuery) o;
        return Objects.equals(id, other.id) && Objects.equals(title, other.title)
                && sortOrder == other.sortOrder && Objects.equals(group, other.group);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, sortOrder, group);
    }
}
