package app.ui.painter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import x1.j_2

/**
 * NONE skips locking, so concurrent first access could build two handlers. Both would use the main
 * looper.
 */
val MainHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
    Handler(Looper.getMainLooper())
}

// Packed intrinsic size of the drawable, or the unspecified size when it has none
internal fun getDrawableSize(drawable: Drawable): Long =
    if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
        j_2.a(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
    } else {
        9205357640488583168L
    }
