package com.example.diget.manager.ui.events

import kotlin.jvm.internal.Lambda

class ItemContentTypeFunction<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Maps a list index to the content type of the item there.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
