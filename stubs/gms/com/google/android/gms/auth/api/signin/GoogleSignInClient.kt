// A plain stand-in for Google Play services' GoogleSignInClient, which can't be reached here: its
// sign-in intent opens nothing, and a run or test answers it with a result intent carrying the id
// token in GoogleSignIn.EXTRA_ID_TOKEN.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient internal constructor(
    private val options: GoogleSignInOptions,
) {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
            .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
}
