/*
 * Starts playback of a chosen channel through the activity's view model.
 */
package app.iptv.ui

import iptv.model.Channel
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity

class ChannelSelectAction(
    private val activity: IptvPlayerActivity,
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) {
        activity.viewModel.playChannel(channel)
    }
}
