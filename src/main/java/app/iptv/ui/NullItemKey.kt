/*
 * Returns null for every index, but indexing items still throws when out of range.
 */
package app.iptv.ui

import iptv.model.Channel

class NullItemKey(val items: List<Channel>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
