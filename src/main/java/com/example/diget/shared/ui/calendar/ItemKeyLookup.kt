package com.example.diget.shared.ui.calendar

// Maps a lazy list index to the key of the item at that index.
internal class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * An index outside items throws. Keys should be distinct per item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
