/*
 * Forwards profile, order, ticket and device-token requests to ApiService, one method per
 * endpoint, each wrapped in safeApiCall so the caller gets an ApiResult. The methods share no
 * state beyond the injected service and may be called in any order.
 */
package com.example.diget.client.data

import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.safeApiCall
import com.example.diget.shared.network.dto.DeviceTokenRequestDto
import com.example.diget.shared.network.dto.DeviceTokenResponseDto
import com.example.diget.shared.network.dto.MeOrderDetailDto
import com.example.diget.shared.network.dto.MeOrderListItemDto
import com.example.diget.shared.network.dto.ProfileDto
import com.example.diget.shared.network.dto.ProfileUpdateRequestDto
import com.example.diget.shared.network.dto.TicketDetailDto
import com.example.diget.shared.network.dto.TicketListItemDto

/**
 * Keeps no cache, so every call goes to apiService again.
 */
class MeRepository(private val apiService: ApiService) {

    suspend fun getProfile(): ApiResult<ProfileDto> =
        safeApiCall { apiService.getProfile() }

    suspend fun updateProfile(body: ProfileUpdateRequestDto): ApiResult<ProfileDto> =
        safeApiCall { apiService.updateProfile(body) }

    suspend fun getOrders(): ApiResult<List<MeOrderListItemDto>> =
        safeApiCall { apiService.getOrders() }

    /**
     * The id is passed through unchanged, with no blank or format check here.
     */
    suspend fun getOrder(orderId: String): ApiResult<MeOrderDetailDto> =
        safeApiCall { apiService.getOrder(orderId) }

    suspend fun getTickets(): ApiResult<List<TicketListItemDto>> =
        safeApiCall { apiService.getTickets() }

    suspend fun getTicket(ticketId: String): ApiResult<TicketDetailDto> =
        safeApiCall { apiService.getTicket(ticketId) }

    /**
     * The token string is wrapped in DeviceTokenRequestDto as is, without trimming.
     */
    suspend fun registerDeviceToken(fcmToken: String): ApiResult<DeviceTokenResponseDto> =
        safeApiCall { apiService.registerDeviceToken(DeviceTokenRequestDto(fcmToken)) }
}
