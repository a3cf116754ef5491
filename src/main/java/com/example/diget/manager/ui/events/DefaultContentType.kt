package com.example.diget.manager.ui.events

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, so all rows share one content type.
 */
object DefaultContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
