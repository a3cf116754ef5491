/*
 * Logs the seeded client in through the app container, registers that client's device token, and
 * expects the stub store to hold exactly one token under "user-1".
 */
package com.example.diget.shared.push

import com.example.diget.testing.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceTokenRegistrarTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun aSignedInClientsDeviceTokenIsRegistered() = runBlocking {
        val app = stub.appContainer()
        app.authRepository.login("client", "client-pass")

        app.deviceTokenRegistrar.registerForClient("client")

        assertEquals(1, stub.server.store.deviceTokens["user-1"]?.size)
    }
}
