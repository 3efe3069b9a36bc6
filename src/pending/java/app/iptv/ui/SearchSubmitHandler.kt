/*
 * Trims the field's text; whitespace-only input does nothing, otherwise it calls the focus
 * manager's a() and submits the trimmed query.
 */
package app.iptv.ui

class SearchSubmitHandler(val focusManager: s2.r3_2?, val onSubmit: (String) -> Unit, val textState: b1.h2_2<h3.k0_2>) : (m0.p1_2) -> Unit {
    override fun invoke(keyboardActions: m0.p1_2) {
        val query = textState.value.a.c.trim()
        if (query.isNotEmpty()) {
            focusManager?.a()
            onSubmit(query)
        }
    }
}
