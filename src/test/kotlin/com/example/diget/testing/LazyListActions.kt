package com.example.diget.testing

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode

/**
 * Scrolls the screen's outermost list to the text: a lazy list composes only what is near the
 * window. Throws when the list holds no such text.
 */
fun ComposeContentTestRule.scrollTo(text: String) {
    onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))
}

/** Waits until the list, scrolled through, holds the text (network answers arrive on other threads). */
fun ComposeContentTestRule.waitForListText(text: String) =
    waitUntil(timeoutMillis = 10_000) { runCatching { scrollTo(text) }.isSuccess }

/** Items taller than the window (the create forms) need the node itself scrolled into view. */
fun ComposeContentTestRule.clickInList(text: String) {
    scrollTo(text)
    onNodeWithText(text).performScrollTo().performClick()
}

fun ComposeContentTestRule.waitForText(text: String) =
    waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
