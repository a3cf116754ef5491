/*
 * Gives the manager screens one suspend method per admin API call for users, events, categories
 * and promotion sections. Each method wraps a single apiService call in safeApiCall, so every
 * result comes back as an ApiResult. The class holds no state besides apiService, and its methods
 * can be called in any order.
 */
package com.example.diget.manager.data

import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.dto.AdminEventCreateRequestDto
import com.example.diget.shared.network.dto.AdminEventUpdateRequestDto
import com.example.diget.shared.network.dto.AdminUserCreateRequestDto
import com.example.diget.shared.network.dto.AdminUserLookupItemDto
import com.example.diget.shared.network.dto.AdminUserLookupPageDto
import com.example.diget.shared.network.dto.AdminUserUpdateRequestDto
import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.EventDetailDto
import com.example.diget.shared.network.dto.EventPageResponseDto
import com.example.diget.shared.network.dto.PromotionSectionDto
import com.example.diget.shared.network.safeApiCall

class ManagerRepository(
    private val apiService: ApiService,
) {
    /**
     * A blank search or role, such as " ", becomes null before the call, so it reaches
     * adminLookupUsers the same way as leaving the filter out.
     */
    suspend fun listUsers(search: String? = null, role: String? = null): ApiResult<AdminUserLookupPageDto> =
        safeApiCall { apiService.adminLookupUsers(search = search?.ifBlank { null }, role = role?.ifBlank { null }) }

    suspend fun createUser(body: AdminUserCreateRequestDto): ApiResult<AdminUserLookupItemDto> =
        safeApiCall { apiService.adminCreateUser(body) }

    /**
     * userId and body are passed on unchanged and are not checked here.
     */
    suspend fun updateUser(userId: String, body: AdminUserUpdateRequestDto): ApiResult<AdminUserLookupItemDto> =
        safeApiCall { apiService.adminUpdateUser(userId, body) }

    /**
     * The page number is passed through without checks and defaults to 1. A blank query is turned
     * into null, the same way as in listUsers.
     */
    suspend fun listEvents(query: String? = null, page: Int = 1): ApiResult<EventPageResponseDto> =
        safeApiCall { apiService.getEvents(page = page, search = query?.ifBlank { null }) }

    suspend fun getCategories(): ApiResult<List<CategoryDto>> = safeApiCall { apiService.getCategories() }
    suspend fun getPromotionSections(): ApiResult<List<PromotionSectionDto>> = safeApiCall { apiService.getPromotionSections() }

    suspend fun createEvent(body: AdminEventCreateRequestDto): ApiResult<EventDetailDto> =
        safeApiCall { apiService.adminCreateEvent(body) }

    suspend fun updateEvent(eventId: String, body: AdminEventUpdateRequestDto): ApiResult<EventDetailDto> =
        safeApiCall { apiService.adminUpdateEvent(eventId, body) }
}
