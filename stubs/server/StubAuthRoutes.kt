/*
 * Part of the plain stand-in for the Diget REST API: sign-in, tokens, password reset and the
 * user's own profile. Reset links are printed (and kept in the outbox) in place of mail.
 */
package com.example.diget.stubs

import java.util.UUID

internal fun StubApiServer.apiRoutes(): List<Route> =
    authRoutes() + catalogueRoutes() + commerceRoutes() + adminRoutes()

private fun StubApiServer.authRoutes(): List<Route> = listOf(
    Route("POST", "auth/register", Access.PUBLIC) { c ->
        val (email, username) = c.required("email", "username")
        val password = c.body["password"] as? String ?: ""
        checkPassword(password)
        checkUnique(email, username, null)
        val user = StubUser(store.nextId("user"), email, username, password, "client", "active", store.now(), mutableMapOf(), mutableMapOf())
        store.users[user.id] = user
        Reply(201, tokens.pair(user))
    },
    Route("POST", "auth/login", Access.PUBLIC) { c ->
        val user = store.userByLogin(c.str("identifier").orEmpty())
            ?.takeIf { it.password == c.body["password"] }
            ?: throw HttpError(401, "No active account found with the given credentials.")
        tokens.pair(activeUser(user))
    },
    Route("POST", "auth/google", Access.PUBLIC) { c ->
        // The Google stand-in's id token is unsigned: base64url({"alg":"none"}).base64url(claims).
        val claims = c.str("id_token")?.split('.')?.getOrNull(1)
            ?.let { StubTokens.decodeBase64(it) }
            ?.let { runCatching { StubJson.read(String(it)) as? Map<*, *> }.getOrNull() }
        val email = (claims?.get("email") as? String)?.takeIf { it.isNotBlank() }
            ?: throw HttpError(400, "Invalid Google id token.")
        val user = store.users.values.firstOrNull { it.email.equals(email, true) } ?: run {
            val base = email.substringBefore('@')
            var username = base
            while (store.users.values.any { it.username.equals(username, true) }) username = "$base${store.nextNumber()}"
            val name = (claims["name"] as? String).orEmpty().trim()
            val profile = mutableMapOf("first_name" to name.substringBefore(' '), "last_name" to name.substringAfter(' ', ""))
            StubUser(store.nextId("user"), email, username, UUID.randomUUID().toString(), "client", "active", store.now(), profile, mutableMapOf())
                .also { store.users[it.id] = it }
        }
        tokens.pair(activeUser(user))
    },
    Route("POST", "auth/refresh", Access.PUBLIC) { c ->
        val claims = tokens.verify(c.str("refresh").orEmpty(), "refresh")
            ?: throw HttpError(401, "Token is invalid or expired.")
        tokens.revoke(claims)
        val user = store.users[claims["sub"]] ?: throw HttpError(401, "User not found.")
        tokens.pair(activeUser(user))
    },
    Route("POST", "auth/logout", Access.PUBLIC) { c ->
        tokens.verify(c.str("refresh").orEmpty(), "refresh")?.let { tokens.revoke(it) }
        mapOf("detail" to "Logged out.")
    },
    Route("POST", "auth/forgot-password", Access.PUBLIC) { c ->
        val user = store.users.values.firstOrNull { it.email.equals(c.str("email"), true) }
        if (user != null) {
            val token = UUID.randomUUID().toString().replace("-", "")
            store.resetTokens[token] = user.id
            val link = "diget://reset-password?token=$token"
            store.outbox += link
            println("[stub mail] To ${user.email}: reset your Diget password at $link")
        }
        mapOf("detail" to "If that email is registered, a reset link has been sent.")
    },
    Route("POST", "auth/reset-password", Access.PUBLIC) { c ->
        val userId = store.resetTokens[c.str("token").orEmpty()] ?: throw HttpError(400, "Invalid or expired reset token.")
        val password = c.body["new_password"] as? String ?: ""
        checkPassword(password)
        store.resetTokens.remove(c.str("token"))
        store.users.getValue(userId).password = password
        mapOf("detail" to "Your password has been reset.")
    },
    Route("GET", "me/profile", Access.USER) { c -> store.profileJson(c.me) },
    Route("PATCH", "me/profile", Access.USER) { c ->
        for (field in PROFILE_FIELDS) c.str(field)?.let { c.me.profile[field] = it }
        val address = c.obj("address").orEmpty()
        for (field in PROFILE_ADDRESS) (address[field] as? String)?.let { c.me.address[field] = it.trim() }
        store.profileJson(c.me)
    },
    Route("POST", "me/device-tokens", Access.USER) { c ->
        val (token) = c.required("fcm_token")
        store.deviceTokens.getOrPut(c.me.id) { linkedSetOf() } += token
        Reply(201, mapOf("id" to "${c.me.id}:${token.hashCode()}", "fcm_token" to token))
    },
)

private fun activeUser(user: StubUser): StubUser {
    if (user.status != "active") throw HttpError(403, "This account is ${user.status}.")
    return user
}

internal fun checkPassword(password: String) {
    if (password.length < 8) throw HttpError(400, "password: must be at least 8 characters.")
}

/** Email and username are unique, ignoring case; [except] is the user being changed. */
internal fun StubApiServer.checkUnique(email: String?, username: String?, except: StubUser?) {
    val others = store.users.values.filter { it !== except }
    if (email != null && others.any { it.email.equals(email, true) }) throw HttpError(400, "email: a user with this email already exists.")
    if (username != null && others.any { it.username.equals(username, true) }) throw HttpError(400, "username: a user with this username already exists.")
}
