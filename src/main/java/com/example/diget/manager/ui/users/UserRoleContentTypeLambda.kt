/*
 * Maps a list index to the content type that the given function returns for the item at that
 * index.
 */
package com.example.diget.manager.ui.users

class UserRoleContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
