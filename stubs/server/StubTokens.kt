/*
 * Part of the plain stand-in for the Diget REST API: JWT-shaped tokens (HS256 with a secret made
 * per server) that carry the user id and role, so the app can read the role from the access token.
 */
package com.example.diget.stubs

import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class StubTokens(private val accessTtlSeconds: Long) {
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }

    /** The ids (jti) of refresh tokens not yet used or revoked. */
    private val liveRefresh = mutableSetOf<String>()

    fun pair(user: StubUser): Map<String, String> {
        val refreshId = UUID.randomUUID().toString()
        liveRefresh += refreshId
        return mapOf(
            "access" to sign(user, "access", accessTtlSeconds, UUID.randomUUID().toString()),
            "refresh" to sign(user, "refresh", REFRESH_TTL_SECONDS, refreshId),
        )
    }

    /** The claims of a well-signed, unexpired token of [type]; a refresh token must also be live. */
    fun verify(token: String, type: String): Map<String, Any?>? {
        val parts = token.split('.')
        if (parts.size != 3 || !mac("${parts[0]}.${parts[1]}").contentEquals(decodeBase64(parts[2]) ?: return null)) return null
        @Suppress("UNCHECKED_CAST")
        val claims = runCatching { StubJson.read(String(decodeBase64(parts[1])!!)) as Map<String, Any?> }.getOrNull() ?: return null
        val exp = (claims["exp"] as? Number)?.toLong() ?: return null
        if (claims["type"] != type || exp <= System.currentTimeMillis() / 1000) return null
        if (type == "refresh" && claims["jti"] !in liveRefresh) return null
        return claims
    }

    fun revoke(claims: Map<String, Any?>) {
        liveRefresh -= claims["jti"].toString()
    }

    private fun sign(user: StubUser, type: String, ttl: Long, id: String): String {
        val header = encodeBase64(StubJson.write(mapOf("alg" to "HS256", "typ" to "JWT")).toByteArray())
        val exp = System.currentTimeMillis() / 1000 + ttl
        val claims = mapOf("sub" to user.id, "role" to user.role, "type" to type, "exp" to exp, "jti" to id)
        val payload = encodeBase64(StubJson.write(claims).toByteArray())
        return "$header.$payload.${encodeBase64(mac("$header.$payload"))}"
    }

    private fun mac(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(data.toByteArray())

    companion object {
        private const val REFRESH_TTL_SECONDS = 7L * 24 * 3600

        fun encodeBase64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

        fun decodeBase64(text: String): ByteArray? = runCatching { Base64.getUrlDecoder().decode(text) }.getOrNull()
    }
}
