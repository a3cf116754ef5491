package com.example.diget.auth

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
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
import com.example.diget.shared.AppSettings
import com.example.diget.testing.StubServerRule
import com.google.android.gms.auth.api.signin.GoogleSignIn
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The auth screens with the app's view model, repository and token store, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var model: AuthViewModel
    private var screen by mutableStateOf("login")

    /** Hosts the screens as DigetNavHost does: one view model from its factory, one state. */
    private fun show(content: @Composable (AuthUiState) -> Unit) {
        val authRepository = stub.appContainer().authRepository
        compose.setContent {
            model = viewModel(factory = AuthViewModelFactory(authRepository))
            val state by model.uiState.collectAsState()
            content(state)
        }
    }

    @Composable
    private fun Login(state: AuthUiState) = LoginScreen(state, model::login, {}, {}, false, {})

    private fun logIn(identifier: String, password: String) {
        compose.onNodeWithText("Email or username").performTextReplacement(identifier)
        compose.onNodeWithText("Password").performTextReplacement(password)
        compose.onNode(hasText("Sign in") and hasClickAction()).performClick()
    }

    /** Waits for the role a sign-in sets, then consumes it as DigetNavHost does after navigating. */
    private fun awaitRole(role: String) {
        // runOnIdle lets the main looper run the view model's coroutine before the state is read.
        compose.waitUntil(timeoutMillis = 10_000) { compose.runOnIdle { model.uiState.value.loggedInRole } != null }
        assertEquals(role, model.uiState.value.loggedInRole)
        model.consumeLoginSuccess()
    }

    private fun awaitText(text: String) =
        compose.waitUntil(timeoutMillis = 10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun registerMakesASignedInClient() {
        show { RegisterScreen(it, model::register, {}) }
        compose.onNodeWithText("Email").performTextInput("ayanda@example.test")
        compose.onNodeWithText("Username").performTextInput("ayanda")
        compose.onNodeWithText("Password").performTextInput("ayanda-pass")
        compose.onNodeWithText("Create account").performClick()

        awaitRole("client")
        assertTrue(stub.server.store.users.values.any { it.username == "ayanda" && it.role == "client" })
    }

    @Test
    fun logInByUsernameOrEmailSetsEachRole() {
        show { Login(it) }
        logIn("client", "client-pass")
        awaitRole("client")
        logIn("staff@diget.test", "staff-pass")
        awaitRole("staff")
        logIn("manager", "manager-pass")
        awaitRole("manager")

        logIn("manager", "wrong-pass")
        awaitText("Your session expired or credentials were invalid.")
    }

    @Test
    fun blankRequiredFieldsGiveAMessageAndSendNothing() {
        show { if (screen == "login") Login(it) else RegisterScreen(it, model::register, {}) }
        logIn("client", "")
        awaitText("Enter your email or username and your password.")

        screen = "register"
        compose.onNodeWithText("Email").performTextInput("someone@example.test")
        compose.onNodeWithText("Password").performTextInput("long-enough")
        compose.onNodeWithText("Create account").performClick()
        awaitText("Fill in email, username and password.")

        assertEquals(emptyList<String>(), stub.server.requests)
    }

    @Test
    fun forgotPasswordThenResetFromTheMailedTokenThenLogInWithTheNewPassword() {
        show {
            when (screen) {
                "forgot" -> ForgotPasswordScreen(it, model::forgotPassword, {})
                "reset" -> ResetPasswordScreen(stub.server.outbox.last().substringAfter("token="), it, model::resetPassword, {})
                else -> Login(it)
            }
        }
        screen = "forgot"
        compose.onNodeWithText("Email").performTextInput("client@diget.test")
        compose.onNodeWithText("Send reset link").performClick()
        awaitText("If that email is registered, a reset link has been sent.")

        screen = "reset"
        compose.onNodeWithText("New password").performTextInput("brand-new-pass")
        compose.onNodeWithText("Save new password").performClick()
        awaitText("Your password has been reset.")

        model.clearMessages()
        screen = "login"
        logIn("client", "brand-new-pass")
        awaitRole("client")
    }

    @Test
    fun googleSignInAnsweredWithAnIdTokenSignsInAClient() {
        System.setProperty("diget.googleWebClientId", "diget-test.apps.googleusercontent.com")
        try {
            // The login destination of DigetNavHost, which can't be composed here yet.
            show { state ->
                val activity = LocalContext.current as? ComponentActivity
                val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    GoogleSignInHelper.parseIdToken(result.data)?.let(model::googleSignIn) ?: model.clearMessages()
                }
                LoginScreen(
                    state, model::login, {}, {},
                    isGoogleSignInAvailable = AppSettings.googleWebClientId.isNotBlank(),
                    onGoogleSignIn = {
                        activity?.let { GoogleSignInHelper.buildSignInIntent(it, AppSettings.googleWebClientId) }
                            ?.let(launcher::launch)
                    },
                )
            }
            compose.onNodeWithText("Sign in with Google").performClick()

            val shadow = shadowOf(compose.activity)
            val request = shadow.nextStartedActivityForResult.intent
            val claims = """{"email":"thandi@gmail.test","name":"Thandi Mokoena"}"""
            val idToken = listOf("""{"alg":"none"}""", claims)
                .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
            shadow.receiveResult(request, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken))

            awaitRole("client")
            assertTrue(stub.server.store.users.values.any { it.email == "thandi@gmail.test" })
        } finally {
            System.clearProperty("diget.googleWebClientId")
        }
    }
}
