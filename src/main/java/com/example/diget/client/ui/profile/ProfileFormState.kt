package com.example.diget.client.ui.profile

/**
 * The editable fields, flat: the address parts are nested only in the request and response.
 */
data class ProfileFormState(
    val title: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val gender: String = "",
    val contactNumber1: String = "",
    val contactNumber2: String = "",
    val streetAddress: String = "",
    val city: String = "",
    val postalCode: String = "",
    val country: String = "",
)
