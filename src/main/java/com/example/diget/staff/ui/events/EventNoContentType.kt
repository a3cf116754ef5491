package com.example.diget.staff.ui.events

// List items carry no content type.
@Suppress("UseExpressionBody")
object EventNoContentType : (Any?) -> Nothing? {
    /**
     * Null type lets every item reuse the same composition slots.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
