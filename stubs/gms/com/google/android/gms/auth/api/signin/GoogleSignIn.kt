// A plain stand-in for Google Play services' GoogleSignIn, which can't be reached here: the
// account is read from the id token a run or test put in the result intent (EXTRA_ID_TOKEN); the
// stub server accepts an unsigned JWT-shaped token whose payload holds "email" and "name".
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_SERVER_CLIENT_ID = "server_client_id"
    const val EXTRA_ID_TOKEN = "id_token"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(options)

    /**
     * A result without a token stands for a cancelled sign-in (status 12501 in the real service).
     */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(ApiException("12501: sign-in cancelled"))
        return Tasks.forResult(GoogleSignInAccount(idToken))
    }
}
