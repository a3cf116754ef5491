/*
 * Builds the app's single navigation host: an auth graph, a top-level reset-password route, the
 * client, staff and manager graphs, and an error screen. One AuthViewModel serves every auth
 * screen, and its state is collected once and passed to each of them. Effects keyed on pending
 * deep links and on the logged-in role navigate from outside the screens, then call the matching
 * consumed callback so the caller can clear the value. resolveStartDestination picks the first
 * graph from the stored role, and roleGraphFor maps a role to its graph after login.
 */
package com.example.diget.navigation

import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.example.diget.auth.AuthRepository
import com.example.diget.auth.AuthViewModel
import com.example.diget.auth.AuthViewModelFactory
import com.example.diget.auth.GoogleSignInHelper
import com.example.diget.auth.ui.ForgotPasswordScreen
import com.example.diget.auth.ui.LoginScreen
import com.example.diget.auth.ui.RegisterScreen
import com.example.diget.auth.ui.ResetPasswordScreen
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.data.SupportRepository
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.AppSettings
import com.example.diget.shared.error.AppError
import com.example.diget.shared.push.DeviceTokenRegistrar
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.staff.data.StaffRepository
import kotlinx.coroutines.launch

@Composable
fun DigetNavHost(
    navController: NavHostController,
    authRepository: AuthRepository,
    eventsRepository: EventsRepository,
    commerceRepository: CommerceRepository,
    meRepository: MeRepository,
    supportRepository: SupportRepository,
    staffRepository: StaffRepository,
    managerRepository: ManagerRepository,
    deviceTokenRegistrar: DeviceTokenRegistrar,
    startDestination: String,
    pendingResetToken: String?,
    onPendingResetTokenConsumed: () -> Unit,
    pendingCheckoutDeepLink: PendingCheckoutDeepLink?,
    onPendingCheckoutDeepLinkConsumed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory hands the repository to the view model, so login, register, forgot-password and
    // reset screens all read and update the same state.
    val model: AuthViewModel = viewModel(factory = AuthViewModelFactory(authRepository))
    val state by model.uiState.collectAsState()
    val scope = rememberCoroutineScope()

    // Logs out in the background and returns to the auth graph.
    val handleLogout: () -> Unit = {
        scope.launch {
            // Logout is awaited before navigating, so the auth graph opens only after it returns;
            // popUpTo(0) inclusive clears the whole back stack so Back cannot reach a role screen.
            authRepository.logout()
            navController.navigate("auth_graph") {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    LaunchedEffect(pendingResetToken) {
        // Null, empty or whitespace-only tokens do nothing and are not consumed; a token of " abc
        // " navigates with "abc".
        val token = pendingResetToken?.trim().orEmpty()
        if (token.isNotEmpty()) {
            navController.navigate(NavRoutes.resetPasswordRoute(token)) { launchSingleTop = true }
            // Consumed only after navigating; once the caller clears the token, the key changes
            // and the rerun finds nothing to do.
            onPendingResetTokenConsumed()
        }
    }

    LaunchedEffect(pendingCheckoutDeepLink) {
        // A null value means no checkout result is pending.
        val deeplink = pendingCheckoutDeepLink ?: return@LaunchedEffect
        val route =
            if (deeplink.success) {
                ClientRoutes.checkoutSuccessRoute(deeplink.orderId)
            } else {
                ClientRoutes.checkoutFailRoute(deeplink.orderId)
            }
        navController.navigate(route) { launchSingleTop = true }
        onPendingCheckoutDeepLinkConsumed()
    }

    // Keyed on the role, so this reruns whenever a login sets or clears it.
    LaunchedEffect(state.loggedInRole) {
        val role = state.loggedInRole ?: return@LaunchedEffect
        // Only the client role registers a push token, and the role string is passed through.
        if (role == "client") {
            deviceTokenRegistrar.registerForClient(role)
        }
        // An unknown role string stops here, so consumeLoginSuccess is not called and the role
        // stays in state.
        val graph = roleGraphFor(role) ?: return@LaunchedEffect
        navController.navigate(graph) {
            // Removing auth_graph inclusive drops the login screens, so Back from the role graph
            // does not return to them.
            popUpTo("auth_graph") { inclusive = true }
            launchSingleTop = true
        }
        model.consumeLoginSuccess()
    }

    // A client already signed in at startup still needs its push token registered.
    LaunchedEffect(startDestination) {
        if (startDestination == "client_graph") {
            deviceTokenRegistrar.registerForClient("client")
        }
    }

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        navigation(startDestination = "login", route = "auth_graph") {
            composable("login") {
                // If the context is not a ComponentActivity, activity is null, no intent is built
                // and the Google action does nothing.
                val activity = LocalContext.current as? ComponentActivity
                val googleLauncher =
                    rememberLauncherForActivityResult(
                        contract = ActivityResultContracts.StartActivityForResult(),
                    ) { result ->
                        val token = GoogleSignInHelper.parseIdToken(result.data)
                        // A missing ID token from the result clears messages instead of signing
                        // in.
                        if (token != null) {
                            model.googleSignIn(token)
                        } else {
                            model.clearMessages()
                        }
                    }
                // Google sign-in is offered only when a non-blank web client id is configured.
                LoginScreen(
                    state = state,
                    onLogin = model::login,
                    onOpenRegister = {
                        model.clearMessages()
                        navController.navigate("register")
                    },
                    onOpenForgotPassword = {
                        model.clearMessages()
                        navController.navigate("forgot_password")
                    },
                    isGoogleSignInAvailable = AppSettings.googleWebClientId.isNotBlank(),
                    onGoogleSignIn = {
                        val intent =
                            activity?.let {
                                GoogleSignInHelper.buildSignInIntent(
                                    activity = it,
                                    webClientId = AppSettings.googleWebClientId,
                                )
                            }
                        if (intent != null) {
                            // Launch happens only when an intent was built; the result returns
                            // through googleLauncher above.
                            googleLauncher.launch(intent)
                        }
                    },
                )
            }
            // Back from register clears messages first, so its errors do not show on the login
            // screen.
            composable("register") {
                RegisterScreen(
                    state = state,
                    onRegister = model::register,
                    onBackToLogin = {
                        model.clearMessages()
                        navController.popBackStack()
                    },
                )
            }
            // Same back handling as register: messages are cleared, then the screen pops to login.
            composable("forgot_password") {
                ForgotPasswordScreen(
                    state = state,
                    onSubmit = model::forgotPassword,
                    onBackToLogin = {
                        model.clearMessages()
                        navController.popBackStack()
                    },
                )
            }
        }
        // Declared at the top level, outside auth_graph; the reset-token effect navigates to it
        // directly.
        composable(
            route = "reset_password/{token}",
            arguments =
                listOf(
                    navArgument("token") {
                        type = NavType.StringType
                        // A missing argument yields an empty token rather than a null.
                        defaultValue = ""
                    },
                ),
        ) { entry ->
            val token =
                NavRoutes.decodeRouteArg(
                    entry.arguments?.getString("token") ?: "",
                )
            // Back to login resets the whole stack to auth_graph instead of popping, so the result
            // is the same whatever lay below this screen.
            ResetPasswordScreen(
                token = token,
                uiState = state,
                onSubmit = model::resetPassword,
                onBackToLogin = {
                    model.clearMessages()
                    navController.navigate("auth_graph") {
                        popUpTo(0) { inclusive = true }
                        launchSingleTop = true
                    }
                },
            )
        }

        // Each role graph gets the same handleLogout, so logging out works the same from every
        // role.
        clientNavGraph(
            navController = navController,
            eventsRepository = eventsRepository,
            commerceRepository = commerceRepository,
            meRepository = meRepository,
            supportRepository = supportRepository,
            onLogout = handleLogout,
        )
        staffNavGraph(
            navController = navController,
            eventsRepository = eventsRepository,
            staffRepository = staffRepository,
            onLogout = handleLogout,
        )
        managerNavGraph(
            navController = navController,
            eventsRepository = eventsRepository,
            staffRepository = staffRepository,
            managerRepository = managerRepository,
            onLogout = handleLogout,
        )
        // Always shows the network error; retry clears the whole stack and opens the auth graph,
        // without the launchSingleTop used elsewhere.
        composable("app_error") {
            AppErrorScreen(
                error = AppError.Network,
                onRetry = {
                    navController.navigate("auth_graph") {
                        popUpTo(0) { inclusive = true }
                    }
                },
            )
        }
    }
}

/**
 * A null or unrecognized role falls back to auth_graph; for example "staff" gives "staff_graph".
 */
fun resolveStartDestination(authRepository: AuthRepository): String {
    val role = authRepository.currentRole()
    return when {
        role == "client" -> "client_graph"
        role == "staff" -> "staff_graph"
        role == "manager" -> "manager_graph"
        else -> "auth_graph"
    }
}

/**
 * Returns null for any other role, which makes the login effect stop before navigating.
 */
private fun roleGraphFor(role: String): String? = when (role) {
    "client" -> "client_graph"
    "staff" -> "staff_graph"
    "manager" -> "manager_graph"
    else -> null
}
