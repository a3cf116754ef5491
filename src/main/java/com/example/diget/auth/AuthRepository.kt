package com.example.diget.auth

import com.example.diget.shared.auth.TokenStore
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.dto.DetailResponseDto
import com.example.diget.shared.network.dto.ForgotPasswordRequestDto
import com.example.diget.shared.network.dto.GoogleAuthRequestDto
import com.example.diget.shared.network.dto.LoginRequestDto
import com.example.diget.shared.network.dto.LogoutRequestDto
import com.example.diget.shared.network.dto.RegisterRequestDto
import com.example.diget.shared.network.dto.ResetPasswordRequestDto
import com.example.diget.shared.network.dto.TokenPairDto
import com.example.diget.shared.network.safeApiCall
import java.util.Base64
import org.json.JSONObject

/**
 * Every sign-in saves the pair it gets, so the next request and the next start are signed in.
 */
class AuthRepository(
    private val apiService: ApiService,
    private val tokenStore: TokenStore,
) {
    suspend fun login(identifier: String, password: String): ApiResult<TokenPairDto> =
        saveTokens(safeApiCall { apiService.login(LoginRequestDto(identifier, password)) })

    suspend fun register(email: String, username: String, password: String): ApiResult<TokenPairDto> =
        saveTokens(safeApiCall { apiService.register(RegisterRequestDto(email, username, password)) })

    suspend fun googleSignIn(idToken: String): ApiResult<TokenPairDto> =
        saveTokens(safeApiCall { apiService.googleAuth(GoogleAuthRequestDto(idToken)) })

    suspend fun forgotPassword(email: String): ApiResult<DetailResponseDto> =
        safeApiCall { apiService.forgotPassword(ForgotPasswordRequestDto(email)) }

    suspend fun resetPassword(token: String, newPassword: String): ApiResult<DetailResponseDto> =
        safeApiCall { apiService.resetPassword(ResetPasswordRequestDto(token, newPassword)) }

    /**
     * The server is asked to revoke the refresh token, but the tokens are cleared whatever it
     * answers, so a failed call still signs the user out here.
     */
    suspend fun logout() {
        val refresh = tokenStore.getRefreshToken()
        if (refresh != null) {
            safeApiCall { apiService.logout(LogoutRequestDto(refresh)) }
        }
        tokenStore.clear()
    }

    /**
     * Read from the access token's JWT payload without checking its signature: it only picks the
     * start screen, and the server checks the token on every call. Null when signed out or when
     * the token can't be read.
     */
    fun currentRole(): String? {
        val access = tokenStore.getAccessToken() ?: return null
        return runCatching {
            val payload = String(Base64.getUrlDecoder().decode(access.split(".")[1]))
            JSONObject(payload).optString("role").takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    private fun saveTokens(result: ApiResult<TokenPairDto>): ApiResult<TokenPairDto> {
        if (result is ApiResult.Success) {
            tokenStore.saveTokens(result.data.access, result.data.refresh)
        }
        return result
    }
}
