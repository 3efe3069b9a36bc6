/*
 * Wraps a channel callback and one channel as a no-argument action.
 */
package app.iptv.ui

import iptv.model.Channel

class ArgBoundAction(val callback: (Channel) -> Unit, val item: Channel) : Function0<Unit> {
    override fun invoke() {
        callback(item)
    }
}
