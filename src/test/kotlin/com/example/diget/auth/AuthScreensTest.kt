/*
 * Drives the real login, register, forgot and reset screens under Robolectric against the stub
 * server. show sets the content once, and the mutable screen field then picks which composable is
 * drawn. A single test can therefore move between screens while keeping one AuthViewModel and its
 * state. Input and clicks find nodes by their visible text. Outcomes are checked by waiting for
 * message text, by the role the view model records, and by the stub server's users, requests and
 * outbox.
 */
package com.example.diget.auth

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.auth.ui.ForgotPasswordScreen
import com.example.diget.auth.ui.LoginScreen
import com.example.diget.auth.ui.RegisterScreen
import com.example.diget.auth.ui.ResetPasswordScreen
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The auth screens with the app's view model, repository and token store, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own stub rule
     * and compose rule.
     */
    @get:Rule val stub = StubServerRule()
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Assigned inside composition when show first sets content, so it is only usable after show
     * has run.
     */
    private lateinit var model: AuthViewModel
    /**
     * Snapshot state: assigning it from the test recomposes the content passed to show, which
     * swaps the screen drawn.
     */
    private var screen by mutableStateOf("login")

    /** Hosts the screens as DigetNavHost does: one view model from its factory, one state. */
    private fun show(content: @Composable (AuthUiState) -> Unit) {
        val authRepository = stub.appContainer().authRepository
        compose.setContent {
            // viewModel() is scoped to the activity, so recomposing after a screen switch returns
            // the same model.
            model = viewModel(factory = AuthViewModelFactory(authRepository))
            val state by model.uiState.collectAsState()
            content(state)
        }
    }

    /**
     * The login screen with the view model's login, plus no-op lambdas and false for its other
     * parameters.
     */
    @Composable
    private fun Login(state: AuthUiState) = LoginScreen(state, model::login, {}, {}, false, {})

    private fun logIn(identifier: String, password: String) {
        compose.onNodeWithText("Email or username").performTextReplacement(identifier)
        compose.onNodeWithText("Password").performTextReplacement(password)
        // Only a clickable node with the text "Sign in" matches, so the click lands on the button
        // and not on plain text with the same words.
        compose.onNode(hasText("Sign in") and hasClickAction()).performClick()
    }

    /** Waits for the role a sign-in sets, then consumes it as DigetNavHost does after navigating. */
    private fun awaitRole(role: String) {
        // runOnIdle lets the main looper run the view model's coroutine before the state is read.
        compose.waitUntil(timeoutMillis = 10_000) { compose.runOnIdle { model.uiState.value.loggedInRole } != null }
        assertEquals(role, model.uiState.value.loggedInRole)
        model.consumeLoginSuccess()
    }

    @Test
    fun registerMakesASignedInClient() {
        show { RegisterScreen(it, model::register, {}) }
        compose.onNodeWithText("Email").performTextInput("ayanda@example.test")
        compose.onNodeWithText("Username").performTextInput("ayanda")
        compose.onNodeWithText("Password").performTextInput("ayanda-pass")
        compose.onNodeWithText("Create account").performClick()

        awaitRole("client")
        // The server's store must now hold the new user with the role client.
        assertTrue(stub.server.store.users.values.any { it.username == "ayanda" && it.role == "client" })
    }

    @Test
    fun blankFieldsSendNothingAndWrongCredentialsAreRefused() {
        show { if (screen == "login") Login(it) else RegisterScreen(it, model::register, {}) }
        // The password is empty, so the screen must refuse before any request is sent.
        logIn("client", "")
        compose.waitForText("Enter your email or username and your password.")

        // Switching recomposes into the register screen, where the form is then filled with no
        // username.
        screen = "register"
        compose.onNodeWithText("Email").performTextInput("someone@example.test")
        compose.onNodeWithText("Password").performTextInput("long-enough")
        compose.onNodeWithText("Create account").performClick()
        compose.waitForText("Fill in email, username and password.")

        // The server has received no request, so both refusals came from the app before any
        // network call.
        assertEquals(emptyList<String>(), stub.server.requests)

        screen = "login"
        // A real request with a wrong password; the refusal message comes from the failed sign-in.
        logIn("manager", "wrong-pass")
        compose.waitForText("Your session expired or credentials were invalid.")
    }

    @Test
    fun forgotPasswordThenResetFromTheMailedTokenThenLogInWithTheNewPassword() {
        show {
            // The reset screen reads the token from the last mail when it is composed, which is
            // after the forgot request sent it. substringAfter keeps everything after "token=".
            when (screen) {
                "forgot" -> ForgotPasswordScreen(it, model::forgotPassword, {})
                "reset" -> ResetPasswordScreen(stub.server.outbox.last().substringAfter("token="), it, model::resetPassword, {})
                else -> Login(it)
            }
        }
        screen = "forgot"
        compose.onNodeWithText("Email").performTextInput("client@diget.test")
        compose.onNodeWithText("Send reset link").performClick()
        compose.waitForText("If that email is registered, a reset link has been sent.")

        screen = "reset"
        compose.onNodeWithText("New password").performTextInput("brand-new-pass")
        compose.onNodeWithText("Save new password").performClick()
        compose.waitForText("Your password has been reset.")

        // Clears the reset confirmation before switching back to the login screen.
        model.clearMessages()
        screen = "login"
        logIn("client", "brand-new-pass")
        // Signing in with the new password shows the server stored the reset.
        awaitRole("client")
    }
}
