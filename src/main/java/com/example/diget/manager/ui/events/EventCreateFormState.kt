/*
 * Holds the event-create form's input, mostly as raw strings, prefilling location, start and end
 * times and one ticket type; the default price "15000" in cents is 150.00.
 */
package com.example.diget.manager.ui.events

data class EventCreateFormState(
    val title: String = "",
    val slug: String = "",
    val description: String = "",
    val venue: String = "",
    val city: String = "Cape Town",
    val country: String = "ZA",
    val startAt: String = defaultStartAt(),
    val endAt: String = defaultEndAt(),
    val categoryId: Int? = null,
    // Default ticket type prefilled in the create form
    val ticketName: String = "General Admission",
    val ticketPriceCents: String = "15000",
    val ticketQuantity: String = "100",
    val selectedPromotionSectionIds: Set<Int> = emptySet(),
)
