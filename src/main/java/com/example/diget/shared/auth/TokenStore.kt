package com.example.diget.shared.auth

/**
 * Where the signed-in user's access and refresh tokens are kept between runs.
 */
interface TokenStore {
    fun getAccessToken(): String?

    fun getRefreshToken(): String?

    fun saveTokens(access: String, refresh: String)

    fun clear()
}
