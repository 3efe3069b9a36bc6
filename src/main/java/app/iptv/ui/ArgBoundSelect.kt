/*
 * Binds one channel to a callback, giving a no-argument select action.
 */
package app.iptv.ui

import iptv.model.Channel

class ArgBoundSelect(val callback: (Channel) -> Unit, val item: Channel) : Function0<Unit> {
    override fun invoke() {
        callback(item)
    }
}
