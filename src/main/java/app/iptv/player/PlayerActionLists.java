/*
 * Defines two fixed, read-only orderings of channel actions: a primary list of seven actions and a
 * secondary list of four. The lists keep the order of their arrays.
 */
package app.iptv.player;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlayerActionLists {
    public static final List<ChannelAction> primaryActions;
    public static final List<ChannelAction> secondaryActions;

    static {
        final ChannelAction[] primary = new ChannelAction[]{
                ChannelAction.MINI_PLAYER,
                ChannelAction.FILL_SCREEN,
                ChannelAction.MUTE,
                ChannelAction.CAST,
                ChannelAction.EQUALIZER,
                ChannelAction.SLEEP_TIMER,
                ChannelAction.BACKGROUND
        };
        // The wrapper makes the list read-only: add or set throws UnsupportedOperationException.
        primaryActions = Collections.unmodifiableList(Arrays.asList(primary));
        final ChannelAction[] secondary = new ChannelAction[]{
                ChannelAction.FAVORITE,
                ChannelAction.SHARE,
                ChannelAction.RENAME,
                ChannelAction.DELETE
        };
        secondaryActions = Collections.unmodifiableList(Arrays.asList(secondary));
    }

}
