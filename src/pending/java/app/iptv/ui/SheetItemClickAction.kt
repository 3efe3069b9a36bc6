/*
 * Click handler that calls dialog.a() when dialog is non-null and then passes channel to
 * onItemClick, always in that order.
 */
package app.iptv.ui

import iptv.model.Channel
import s2.r3_2

class SheetItemClickAction(
    private val dialog: r3_2?,
    private val onItemClick: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() {
        dialog?.a()
        onItemClick(channel)
    }
}
