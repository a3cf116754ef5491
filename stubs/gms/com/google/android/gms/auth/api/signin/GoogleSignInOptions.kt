// A plain stand-in for Google Play services' GoogleSignInOptions, which can't be reached here:
// keeps only the web client id the id token is asked for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(
    internal val serverClientId: String?,
) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId

        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        /**
         * The stand-in's account carries only the id token, which holds the email already.
         */
        fun requestEmail(): Builder = this

        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }
}
