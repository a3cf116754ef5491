package com.example.diget.shared.network

import com.example.diget.shared.error.AppError
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.dataOrFail
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test

/** The bearer token, its refresh on a 401, and how safeApiCall maps what comes back. */
class NetworkModuleTest {
    /** Access tokens live 2 s, so one can expire within a test. */
    @get:Rule val stub = StubServerRule(accessTokenTtlSeconds = 2)

    @Test
    fun loginThenProfileWithBearerToken() = runBlocking {
        stub.signInAs("client")

        assertEquals("client@diget.test", stub.meRepository.getProfile().dataOrFail().email)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRetried() = runBlocking {
        stub.signInAs("client")
        val first = stub.tokenStore.getAccessToken()
        Thread.sleep(2_100)

        assertEquals("client", stub.meRepository.getProfile().dataOrFail().username)
        assertNotEquals(first, stub.tokenStore.getAccessToken())
    }

    @Test
    fun errorsMapToAppErrors() = runBlocking {
        // No tokens to send or refresh: the 401 stays.
        assertEquals(ApiResult.Failure(AppError.Unauthorized), stub.meRepository.getProfile())

        stub.signInAs("client")
        assertEquals(
            ApiResult.Failure(AppError.Server(400, "Your cart is empty.")),
            stub.commerceRepository.startCheckout(),
        )

        stub.server.stop()
        assertEquals(ApiResult.Failure(AppError.Network), stub.eventsRepository.getCategories())
    }
}
