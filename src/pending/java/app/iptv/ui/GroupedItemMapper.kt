/*
 * Maps an index to mapper's result for the item at that position.
 */
package app.iptv.ui

class GroupedItemMapper(
    private val mapper: FieldOrFloatMapper,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
