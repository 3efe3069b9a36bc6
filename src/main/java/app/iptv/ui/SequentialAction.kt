/*
 * Runs a no-argument callback, then a channel callback, always in that order.
 */
package app.iptv.ui

import iptv.model.Channel

class SequentialAction(
    private val first: () -> Unit,
    private val second: (Channel) -> Unit,
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) {
        first()
        second(channel)
    }
}
