package app.iptv.ui

import androidx.compose.runtime.Composer
import app.iptv.player.IptvPlayerUiState
import b1.b5_2
import my.Channel
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Search bar row: placeholder and caller content in a weighted box, plus a trailing action once a
 * query exists.
 */
class SearchBarContent(val searchState: IptvPlayerUiState, val onChannelSelected: (Channel) -> Unit, val containerColor: Long) : Function3<(Composer, Int) -> Unit, Composer, Int, Unit> {
    override fun invoke(inner: (Composer, Int) -> Unit, composer: Composer, flags: Int) {
        // If the caller did not supply the state of inner, it is probed here: 4 means changed, 2
        // means unchanged.
        val changedFlags = if ((flags and 6) == 0) flags or (if (composer.O(inner)) 4 else 2) else flags
        // Bits 1 and 2 both set without bit 16 (value 18) means nothing changed, so the body is
        // skipped unless forced.
        if (composer.D(changedFlags and 1, (changedFlags and 19) != 18)) {
            // Row filling the width, padded at start and end
            val rowModifier = f0.f1_2.g(f0.w1_2.c, 18f, 0f, 12f, 0f, 10)
            val rowArrangement = f0.c_2.a
            val rowAlignment = r1.b_2.a_2.k
            val rowMeasure = f0.q1_2.a(rowArrangement, rowAlignment, composer, 48)
            val rowCompositeKeyHash = java.lang.Long.hashCode(composer.d())
            val rowLocalMap = composer.f()
            val rowModifierElement = r1.g_2.c(composer, rowModifier)
            val constructorLambda = r2.g_2.a_2.b_4
            // A composer without an applier cannot emit layout nodes, so this fails fast first.
            if (composer.x() == null) {
                b1.l_2.a()
            }
            composer.k()
            // While inserting, a new node is created; otherwise the existing node is reused.
            if (composer.v()) {
                composer.F(constructorLambda)
            } else {
                composer.g()
            }
            val setMeasurePolicy = r2.g_2.a_2.e_4
            b5_2.b(composer, rowMeasure, setMeasurePolicy)
            val setLocalMap = r2.g_2.a_2.d_4
            b5_2.b(composer, rowLocalMap, setLocalMap)
            val setCompositeKeyHash = r2.g_2.a_2.f
            b5_2.b(composer, rowCompositeKeyHash, setCompositeKeyHash)
            val initNode = r2.g_2.a_2.g
            b5_2.a(composer, initNode)
            val setModifier = r2.g_2.a_2.c_4
            b5_2.b(composer, rowModifierElement, setModifier)
            // The constant weight is checked anyway, so the guard only fires if 1.0 is changed to
            // zero or less.
            if (!(1.0f > 0.0)) {
                g0.a_2.a("invalid weight; must be greater than zero")
            }
            // Box taking the remaining width of the row
            val boxModifier = f0.p0_2(1.0f, true)
            val boxAlignment = r1.b_2.a_2.d
            val boxMeasure = f0.m_2.d(boxAlignment, false)
            val boxCompositeKeyHash = java.lang.Long.hashCode(composer.d())
            val boxLocalMap = composer.f()
            val boxModifierElement = r1.g_2.c(composer, boxModifier)
            if (composer.x() == null) {
                b1.l_2.a()
            }
            composer.k()
            if (composer.v()) {
                composer.F(constructorLambda)
            } else {
                composer.g()
            }
            b5_2.b(composer, boxMeasure, setMeasurePolicy)
            b5_2.b(composer, boxLocalMap, setLocalMap)
            b0.p_2.a(boxCompositeKeyHash, composer, setCompositeKeyHash, composer, initNode)
            b5_2.b(composer, boxModifierElement, setModifier)
            // Placeholder text while the query is empty
            if (searchState.query.length == 0) {
                composer.q(1526736628)
                IptvText(x2.e_2.a(R.string.iptv_search_channels, composer), containerColor, 16, null, null, 1, composer, 196992, 24)
            } else {
                composer.q(1483778130)
            }
            composer.n()
            // Only the low two bits of the flags, the state of inner, are passed on.
            inner(composer, changedFlags and 14)
            composer.i()
            // Trailing action shown once a query is entered
            if (searchState.query.length > 0) {
                composer.q(234462110)
                f0.z1_2.a(composer, f0.w1_2.i(r1.h_2.a_2.a, 8f))
                val onActionClick = onChannelSelected
                val actionChanged = composer.p(onActionClick)
                var updatedAction = composer.M()
                // The action is rebuilt only when onChannelSelected changed or nothing is cached
                // yet, so the button keeps a stable lambda.
                if (actionChanged || updatedAction === Composer.Empty) {
                    updatedAction = OnChannelSelectedAction(onActionClick)
                    composer.G(updatedAction)
                }
                ActionButton(updatedAction as () -> Unit, composer, 0)
            } else {
                composer.q(191043820)
            }
            composer.n()
            composer.i()
        } else {
            composer.l()
        }
    }
}
