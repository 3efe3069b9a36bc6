/*
 * Coroutine effect that acts only for ChannelAction.RENAME: it passes editState to a0_2.a and then
 * shows sheet if one was given. Every other action does nothing.
 */
package app.iptv.ui

import app.iptv.player.ChannelAction
import kotlinx.coroutines.CoroutineScope
import s2.r3_2
import w1.a0_2

class ChannelEditSheetCoroutine(
    private val action: ChannelAction,
    private val editState: a0_2,
    private val sheet: r3_2?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (action == ChannelAction.RENAME) {
            a0_2.a(editState)
            sheet?.show()
        }
    }
}
