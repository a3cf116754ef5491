/*
 * Provides suspend queries for events, search suggestions, categories, calendar ranges and
 * promotion sections, each wrapping an ApiService call in safeApiCall and returning an ApiResult.
 * Only two methods add logic of their own: getEvents drops blank filters, and getSectionEvents
 * derives one section's events from the full promotion list.
 */
package com.example.diget.client.data

import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.EventAutocompleteDto
import com.example.diget.shared.network.dto.EventDetailDto
import com.example.diget.shared.network.dto.EventListItemDto
import com.example.diget.shared.network.dto.EventPageResponseDto
import com.example.diget.shared.network.dto.PromotionSectionDto
import com.example.diget.shared.network.safeApiCall

class EventsRepository(private val apiService: ApiService) {
    suspend fun getPromotionSections(): ApiResult<List<PromotionSectionDto>> = safeApiCall {
        apiService.getPromotionSections()
    }

    suspend fun autocomplete(query: String): ApiResult<List<EventAutocompleteDto>> = safeApiCall {
        apiService.autocompleteEvents(query = query)
    }

    suspend fun getEvents(
        search: String? = null,
        city: String? = null,
        category: String? = null,
        page: Int = 1,
    ): ApiResult<EventPageResponseDto> = safeApiCall {
        // Blank filters become null, so a city of "" or "  " is sent the same as no city; page
        // passes unchanged and defaults to 1.
        apiService.getEvents(
            search = search?.takeIf { it.isNotBlank() },
            city = city?.takeIf { it.isNotBlank() },
            category = category?.takeIf { it.isNotBlank() },
            page = page,
        )
    }

    suspend fun getCategories(): ApiResult<List<CategoryDto>> = safeApiCall {
        apiService.getCategories()
    }

    /**
     * Fetches every section and returns the events of the first one whose slug matches exactly. An
     * unknown slug yields Success with an empty list, and a failed fetch passes its Failure
     * through.
     */
    suspend fun getSectionEvents(sectionSlug: String): ApiResult<List<EventListItemDto>> =
        when (val sections = getPromotionSections()) {
            is ApiResult.Success -> ApiResult.Success(
                sections.data.firstOrNull { it.slug == sectionSlug }?.events ?: emptyList(),
            )
            is ApiResult.Failure -> sections
        }

    suspend fun getEventDetail(eventId: String): ApiResult<EventDetailDto> = safeApiCall {
        apiService.getEvent(eventId)
    }

    suspend fun getCalendarEvents(
        start: String,
        end: String,
    ): ApiResult<List<EventListItemDto>> = safeApiCall {
        // start and end are forwarded as given, with no parsing, format or ordering check.
        apiService.getCalendarEvents(start = start, end = end)
    }
}
