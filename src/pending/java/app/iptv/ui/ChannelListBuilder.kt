/*
 * Reads the channels from the UI state on each call and passes their size to bidiLinkage.a, along
 * with key, type and content lambdas built from that list, the color, the focus manager and
 * onItemClick.
 */
package app.iptv.ui

import app.iptv.player.IptvPlayerUiState
import iptv.model.Channel

class ChannelListBuilder(val searchState: IptvPlayerUiState, val color: Long, val focusManager: s2.r3_2?, val onItemClick: (Channel) -> Unit) : (h0.c0_2) -> Unit {
    override fun invoke(bidiLinkage: h0.c0_2) {
        val items = searchState.channels
        val itemContent = c3.s2_2(1)
        val size = items.size
        bidiLinkage.a(size, ItemKeyLambda(itemContent, items), ItemTypeLambda(items), l1.m_2(802480018, ItemContentLambda(items, color, focusManager, onItemClick), true))
    }
}
