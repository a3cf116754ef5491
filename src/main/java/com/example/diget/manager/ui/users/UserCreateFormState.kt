/*
 * Immutable values for a new-user form: role starts as staff, other fields empty.
 */
package com.example.diget.manager.ui.users

data class UserCreateFormState(
    val email: String = "",
    val username: String = "",
    val password: String = "",
    val role: String = "staff",
    val firstName: String = "",
    val lastName: String = "",
)
