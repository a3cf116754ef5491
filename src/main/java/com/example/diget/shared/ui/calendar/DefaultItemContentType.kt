/*
 * Returns null as content type for every item passed in.
 */
package com.example.diget.shared.ui.calendar

internal object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
