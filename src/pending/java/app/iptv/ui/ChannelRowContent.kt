package app.iptv.ui

import app.iptv.model.Channel
import app.iptv.player.IptvPlayerUiState
import app.compose.state.b5_2

class ChannelRowContent(
    private val channels: List<Channel>,
    private val state: IptvPlayerUiState,
    private val selectedBackground: Long,
    private val onItemClick: (Channel) -> Unit,
    private val highlightText: Boolean,
    private val textColor: Long,
) : (h0.d_2, Int, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(
        scope: h0.d_2,
        index: Int,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        // Work out which inputs changed so an unchanged item can be skipped
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.p(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.t(index)) 32 else 16)
        }
        if (composer.D(dirty and 1, (dirty and 0x93) != 146)) {
            val channel = channels[index]
            composer.q(905450389)
            val channelUiState = state
            // No selected channel, or no id on it, counts as not selected.
            val selected = channelUiState.selectedChannel?.id?.let { id ->
                id == channel.id
            } ?: false
            val background = a0.u_2.b(
                v1.g_2.a(f0.w1_2.a, k0.f_2.a(8)),
                if (selected) selectedBackground else y1.f0_2.h,
                y1.e1_2.a,
            )
            val invalid = composer.p(onItemClick) or composer.O(channel)
            var onClick = composer.M()
            // The click lambda is rebuilt only when handler or channel changes, or none is cached
            // yet.
            if (invalid || onClick == androidx.compose.runtime.Composer.Empty) {
                onClick = ItemClickAction(onItemClick, channel)
                composer.G(onClick)
            }
            val rowModifier = f0.f1_2.c(a0.r0_2.d(background, false, null, onClick as () -> Unit, 15), 12)
            val verticalAlignment = r1.b_2.a_2.k
            val measurePolicy = f0.q1_2.a(f0.c_2.a, verticalAlignment, composer, 48)
            val keyHash = composer.d().hashCode()
            val localMap = composer.f()
            val materialized = r1.g_2.c(composer, rowModifier)
            val constructor = r2.g_2.a_2.b_4
            // Throws when the composer returns null here, before any node is emitted.
            if (composer.x() == null) {
                b1.l_2.a()
                throw NullPointerException()
            }
            // Row node holding the channel name and, for the selected channel, a marker
            composer.k()
            // A new node is created only while inserting; otherwise the existing one is reused.
            if (composer.v()) {
                composer.F(constructor)
            } else {
                composer.g()
            }
            b5_2.b(composer, measurePolicy, r2.g_2.a_2.e_4)
            b5_2.b(composer, localMap, r2.g_2.a_2.d_4)
            b5_2.b(composer, keyHash, r2.g_2.a_2.f)
            b5_2.a(composer, r2.g_2.a_2.g)
            b5_2.b(composer, materialized, r2.g_2.a_2.c_4)
            val name = channel.name
            // A null name is shown as an empty string.
            val text = name ?: ""
            val textColorValue = if (highlightText) y1.f0_2.d else textColor
            if (!(1.0f > 0.0)) {
                g0.a_2.a("invalid weight; must be greater than zero")
            }
            IptvText(text, textColorValue, 16, f0.p0_2(1.0f, true), null, 1, composer, 196992, 16)
            // Each branch opens its own group key so the composer can tell them apart.
            if (selected) {
                composer.q(586756658)
                SelectedChannelIndicator(0, 0, composer, 0, 3)
            } else {
                composer.q(476348949)
            }
            // Closing calls run in reverse order of the openings above.
            composer.n()
            composer.i()
            composer.n()
        } else {
            composer.l()
        }
    }
}
