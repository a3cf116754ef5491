/*
 * Turns a per-item key lambda into an index lookup over items.
 */
package com.example.diget.manager.ui.events

class ItemKeyFunction<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
