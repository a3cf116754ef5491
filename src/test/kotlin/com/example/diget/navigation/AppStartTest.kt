/*
 * Runs MainActivity end to end under Robolectric against the stub server. Each test launches the
 * activity, signs in through the login form, and moves through the real screens by waiting for
 * visible text and clicking it. Results are checked either on screen or in the stub server's
 * store. Each scenario is closed by `use`, so a second launch in the same test starts the activity
 * again on the same application.
 */
package com.example.diget.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.diget.testing.waitForText
import com.example.diget.testing.StubServerRule
import com.google.android.gms.auth.api.signin.GoogleSignIn
import java.util.Base64
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app as its users reach it: MainActivity from the launcher or a deep link, against the stub
 * server, through the real navigation graphs.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Order 0 makes this rule outermost. The server is started and its base URL property is set
     * before the compose rule attaches to the launched activity, and both are torn down only after
     * the compose rule.
     */
    @get:Rule(order = 0)
    val stub = StubServerRule()

    /**
     * Effects resume on the test dispatcher's queue, which the compose clock runs on the main
     * thread; the default unconfined one would resume the logout's navigation on OkHttp's thread.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = StandardTestDispatcher())

    /**
     * With no uri the activity starts as it would from the launcher. With a uri, the intent
     * becomes ACTION_VIEW carrying it, the way a deep link arrives. The caller owns the returned
     * scenario and closes it with `use`.
     */
    private fun launch(uri: String? = null): ActivityScenario<MainActivity> {
        // Builds the container once so the keystore stand-in is in place before MainActivity's own.
        stub.appContainer()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        if (uri != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri))
        return ActivityScenario.launch(intent)
    }

    /**
     * Relies on field order: the first text-input node gets the username and the second gets the
     * password. The password follows the seeded "<username>-pass" scheme, so "client" types
     * "client-pass".
     */
    private fun signIn(username: String) {
        compose.waitForText("Sign in")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(username)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("$username-pass")
        click("Sign in")
    }

    /**
     * Clicks by the node's click action: scrolling to it would wait on the effect dispatcher, which
     * only the compose clock runs.
     */
    private fun click(text: String) {
        // Several nodes can carry the same text, so the first node that matches and is clickable
        // is clicked.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun clientLogsInBuysIntoTheCartAndLogsOut() {
        launch().use {
            signIn("client")
            compose.waitForText("Cape Town Jazz Night")
            click("Cape Town Jazz Night")
            compose.waitForText("Add to cart")
            click("Add to cart")
            compose.waitForText("Added to cart")
            click("Back")
            compose.waitForText("Discover")
            click("Cart")
            compose.waitForText("Checkout", substring = true)
            // After a single Add to cart, the store must hold exactly one cart with one item.
            // `single()` throws if any other user also has a cart.
            assertEquals(1, stub.server.store.carts.values.single().size)
            click("Profile")
            compose.waitForText("Log out")
            click("Log out")
            compose.waitForText("Welcome back to Diget.")
        }
    }

    @Test
    fun bottomBarSearchOnATabScreenOpensTheCitysEvents() {
        launch().use {
            signIn("client")
            compose.waitForText("Cape Town Jazz Night")
            click("Cart")
            compose.waitForText("Your cart is empty")
            click("Search")
            compose.waitForText("Find your next event")
            click("Browse by city or address")
            compose.waitForText("City or address")
            // Pairing the label text with a set-text action targets the editable field, not just
            // any node showing "City or address".
            compose.onNode(hasText("City or address") and hasSetTextAction()).performTextInput("Durban")
            click("Apply")
            compose.waitForText("Events in Durban")
            compose.waitForText("Durban Beach Run")
        }
    }

    @Test
    fun staffLandsOnStaffEventsAndStaysSignedInAfterARestart() {
        launch().use {
            signIn("staff")
            compose.waitForText("Ticket lookup")
        }
        // This second launch signs nobody in. Reaching Ticket lookup again depends on the tokens
        // that the first session left in the app's own container storage.
        launch().use { compose.waitForText("Ticket lookup") }
    }

    @Test
    fun managerOpensUserManagementFromTheHome() {
        launch().use {
            signIn("manager")
            compose.waitForText("User management")
            click("User management")
            compose.waitForText("Users")
        }
    }

    @Test
    fun googleSignInThroughTheStandInLandsOnDiscover() {
        // The client id goes in through a system property. The finally block clears it so later
        // tests in the same JVM do not see it.
        System.setProperty("diget.googleWebClientId", "diget-test.apps.googleusercontent.com")
        try {
            launch().use { scenario ->
                compose.waitForText("Sign in with Google")
                click("Sign in with Google")
                scenario.onActivity { activity ->
                    val shadow = shadowOf(activity)
                    val claims = """{"email":"thandi@gmail.test","name":"Thandi Mokoena"}"""
                    // Builds a JWT-shaped token: a base64url header and claims, without padding,
                    // joined by dots. The trailing dot leaves an empty signature part.
                    val idToken = listOf("""{"alg":"none"}""", claims)
                        .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
                    // Answers the activity the app started for a result with RESULT_OK and the
                    // token extra.
                    shadow.receiveResult(
                        shadow.nextStartedActivityForResult.intent,
                        Activity.RESULT_OK,
                        Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken),
                    )
                }
                compose.waitForText("Discover")
                // The server must have created a user with the token's email and the client role.
                assertTrue(stub.server.store.users.values.any { it.email == "thandi@gmail.test" && it.role == "client" })
            }
        } finally {
            System.clearProperty("diget.googleWebClientId")
        }
    }

    @Test
    fun deepLinksOpenResetPasswordAndCheckoutResult() {
        // Each deep link opens its own scenario. The reset link carrying a token lands on the
        // new-password form, and the checkout success link shows a message naming its order_id.
        launch("diget://reset-password?token=reset-123").use { compose.waitForText("Save new password") }
        launch("diget://checkout/success?order_id=order-1").use { compose.waitForText("Order order-1 is paid.", substring = true) }
    }
}
