/*
 * Tints a ProgressBar's indeterminate animation with a Compose color, converted to ARGB as a
 * single-color state list.
 */
package app.iptv.ui

import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

class ProgressBarTintSetter(
    private val color: Color,
) : (ProgressBar) -> Unit {
    override fun invoke(progressBar: ProgressBar) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(color.toArgb())
    }
}
