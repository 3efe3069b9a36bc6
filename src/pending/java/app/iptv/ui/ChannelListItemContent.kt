package app.iptv.ui

import app.iptv.model.Channel
import s2.r3_2

class ChannelListItemContent(
    private val channels: List<Channel>,
    private val backgroundColor: Long,
    private val dialog: r3_2?,
    private val onItemClick: (Channel) -> Unit,
) : (h0.d_2, Int, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(
        scope: h0.d_2,
        index: Int,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        // Work out which inputs changed so an unchanged item can be skipped
        var dirty = changed
        // Zero in these bits means the caller gave no change info, so the composer is asked.
        if ((changed and 6) == 0) {
            dirty = (if (composer.p(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.t(index)) 32 else 16)
        }
        // The row is redrawn unless the flags say both scope and index are unchanged.
        if (composer.D(dirty and 1, (dirty and 0x93) != 146)) {
            val channel = channels[index]
            composer.q(-1775509620)
            val invalid = composer.p(dialog) or composer.p(onItemClick) or composer.O(channel)
            var onClick = composer.M()
            // The cached click lambda is rebuilt only when dialog, handler or channel changes, or
            // nothing is cached yet.
            if (invalid || onClick == androidx.compose.runtime.Composer.Empty) {
                onClick = SheetItemClickAction(dialog, onItemClick, channel)
                composer.G(onClick)
            }
            ChannelRow(channel, backgroundColor, onClick as () -> Unit, composer, 0)
            composer.n()
        } else {
            composer.l()
        }
    }
}
