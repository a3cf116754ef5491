/*
 * Hosts the app's Compose UI. It builds the dependency container, applies a brand theme, and
 * passes the repositories and any pending deep link to DigetNavHost. The theme is read from cache
 * before the first frame and replaced when a background refresh finishes. Because the theme is
 * Compose state, the UI recomposes with the new one. Deep links from onCreate or onNewIntent are
 * parsed into two pending state fields, and the nav host clears each one through its consumed
 * callback.
 */
package com.example.diget.navigation

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.example.diget.shared.AppSettings
import com.example.diget.shared.DigetAppContainer
import com.example.diget.shared.branding.BrandThemeState
import com.example.diget.shared.branding.LocalBrandTheme
import com.example.diget.ui.theme.DigetTheme
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MainActivity : ComponentActivity() {
    private lateinit var appContainer: DigetAppContainer
    /**
     * These are Compose state. Reading them inside setContent subscribes the UI to them, so
     * setting them from onNewIntent or the consumed callbacks triggers recomposition.
     */
    private var pendingResetToken by mutableStateOf<String?>(null)
    private var pendingCheckoutDeepLink by mutableStateOf<PendingCheckoutDeepLink?>(null)
    private var brandThemeState by mutableStateOf(BrandThemeState.default())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appContainer = DigetAppContainer(
            this,
            AppSettings.apiBaseUrl,
            false
        )
        // Cached theme is loaded synchronously so the first frame already uses it.
        brandThemeState = runBlocking {
            appContainer.themeRepository.getCachedTheme()
        }
        // Runs after the cached theme is set, and its result overwrites it. The coroutine belongs
        // to the activity's lifecycle scope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            brandThemeState = appContainer.themeRepository.refreshBrandTheme()
        }
        // Parsed before setContent so that a link which launched the activity is already pending
        // when the nav host first composes.
        applyDeepLinkFromIntent(intent)

        enableEdgeToEdge()
        setContent {
            val rememberedNavController = rememberNavController()
            val resetToken = pendingResetToken
            val checkoutDeepLink = pendingCheckoutDeepLink
            CompositionLocalProvider(LocalBrandTheme provides brandThemeState) {
                DigetTheme(brandTheme = brandThemeState) {
                    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                        DigetNavHost(
                            navController = rememberedNavController,
                            authRepository = appContainer.authRepository,
                            eventsRepository = appContainer.eventsRepository,
                            commerceRepository = appContainer.commerceRepository,
                            meRepository = appContainer.meRepository,
                            supportRepository = appContainer.supportRepository,
                            staffRepository = appContainer.staffRepository,
                            managerRepository = appContainer.managerRepository,
                            deviceTokenRegistrar = appContainer.deviceTokenRegistrar,
                            startDestination = resolveStartDestination(appContainer.authRepository),
                            pendingResetToken = resetToken,
                            onPendingResetTokenConsumed = { pendingResetToken = null },
                            pendingCheckoutDeepLink = checkoutDeepLink,
                            onPendingCheckoutDeepLinkConsumed = { pendingCheckoutDeepLink = null },
                            modifier = Modifier.padding(innerPadding)
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // After setIntent, the activity's intent property returns this new intent instead of the
        // one it was launched with.
        setIntent(intent)
        applyDeepLinkFromIntent(intent)
    }

    private fun applyDeepLinkFromIntent(intent: Intent?) {
        pendingCheckoutDeepLink = extractCheckoutDeepLink(intent)
        // Checkout links take priority. When one is found, the reset token keeps its previous
        // value. Otherwise the reset token is overwritten, so an intent with neither link clears
        // both fields.
        if (pendingCheckoutDeepLink == null) {
            pendingResetToken = extractResetToken(intent)
        }
    }

    private fun extractResetToken(intent: Intent?): String? {
        val data = intent?.data ?: return null
        if (data.scheme != "diget" || data.host != "reset-password") return null
        return data.getQueryParameter("token")
    }

    private fun extractCheckoutDeepLink(intent: Intent?): PendingCheckoutDeepLink? {
        val data = intent?.data ?: return null
        if (data.scheme != "diget" || data.host != "checkout") return null
        // A blank order_id is rejected. For example, a value of only spaces trims to empty and
        // returns null.
        val orderId = data.getQueryParameter("order_id")?.trim().orEmpty()
        if (orderId.isEmpty()) return null
        val path = data.path?.trim('/').orEmpty()
        return when (path) {
            "success" -> PendingCheckoutDeepLink(orderId = orderId, success = true)
            "fail" -> PendingCheckoutDeepLink(orderId = orderId, success = false)
            else -> null
        }
    }
}
