/*
 * Holds fixed composable lambdas, each drawing one Text, in an object so every caller reuses the
 * same lambda instance rather than building a new one on each composition.
 */
package com.example.diget.client.ui.eventdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shared button labels used by the event detail screen. */
object ComposableSingletonsEventDetailScreen {
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so these can be passed
     * directly as a button's content.
     */
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }
    internal val decreaseLabel: @Composable RowScope.() -> Unit = {
        Text(text = "-")
    }
    internal val increaseLabel: @Composable RowScope.() -> Unit = {
        Text(text = "+")
    }
    internal val forumLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Event forum")
    }
    internal val addToWishlistLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Add to wishlist")
    }
    internal val addToCartLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Add to cart")
    }
    internal val buyNowLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Buy now")
    }
}
