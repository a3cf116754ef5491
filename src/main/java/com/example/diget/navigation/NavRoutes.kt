/*
 * Names the error route, the four role graphs and the auth screens, and builds the reset-password
 * path with its token URL-encoded.
 */
package com.example.diget.navigation

import java.net.URLDecoder
import java.net.URLEncoder

object NavRoutes {
    const val APP_ERROR = "app_error"

    const val AUTH_GRAPH = "auth_graph"
    const val CLIENT_GRAPH = "client_graph"
    const val STAFF_GRAPH = "staff_graph"
    const val MANAGER_GRAPH = "manager_graph"

    const val LOGIN = "login"
    const val REGISTER = "register"
    const val FORGOT_PASSWORD = "forgot_password"
    const val RESET_PASSWORD = "reset_password"
    const val RESET_PASSWORD_ROUTE = "reset_password/{token}"

    fun resetPasswordRoute(token: String): String =
        "$RESET_PASSWORD/${encodeRouteArg(token)}"

    /**
     * Undoes encodeRouteArg so a screen can recover the original token, turning each + back into a
     * space.
     */
    fun decodeRouteArg(value: String): String =
        URLDecoder.decode(value, Charsets.UTF_8.name())

    private fun encodeRouteArg(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8.name())
}
