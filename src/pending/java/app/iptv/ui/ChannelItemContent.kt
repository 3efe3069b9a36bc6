package app.iptv.ui

import androidx.compose.runtime.Composer
import app.iptv.player.IptvPlayerUiState
import app.iptv.player.PlaybackState2
import my.Channel

/**
 * Content of one channel row; the play, remove and move callbacks are each bound to this row's
 * channel.
 */
class ChannelItemContent(val items: List<Channel>, val searchState: IptvPlayerUiState, val loadState: PlaybackState2, val onPlay: (Channel) -> Unit, val onRemove: (Channel) -> Unit, val onMove: (Channel) -> Unit) : Function4<h0.d_2, Int, Composer, Int, Unit> {
    override fun invoke(scope: h0.d_2, index: Int, composer: Composer, flags: Int) {
        var changedFlags = if ((flags and 6) == 0) {
            (if (composer.p(scope)) 4 else 2) or flags
        } else {
            flags
        }
        // If the caller did not supply the index's state, it is compared here: 32 means changed,
        // 16 means unchanged.
        if ((flags and 48) == 0) {
            changedFlags = changedFlags or (if (composer.t(index)) 32 else 16)
        }
        var isAtThisIndex = true
        // 146 means every parameter is unchanged, which lets the row be skipped.
        if (composer.D(changedFlags and 1, (changedFlags and 147) != 146)) {
            val item = items[index]
            composer.q(-1347174075)
            val currentChannel = searchState.currentChannel
            // A row counts as current only when a channel is playing and its id matches this row's
            // id.
            if (currentChannel == null || item.id != currentChannel.id) {
                isAtThisIndex = false
            }
            val isLoading = loadState == PlaybackState2.Loading
            // Each bound action is cached and rebuilt when either its callback or the row's
            // channel changes.
            val onPlayChanged = composer.p(onPlay) or composer.O(item)
            var updatedAction = composer.M()
            val emptyValue = Composer.Empty
            if (onPlayChanged || updatedAction === emptyValue) {
                updatedAction = ArgBoundAction(onPlay, item)
                composer.G(updatedAction)
            }
            val onRemoveChanged = composer.p(onRemove) or composer.O(item)
            var updatedAction2 = composer.M()
            if (onRemoveChanged || updatedAction2 === emptyValue) {
                updatedAction2 = ArgBoundClick(onRemove, item)
                composer.G(updatedAction2)
            }
            val onMoveChanged = composer.p(onMove) or composer.O(item)
            var updatedAction3 = composer.M()
            if (onMoveChanged || updatedAction3 === emptyValue) {
                updatedAction3 = ArgBoundSelect(onMove, item)
                composer.G(updatedAction3)
            }
            ChannelItemRow(item, isAtThisIndex, isLoading, updatedAction as () -> Unit, updatedAction2 as () -> Unit, updatedAction3 as () -> Unit, composer, 0)
            composer.n()
        } else {
            composer.l()
        }
    }
}
