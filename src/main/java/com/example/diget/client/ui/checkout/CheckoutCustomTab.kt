package com.example.diget.client.ui.checkout

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Yoco's hosted page runs in a Custom Tab rather than a WebView, so card details never pass
 * through the app; the polling screen learns the outcome from the server instead.
 */
fun openCheckoutInCustomTab(context: Context, url: String) {
    CustomTabsIntent.Builder()
        .build()
        .launchUrl(context, Uri.parse(url))
}
