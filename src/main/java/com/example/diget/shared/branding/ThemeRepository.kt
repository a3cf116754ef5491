package com.example.diget.shared.branding

import android.content.Context
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the last site-config brand on disk, so the first frame of a start shows it before the
 * network answers.
 */
class ThemeRepository(
    context: Context,
    private val apiService: ApiService,
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Nothing cached, or a cache that no longer decodes, gives the default brand.
     */
    suspend fun getCachedTheme(): BrandThemeState = withContext(Dispatchers.IO) {
        val hero = runCatching { ClientHeroJson.decode(prefs.getString(KEY_CLIENT_HERO, null)) }
            .getOrElse { ClientHeroState.default() }
        BrandThemeState(clientHero = hero)
    }

    /**
     * A failed fetch keeps the cached brand, so an offline start looks like the last one.
     */
    suspend fun refreshBrandTheme(): BrandThemeState =
        when (val result = safeApiCall { apiService.getSiteConfig() }) {
            is ApiResult.Success -> {
                val hero = ClientHeroState.fromDto(result.data.clientHero)
                withContext(Dispatchers.IO) {
                    prefs.edit().putString(KEY_CLIENT_HERO, ClientHeroJson.encode(hero)).apply()
                }
                BrandThemeState(clientHero = hero)
            }
            is ApiResult.Failure -> getCachedTheme()
        }

    private companion object {
        const val PREFS_NAME = "diget_brand_theme"
        const val KEY_CLIENT_HERO = "client_hero"
    }
}
