/*
 * Builds the category list for the channel browser and filters channels by a chosen category and
 * search text. buildCategories emits the fixed entries first (all, then optional recent and
 * favorites), followed by one GROUP query per distinct group name. filterChannels splits group
 * titles with the same splitGroups, so a channel titled "News; Sports" shows up under both group
 * categories.
 */
package app.iptv.player;

import androidx.annotation.NonNull;

import iptv.model.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ChannelGroups {
    @NonNull
    public static ArrayList<ChannelQuery> buildCategories(List<Channel> channels, boolean hasRecent, boolean hasFavorites, boolean hideFavoritesSection) {
        ArrayList<ChannelQuery> result = new ArrayList<>();
        result.add(ChannelQuery.all());
        if (hasRecent) {
            result.add(new ChannelQuery("recent", "Recently played", ChannelQuery.ChannelSortOrder.RECENT, null));
        }
        // The favorites entry appears only when favorites exist and the section is not hidden.
        if (hasFavorites && !hideFavoritesSection) {
            result.add(new ChannelQuery("favorites", "Favorites", ChannelQuery.ChannelSortOrder.FAVORITES, null));
        }
        // The LinkedHashSet merges group names repeated across channels; hidden and blocked
        // channels add no groups.
        Set<String> groups = new LinkedHashSet<>();
        for (Channel channel : channels) {
            if (channel != null && !channel.hidden && !channel.blocked && channel.groupTitle != null && channel.groupTitle.length() != 0) {
                groups.addAll(splitGroups(channel.groupTitle));
            }
        }
        ArrayList<String> sortedGroups = new ArrayList<>(groups);
        // Case-insensitive sort: "b", "A", "C" order as A, b, C. Names differing only in case stay
        // separate, since the set is case-sensitive.
        Collections.sort(sortedGroups, String.CASE_INSENSITIVE_ORDER);
        for (String group : sortedGroups) {
            // The "group:" prefix keeps group ids apart from the fixed "all", "recent" and
            // "favorites" ids.
            result.add(new ChannelQuery("group:" + group, group, ChannelQuery.ChannelSortOrder.GROUP, group));
        }
        return result;
    }

    @NonNull
    public static ArrayList<Channel> filterChannels(List<Channel> channels, ChannelQuery filter, String searchQuery, boolean showHidden) {
        ArrayList<Channel> result = new ArrayList<>();
        if (channels == null) {
            return result;
        }
        // A null filter behaves like ALL; ALL and RECENT apply no category test in this method.
        ChannelQuery.ChannelSortOrder sortOrder = filter != null ? filter.sortOrder : ChannelQuery.ChannelSortOrder.ALL;
        // The search text is normalised once; matching is a case-insensitive substring test on the
        // lowercased name.
        String normalizedSearch = searchQuery != null ? searchQuery.trim().toLowerCase(Locale.US) : "";
        for (Channel channel : channels) {
            if (channel == null || channel.hidden || channel.blocked) {
                continue;
            }
            // When showHidden is true, only favorite channels pass, whatever the category.
            if (showHidden && !channel.isFavorite) {
                continue;
            }
            if (sortOrder == ChannelQuery.ChannelSortOrder.FAVORITES && !channel.isFavorite) {
                continue;
            }
            if (sortOrder == ChannelQuery.ChannelSortOrder.GROUP) {
                Set<String> channelGroups = splitGroups(channel.groupTitle);
                // Exact, case-sensitive match against the trimmed split names; filter is non-null
                // here because sortOrder came from it.
                if (!channelGroups.contains(filter.group)) {
                    continue;
                }
            }
            if (normalizedSearch != null && normalizedSearch.length() != 0) {
                // A channel without a name never matches a non-empty search.
                String name = channel.name != null ? channel.name.toLowerCase(Locale.US) : "";
                if (!name.contains(normalizedSearch)) {
                    continue;
                }
            }
            result.add(channel);
        }
        return result;
    }

    @NonNull
    public static LinkedHashSet<String> splitGroups(String groupTitle) {
        LinkedHashSet<String> groups = new LinkedHashSet<>();
        if (groupTitle == null || groupTitle.length() == 0) {
            return groups;
        }
        // Example: " A ; ;B" gives {A, B} in first-seen order, with empty parts dropped.
        String[] parts = groupTitle.split(";");
        for (String part : parts) {
            String group = part.trim();
            if (group != null && group.length() != 0) {
                groups.add(group);
            }
        }
        return groups;
    }
}
