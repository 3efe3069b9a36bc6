package app.iptv.ui

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar

/**
 * Kind 0 creates an indeterminate, white-tinted ProgressBar from a Context;
 * any other kind packs the two floats of its input into one `x1.i_2` value.
 */
class ProgressBarOrSizeMapper(
    private val kind: Int,
) : (Any?) -> Any {
    /**
     * The input must match the kind, a Context for 0 and y.n_2 otherwise, or the cast throws.
     */
    override fun invoke(value: Any?): Any {
        return when (kind) {
            0 -> {
                val context = value as Context
                ProgressBar(context).apply {
                    isIndeterminate = true
                    indeterminateTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
                }
            }
            else -> {
                val pair = value as y.n_2
                val first = pair.a
                val second = pair.b
                // The first float fills the high 32 bits and the second the low 32. Masking stops
                // a negative second from sign-extending into the high half. Example: 1.0f and 2.0f
                // give 0x3F80000040000000.
                x1.i_2(first.toRawBits().toLong() shl 32 or (second.toRawBits().toLong() and 0xFFFFFFFFL))
            }
        }
    }
}
