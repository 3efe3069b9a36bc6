/*
 * Ignores its argument and calls a() on the focus manager if present.
 */
package app.iptv.ui

class ClearFocusOnDone(val focusManager: s2.r3_2?) : (m0.p1_2) -> Unit {
    override fun invoke(keyboardActions: m0.p1_2) {
        focusManager?.a()
    }
}
