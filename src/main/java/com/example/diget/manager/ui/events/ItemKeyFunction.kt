package com.example.diget.manager.ui.events

import kotlin.jvm.internal.Lambda

class ItemKeyFunction<T>(
    private val key: Function1<T, Any?>,
    private val items: List<T>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Maps a list index to the key of the item there.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
