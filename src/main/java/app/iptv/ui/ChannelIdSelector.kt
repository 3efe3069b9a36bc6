/*
 * Maps a channel to its id, for use as a key selector.
 */
package app.iptv.ui

import iptv.model.Channel

class ChannelIdSelector : (Channel) -> Long {
    override operator fun invoke(channel: Channel): Long = channel.id
}
