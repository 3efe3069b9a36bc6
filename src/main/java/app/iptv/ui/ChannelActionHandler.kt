/*
 * Handles a long-press menu choice: it always closes the menu by clearing its target channel, and
 * only rename or delete go on to raise a dialog request carrying the channel and the action.
 */
package app.iptv.ui

import androidx.compose.runtime.MutableState
import app.iptv.player.ChannelAction
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import iptv.model.Channel

/** Long-press action handler — clears the menu target and, for rename or delete, requests the matching dialog. */
internal class ChannelActionHandler(
    private val channelState: MutableState<Channel?>,
    private val actionState: MutableState<IptvPlayerActivity.ChannelDialogRequest?>,
) : (Channel, ChannelAction) -> Unit {

    override fun invoke(channel: Channel, action: ChannelAction) {
        channelState.value = null
        when (action) {
            // Any other action just closes the menu.
            ChannelAction.RENAME, ChannelAction.DELETE -> actionState.value = IptvPlayerActivity.ChannelDialogRequest(
                channel = channel,
                action = action,
            )
            else -> Unit
        }
    }
}
