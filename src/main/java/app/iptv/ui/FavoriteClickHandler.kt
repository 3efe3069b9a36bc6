/*
 * Handles a favorite tap on a channel by recording an analytics event and then running
 * ToggleFavoriteTask in the view model's scope. The toggle therefore runs asynchronously and is
 * cancelled with the view model.
 */
package app.iptv.ui

import analytics.EventTracker
import androidx.lifecycle.viewModelScope
import iptv.model.Channel
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import app.iptv.player.ToggleFavoriteTask
import kotlinx.coroutines.launch

class FavoriteClickHandler(private val activity: IptvPlayerActivity) : Function1<Channel, Unit> {

    override fun invoke(channel: Channel) {
        EventTracker.getInstance().trackEvent("iptv_favorite_click", null)
        val vm = activity.viewModel
        vm.viewModelScope.launch { ToggleFavoriteTask(vm, channel).run() }
    }
}
