/*
 * Holds two ValueHolder slots, one for a channel list filter and one for an animated visibility
 * content, both starting at null.
 */
package app.state

import animation.AnimatedVisibilityContent
import filters.ChannelListFilter
import app.iptv.player.ValueHolder

class StateHolder {
    val states: ValueHolder<ChannelListFilter?> = ValueHolder(null)
    val listeners: ValueHolder<AnimatedVisibilityContent<ChannelListFilter?, Boolean>?> = ValueHolder(null)
}
