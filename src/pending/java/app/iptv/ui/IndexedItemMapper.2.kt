/*
 * Maps an index to mapper's result for the item at that position.
 */
package app.iptv.ui

import c3.s2_2

class IndexedItemMapper(
    private val mapper: s2_2,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
