package app.iptv.ui

import kotlin.math.roundToInt

class OffsetFromValue(val reversed: Boolean, val offsetState: b1.h2_2<Float>) : (o3.d_2) -> o3.m_2 {
    override fun invoke(density: o3.d_2): o3.m_2 {
        // x is packed into the high 32 bits, y into the low 32 bits
        val packedOffset = if (reversed) {
            (0L and 0xffffffffL) or (offsetState.value.roundToInt().toLong() shl 32)
        } else {
            (offsetState.value.roundToInt().toLong() and 0xffffffffL) or (0L shl 32)
        }
        return o3.m_2(packedOffset)
    }
}
