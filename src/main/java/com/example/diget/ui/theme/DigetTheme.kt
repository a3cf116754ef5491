package com.example.diget.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.diget.shared.branding.BrandThemeState

private val DigetColorScheme = lightColorScheme(
    primary = Color(0xFF4A3AFF),
    onPrimary = Color.White,
    secondary = Color(0xFFFF6B4A),
    onSecondary = Color.White,
)

/**
 * site-config carries no colours today, so every brand gets the plain Diget scheme; brandTheme is
 * taken so a brand that adds colours changes only this function.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun DigetTheme(
    brandTheme: BrandThemeState,
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = DigetColorScheme,
        content = content,
    )
}
