/*
 * Content-type lambda that gives every item a null content type.
 */
package com.example.diget.manager.ui.events

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
