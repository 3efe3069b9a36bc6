/*
 * Kind 0 casts the value to Channel and returns its id; any other kind casts it to Float for
 * y.m_2, so a wrong type throws.
 */
package app.iptv.ui

import iptv.model.Channel

class FieldOrFloatMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val item = value as Channel
                return item.id
            }
            else -> {
                val floatValue = value as Float
                return y.m_2(floatValue)
            }
        }
    }
}
