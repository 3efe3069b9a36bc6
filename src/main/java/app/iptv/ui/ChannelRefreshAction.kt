/*
 * Deletes the requested channel and closes the channel dialog, as a no-argument callback the
 * dialog invokes.
 */
package app.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.iptv.player.DeleteChannelAction
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity.ChannelDialogRequest
import kotlinx.coroutines.launch

class ChannelRefreshAction(
    private val activity: IptvPlayerActivity,
    private val channelInfo: ChannelDialogRequest,
    private val dialogState: MutableState<ChannelDialogRequest?>,
) : () -> Unit {
    override fun invoke() {
        val viewModel = activity.viewModel
        // The delete runs asynchronously in the view model's scope, so the dialog closes at once
        // without waiting for it.
        viewModel.viewModelScope.launch { DeleteChannelAction(viewModel, channelInfo.channel).run() }
        dialogState.value = null
    }
}
