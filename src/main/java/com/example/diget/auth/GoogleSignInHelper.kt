/*
 * Builds a Google sign-in intent that asks for an ID token and the user's email for a given web
 * client ID, then pulls the ID token out of the intent returned after the caller launches it; both
 * steps return null instead of failing.
 */
package com.example.diget.auth

import android.app.Activity
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * 原生 Google 登录辅助。返回 idToken。
 *
 * 要求：OAuth 2.0 Web client 的 client_id。
 *
 * 使用示例：
 * ```kotlin
 * val intent = GoogleSignInHelper.buildSignInIntent(activity, webClientId)
 * // launch intent
 * // for result:
 * val idToken = GoogleSignInHelper.parseIdToken(result.data)
 * ```
 */
object GoogleSignInHelper {

    fun buildSignInIntent(activity: Activity, webClientId: String): Intent? {
        // A blank client ID returns null before any sign-in options or client are created.
        if (webClientId.isBlank()) return null
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(activity, gso).signInIntent
    }

    fun parseIdToken(data: Intent?): String? {
        if (data == null) return null
        // getResult throws ApiException when sign-in did not succeed; runCatching turns that and
        // any other exception into null, and the token itself may also be null.
        return runCatching {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)
                .idToken
        }.getOrNull()
    }
}
