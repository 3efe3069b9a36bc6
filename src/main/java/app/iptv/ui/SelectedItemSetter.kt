/*
 * Stores a picked channel in a Compose MutableState, so readers of that state recompose with it.
 */
package app.iptv.ui

import androidx.compose.runtime.MutableState
import iptv.model.Channel

class SelectedItemSetter(private val selectedState: MutableState<Channel?>) : Function1<Channel, Unit> {
    override fun invoke(channel: Channel) {
        selectedState.value = channel
    }
}
