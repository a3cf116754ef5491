package com.example.diget.testing

import androidx.test.core.app.ApplicationProvider
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.data.SupportRepository
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.DigetAppContainer
import com.example.diget.shared.auth.TokenStore
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.NetworkModule
import com.example.diget.shared.network.dto.LoginRequestDto
import com.example.diget.staff.data.StaffRepository
import com.example.diget.stubs.StubApiServer
import com.example.diget.stubs.keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * The shared test harness: a fresh stub API server per test on 127.0.0.1 (a free port), and the
 * app's own ApiService and repositories built against it over one [tokenStore].
 * Use as `@get:Rule val stub = StubServerRule()`.
 */
class StubServerRule(
    private val accessTokenTtlSeconds: Long = 900,
    private val pageSize: Int = 20,
) : ExternalResource() {
    lateinit var server: StubApiServer
        private set

    val tokenStore = InMemoryTokenStore()

    val api: ApiService by lazy { NetworkModule.createApiService(server.baseUrl, tokenStore, false) }
    val eventsRepository by lazy { EventsRepository(api) }
    val commerceRepository by lazy { CommerceRepository(api) }
    val meRepository by lazy { MeRepository(api) }
    val supportRepository by lazy { SupportRepository(api) }
    val staffRepository by lazy { StaffRepository(api) }
    val managerRepository by lazy { ManagerRepository(api) }

    /** Also points the app's base URL setting (AppSettings.apiBaseUrl) at the server, for MainActivity. */
    override fun before() {
        server = StubApiServer(accessTokenTtlSeconds, pageSize).start()
        System.setProperty("diget.apiBaseUrl", server.baseUrl)
    }

    override fun after() {
        System.clearProperty("diget.apiBaseUrl")
        server.stop()
    }

    /**
     * The app's own container (SecureTokenStore, ApiService, every repository) against the stub
     * server, as MainActivity builds it; Robolectric tests only. A second call on the same
     * application stands for a restart of the app.
     */
    fun appContainer(): DigetAppContainer {
        AndroidKeyStoreProvider.install()
        return DigetAppContainer(ApplicationProvider.getApplicationContext(), server.baseUrl, false)
    }

    /**
     * Logs in as a seeded user, "client", "staff" or "manager" (also "naledi", a second client),
     * whose password is "<username>-pass", and keeps the tokens in [tokenStore].
     */
    fun signInAs(username: String) {
        val pair = runBlocking { api.login(LoginRequestDto(username, "$username-pass")) }.body()
            ?: error("Seeded user $username could not log in")
        tokenStore.saveTokens(pair.access, pair.refresh)
    }
}

class InMemoryTokenStore : TokenStore {
    @Volatile private var access: String? = null
    @Volatile private var refresh: String? = null

    override fun getAccessToken(): String? = access

    override fun getRefreshToken(): String? = refresh

    override fun saveTokens(access: String, refresh: String) {
        this.access = access
        this.refresh = refresh
    }

    override fun clear() {
        access = null
        refresh = null
    }
}

/** The data of a Success; any Failure fails the test with its error. */
fun <T> ApiResult<T>.dataOrFail(): T = when (this) {
    is ApiResult.Success -> data
    is ApiResult.Failure -> throw AssertionError("Expected success, got $error")
}
