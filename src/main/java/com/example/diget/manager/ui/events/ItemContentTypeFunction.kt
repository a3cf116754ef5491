/*
 * Turns a per-item content-type lambda into an index lookup over items.
 */
package com.example.diget.manager.ui.events

class ItemContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
