/*
 * Collects up to five recent entries in the order given, skipping entries that have no key.
 */
package app.iptv.player;

import java.util.ArrayList;

public final class RecentChannelHistory {
    public final ArrayList<RecentEntry> entries = new ArrayList();

    public final void addRecent(ArrayList<RecentEntry> list) {
        if (list.isEmpty()) {
            return;
        }
        for (RecentEntry recentEntry : list) {
            if (recentEntry == null || recentEntry.key == null || recentEntry.key.length() == 0) {
                continue;
            }
            // The cap is checked before each add, so with five entries held, later calls add
            // nothing. Existing entries are never replaced and duplicate keys are not checked.
            if (entries.size() >= 5) break;
            entries.add(recentEntry);
        }
    }

    public static final class RecentEntry {
        public final String key;
        public final String label;

        public RecentEntry(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }
}
