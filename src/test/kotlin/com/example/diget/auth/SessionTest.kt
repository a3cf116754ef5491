package com.example.diget.auth

import com.example.diget.shared.network.dto.RefreshRequestDto
import com.example.diget.testing.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session kept in SecureTokenStore (with the AndroidKeyStore stand-in) across restarts. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun roleSurvivesARestartAndLogoutRevokesAndClears() = runBlocking {
        stub.appContainer().authRepository.login("staff", "staff-pass")

        // A new container on the same application is the app started again.
        val restarted = stub.appContainer()
        assertEquals("staff", restarted.authRepository.currentRole())
        val refresh = restarted.tokenStore.getRefreshToken()!!

        restarted.authRepository.logout()
        assertNull(restarted.tokenStore.getAccessToken())
        assertNull(stub.appContainer().authRepository.currentRole())
        // The server was told: the refresh token no longer refreshes.
        assertEquals(401, stub.api.refresh(RefreshRequestDto(refresh)).code())
    }

    @Test
    fun logoutClearsTheTokensEvenWhenTheServerCannotBeReached() = runBlocking {
        val auth = stub.appContainer().authRepository
        auth.login("client", "client-pass")
        stub.server.stop()

        auth.logout()
        assertNull(auth.currentRole())
    }
}
