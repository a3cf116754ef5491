/*
 * Keeps the access and refresh token pair in one encrypted preferences file. Tokens are read back
 * as null when absent, and writes and clears always handle both keys together.
 */
package com.example.diget.shared.auth

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class SecureTokenStore(context: Context) : TokenStore {
    companion object { private const val PREFS_NAME = "diget_secure_auth"; private const val KEY_ACCESS = "access_token"; private const val KEY_REFRESH = "refresh_token" }
    /**
     * The master key is fetched or created in the Android Keystore. Key names use deterministic
     * AES256-SIV, so the same name always maps to the same stored entry, while values use
     * AES256-GCM.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(PREFS_NAME, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context.applicationContext, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    override fun getAccessToken(): String? = prefs.getString(KEY_ACCESS, null)
    override fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH, null)
    /**
     * Both tokens go through one editor, so they are stored together. apply() updates memory at
     * once and writes to disk in the background.
     */
    override fun saveTokens(access: String, refresh: String) { prefs.edit().putString(KEY_ACCESS, access).putString(KEY_REFRESH, refresh).apply() }
    /**
     * Only the two token keys are removed, and the file itself is kept.
     */
    override fun clear() { prefs.edit().remove(KEY_ACCESS).remove(KEY_REFRESH).apply() }
}
