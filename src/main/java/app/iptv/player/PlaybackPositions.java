/*
 * Keeps playback positions keyed by channel id, in insertion order. parse fills the map through
 * setPosition, so parsed entries and direct updates pass the same rules: ids must be nonzero and
 * positions positive.
 */
package app.iptv.player;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;

public final class PlaybackPositions {
    public final LinkedHashMap<Long, Long> positions = new LinkedHashMap();

    // Parses entries of the form "id:position" separated by commas.
    @NonNull
    public static PlaybackPositions parse(String value) {
        PlaybackPositions playbackPositions = new PlaybackPositions();
        if (value != null) {
            if (value.length() == 0) {
                return playbackPositions;
            }
            for (String entry : value.split(",")) {
                int separatorIndex;
                // Entries need text on both sides of the first colon, so ":5" and "7:" are
                // skipped, and "7:1:2" fails at parseLong and is dropped.
                if (entry == null || (separatorIndex = entry.indexOf(58)) <= 0 || separatorIndex >= entry.length() - 1) continue;
                try {
                    // A bad number drops only its own entry: "1:500,x:3,2:0" stores just 1→500.
                    playbackPositions.setPosition(Long.parseLong(entry.substring(0, separatorIndex)), Long.parseLong(entry.substring(separatorIndex + 1)));
                }
                catch (NumberFormatException ignored) {}
            }
        }
        return playbackPositions;
    }

    public final void setPosition(long id, long position) {
        // Id 0 is never stored.
        if (id == 0L) {
            return;
        }
        // A zero or negative position clears the id, so a later "5:0" removes an earlier "5:100".
        if (position <= 0L) {
            positions.remove(Long.valueOf(id));
            return;
        }
        positions.put(Long.valueOf(id), position);
    }

}
