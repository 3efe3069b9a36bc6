package app.iptv.ui

import androidx.compose.runtime.MutableState
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import iptv.model.Channel

/** Channel selection action — clears the flag and the query, then plays the selected channel. */
internal class ChannelSelectAction2(
    private val activity: IptvPlayerActivity,
    private val flagState: MutableState<Boolean>,
) : (Channel) -> Unit {

    override fun invoke(channel: Channel) {
        // Same reset as ResetQueryAction; it runs before playback of the picked channel starts.
        flagState.value = false
        activity.viewModel.setSearchQuery("")
        activity.viewModel.playChannel(channel)
    }
}
