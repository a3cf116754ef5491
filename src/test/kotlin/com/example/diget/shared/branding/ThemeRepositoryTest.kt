/*
 * Checks the brand theme repository from the app container. Before any refresh the cache holds the
 * default state, and a refresh takes the heading from the stub's site config. A second container
 * on the same application reads that heading back from its cache. Once the server is stopped, a
 * refresh returns the cached heading rather than failing.
 */
package com.example.diget.shared.branding

import com.example.diget.testing.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The brand MainActivity shows: cached for the first frame, then refreshed from site-config. */
@RunWith(RobolectricTestRunner::class)
class ThemeRepositoryTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun defaultUntilRefreshedThenCachedAcrossStartsAndKeptWhenOffline() = runBlocking {
        val themes = stub.appContainer().themeRepository
        assertEquals(BrandThemeState.default(), themes.getCachedTheme())

        stub.server.store.siteConfig = mapOf("client_hero" to mapOf("heading" to "Braai season is here"))
        assertEquals("Braai season is here", themes.refreshBrandTheme().clientHero.heading)

        val restarted = stub.appContainer().themeRepository
        assertEquals("Braai season is here", restarted.getCachedTheme().clientHero.heading)
        stub.server.stop()
        assertEquals("Braai season is here", restarted.refreshBrandTheme().clientHero.heading)
    }
}
