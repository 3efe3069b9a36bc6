/*
 * Binds one channel to a callback, giving a no-argument click action.
 */
package app.iptv.ui

import iptv.model.Channel

class ArgBoundClick(val callback: (Channel) -> Unit, val item: Channel) : Function0<Unit> {
    override fun invoke() {
        callback(item)
    }
}
