package com.example.diget.staff.data

import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.dto.AdminTicketLookupPageDto
import com.example.diget.shared.network.dto.AdminUserLookupPageDto
import com.example.diget.shared.network.dto.CheckInConfirmRequestDto
import com.example.diget.shared.network.dto.CheckInConfirmResponseDto
import com.example.diget.shared.network.dto.CheckInScanRequestDto
import com.example.diget.shared.network.dto.CheckInScanResponseDto
import com.example.diget.shared.network.safeApiCall

/**
 * Handles all staff-facing operations:
 *   - admin ticket lookup
 *   - admin user lookup
 *   - barcode scan
 *   - check-in confirmation
 */
class StaffRepository(private val apiService: ApiService) {

    // Blank filters are sent as null.
    suspend fun lookupTickets(
        barcode: String? = null,
        orderId: String? = null,
        ticketId: String? = null,
        eventId: String? = null,
    ): ApiResult<AdminTicketLookupPageDto> = safeApiCall {
        // Only empty or whitespace-only values become null; a value such as " A1 " is passed with
        // its spaces, since nothing here trims it.
        apiService.adminLookupTickets(
            barcode = barcode?.ifBlank { null },
            orderId = orderId?.ifBlank { null },
            ticketId = ticketId?.ifBlank { null },
            eventId = eventId?.ifBlank { null },
        )
    }

    // Blank filters are sent as null.
    suspend fun lookupUsers(
        search: String? = null,
        role: String? = null,
    ): ApiResult<AdminUserLookupPageDto> = safeApiCall {
        // Both filters can end up null at once; nothing here requires at least one of them.
        apiService.adminLookupUsers(
            search = search?.ifBlank { null },
            role = role?.ifBlank { null },
        )
    }

    /**
     * Sends the barcode to the backend's check-in scan endpoint.
     */
    suspend fun scanBarcode(barcode: String): ApiResult<CheckInScanResponseDto> = safeApiCall {
        // Unlike the lookups, the barcode is passed as given, even when empty or blank.
        apiService.checkInScan(CheckInScanRequestDto(barcode))
    }

    /**
     * Confirms check-in for the given ticket.
     */
    suspend fun confirmCheckIn(ticketId: String): ApiResult<CheckInConfirmResponseDto> = safeApiCall {
        // The request body always uses its default values; only ticketId changes per call.
        apiService.checkInConfirm(ticketId, CheckInConfirmRequestDto())
    }
}
