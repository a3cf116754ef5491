// A plain stand-in for Google Play services' com.google.android.gms.common.api.ApiException, which
// can't be reached here: the failure a cancelled or failed Google sign-in gives.
package com.google.android.gms.common.api

class ApiException(message: String) : Exception(message)
