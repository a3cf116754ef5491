package com.example.diget.shared.ui.calendar

// Maps a lazy list index to the content type of the item at that index.
internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Same bounds rule as ItemKeyLookup: an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
