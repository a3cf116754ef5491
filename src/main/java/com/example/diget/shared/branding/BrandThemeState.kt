package com.example.diget.shared.branding

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * What site-config brands in the app: for now the discover screen's hero.
 */
data class BrandThemeState(
    val clientHero: ClientHeroState,
) {
    companion object {
        fun default(): BrandThemeState = BrandThemeState(clientHero = ClientHeroState.default())
    }
}

/**
 * MainActivity provides the cached, then refreshed, brand; screens outside it see the default.
 */
val LocalBrandTheme = staticCompositionLocalOf { BrandThemeState.default() }
