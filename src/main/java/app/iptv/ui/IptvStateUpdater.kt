/*
 * Applies a newly chosen tag to the IPTV UI state and rebuilds the shown channel list in the same
 * state write.
 */
package app.iptv.ui

import app.iptv.player.ChannelQuery as ChannelFilter
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity

/** Tag selector updater — applies the [ChannelFilter] tag and re-filters the displayed list. */
internal class IptvStateUpdater(
    private val activity: IptvPlayerActivity,
) : (ChannelFilter) -> Unit {

    override fun invoke(tag: ChannelFilter) {
        val viewModel = activity.viewModel
        val state = viewModel.uiState.value
        // Filtering starts again from allChannels rather than the current list and keeps the
        // current query, so a tag change never compounds an earlier filter result.
        viewModel.uiState.value = state.copy(
            selectedTag = tag,
            channels = viewModel.filterChannels(
                channels = state.allChannels,
                recentChannels = state.recentChannels,
                tag = tag,
                search = state.query,
            ),
        )
    }
}
