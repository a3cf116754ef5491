// A plain stand-in for Google Play services' GoogleSignInAccount, which can't be reached here:
// only the id token that the result intent carried.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount internal constructor(
    val idToken: String?,
)
