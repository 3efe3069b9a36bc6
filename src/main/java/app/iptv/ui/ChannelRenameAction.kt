/*
 * Renames the requested channel to the entered text and closes the channel dialog.
 */
package app.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.iptv.player.RenameChannelTask
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity.ChannelDialogRequest
import kotlinx.coroutines.launch

class ChannelRenameAction(
    private val activity: IptvPlayerActivity,
    private val channelInfo: ChannelDialogRequest,
    private val dialogState: MutableState<ChannelDialogRequest?>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        val viewModel = activity.viewModel
        val channel = channelInfo.channel
        // Trimming means input such as "  News " is saved as "News", and whitespace-only input
        // becomes empty and is skipped.
        val title = name.trim()
        // Blank names are ignored, the dialog still closes
        if (title.isNotEmpty()) {
            // The rename runs asynchronously in the view model's scope, so the dialog closes
            // without waiting for it.
            viewModel.viewModelScope.launch { RenameChannelTask(viewModel, channel, title).run() }
        }
        dialogState.value = null
    }
}
