/*
 * Looks up the item at index, then always returns null.
 */
package app.iptv.ui

class GroupedItemNoop(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
