/*
 * Zero-argument click callback that passes the captured channel to onItemClick.
 */
package app.iptv.ui

import iptv.model.Channel

class ItemClickAction(private val onItemClick: (Channel) -> Unit, private val channel: Channel) : () -> Unit {
    override fun invoke() {
        onItemClick(channel)
    }
}
