/*
 * Maps an index to the channel there and returns itemContent's result; bad indexes throw.
 */
package app.iptv.ui

import iptv.model.Channel

class IndexedItemMapper(val itemContent: ChannelIdSelector, val items: List<Channel>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val channel = items[index]
        return itemContent(channel)
    }
}
