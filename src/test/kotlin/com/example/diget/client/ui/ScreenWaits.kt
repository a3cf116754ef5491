package com.example.diget.client.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Runs the main looper 100 ms on each check: replies reach the view models through it, and its
 * clock is what their delays (checkout polling) wait on.
 */
fun ComposeContentTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    condition()
}

fun ComposeContentTestRule.shows(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) = waitFor { shows(text, substring) }

/**
 * Holds the compose clock from the click on: left running, waiting for idle runs out a snackbar's
 * display time before a check can see it.
 */
fun ComposeContentTestRule.clickAndWaitForMessage(button: String, message: String) {
    onNodeWithText(button).performScrollTo()
    mainClock.autoAdvance = false
    onNodeWithText(button).performClick()
    waitFor {
        mainClock.advanceTimeByFrame()
        shows(message)
    }
    mainClock.autoAdvance = true
}
