/*
 * Wraps the cart, wishlist, checkout and order endpoints of ApiService, passing each call through
 * safeApiCall so every method returns an ApiResult of Success or Failure. Most methods are a
 * single request. addToWishlist chains a second request to reload the list. pollCheckoutStatus
 * loops over getCheckoutStatus until the status is paid or failed, a request fails, or the attempt
 * limit is reached.
 */
package com.example.diget.client.data

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.dto.CartResponseDto
import com.example.diget.shared.network.dto.CartUpsertRequestDto
import com.example.diget.shared.network.dto.CheckoutResponseDto
import com.example.diget.shared.network.dto.CheckoutStatusDto
import com.example.diget.shared.network.dto.MeOrderDetailDto
import com.example.diget.shared.network.dto.WishlistAddRequestDto
import com.example.diget.shared.network.dto.WishlistResponseDto
import com.example.diget.shared.network.safeApiCall
import kotlinx.coroutines.delay

class CommerceRepository(
    private val apiService: ApiService,
) {
    suspend fun getCart(): ApiResult<CartResponseDto> =
        safeApiCall { apiService.getCart() }

    suspend fun upsertCartItem(ticketTypeId: Int, quantity: Int): ApiResult<CartResponseDto> =
        safeApiCall {
            apiService.upsertCartItem(
                CartUpsertRequestDto(ticketTypeId = ticketTypeId, quantity = quantity)
            )
        }

    suspend fun removeCartItem(ticketTypeId: Int): ApiResult<CartResponseDto> =
        safeApiCall { apiService.deleteCart(ticketTypeId = ticketTypeId) }

    /**
     * Uses the same deleteCart endpoint as removeCartItem but passes no ticketTypeId, relying on
     * that parameter's default.
     */
    suspend fun clearCart(): ApiResult<CartResponseDto> =
        safeApiCall { apiService.deleteCart() }

    suspend fun getWishlist(): ApiResult<WishlistResponseDto> =
        safeApiCall { apiService.getWishlist() }

    // On success the full wishlist is reloaded so callers get the updated list.
    suspend fun addToWishlist(eventId: String): ApiResult<WishlistResponseDto> {
        val result = safeApiCall {
            apiService.addWishlistItem(WishlistAddRequestDto(eventId = eventId))
        }
        // If the add succeeds but the reload fails, the caller gets the reload's Failure even
        // though the item was added.
        return when (result) {
            is ApiResult.Success -> getWishlist()
            is ApiResult.Failure -> result
        }
    }

    /**
     * Unlike addToWishlist, no reload follows; the returned list comes straight from the remove
     * endpoint.
     */
    suspend fun removeFromWishlist(eventId: String): ApiResult<WishlistResponseDto> =
        safeApiCall { apiService.removeWishlistItem(eventId = eventId) }

    suspend fun startCheckout(): ApiResult<CheckoutResponseDto> =
        safeApiCall { apiService.checkout() }

    suspend fun resumeCheckout(orderId: String): ApiResult<CheckoutResponseDto> =
        safeApiCall { apiService.resumeCheckout(orderId = orderId) }

    suspend fun cancelOrder(orderId: String): ApiResult<MeOrderDetailDto> =
        safeApiCall { apiService.cancelOrder(orderId = orderId) }

    suspend fun getCheckoutStatus(orderId: String): ApiResult<CheckoutStatusDto> =
        safeApiCall { apiService.getCheckoutStatus(orderId = orderId) }

    // Polls until a terminal status, a failure, or the last attempt is reached.
    suspend fun pollCheckoutStatus(
        orderId: String,
        intervalMs: Long = 2000,
        maxAttempts: Int = 90,
    ): ApiResult<CheckoutStatusDto> {
        repeat(maxAttempts) { attempt ->
            val result = getCheckoutStatus(orderId)
            // A Failure ends polling at once with no retry, so a single error stops the loop.
            if (result !is ApiResult.Success) return result
            // The last attempt returns even a non-terminal status, so callers must check
            // result.data.status themselves. With the defaults that is 90 requests and 89 waits of
            // 2000 ms, about 178 seconds.
            if (result.data.status.isTerminalCheckoutStatus() || attempt == maxAttempts - 1) {
                return result
            }
            // delay suspends the coroutine rather than blocking a thread, so cancelling the
            // caller's scope also stops polling here.
            delay(intervalMs)
        }
        // Reached only when maxAttempts is zero or negative, because repeat then runs no
        // iterations; any positive count returns from inside the loop.
        return ApiResult.Failure(
            AppError.Unknown(
                IllegalStateException("Checkout polling timed out")
            )
        )
    }
}

/**
 * The check ignores case: "PAID" and "Failed" are terminal, while any other value, such as
 * "pending", keeps polling going.
 */
fun String.isTerminalCheckoutStatus(): Boolean {
    return lowercase() in setOf("paid", "failed")
}
