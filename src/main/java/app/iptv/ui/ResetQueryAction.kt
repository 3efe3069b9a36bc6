package app.iptv.ui

import androidx.compose.runtime.MutableState
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity

/** Reset-query action — clears the flag and the search query. */
internal class ResetQueryAction(
    private val activity: IptvPlayerActivity,
    private val flagState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Empty string, not null, is what marks the query as cleared.
        flagState.value = false
        activity.viewModel.setSearchQuery("")
    }
}
