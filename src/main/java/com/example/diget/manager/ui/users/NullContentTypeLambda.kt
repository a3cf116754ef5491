package com.example.diget.manager.ui.users

/**
 * Default content type for lazy list items: every item gets a null content type.
 */
object NullContentTypeLambda : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every item shares one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
