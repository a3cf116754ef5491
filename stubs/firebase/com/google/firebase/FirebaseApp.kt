// A plain stand-in for Firebase's com.google.firebase.FirebaseApp, which can't be reached here:
// keeps the application context that FirebaseMessaging's stand-in stores its token in.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(
    internal val applicationContext: Context,
) {
    companion object {
        @Volatile
        internal var defaultApp: FirebaseApp? = null

        /**
         * As the real call, a second call keeps the app made first; only a new Application (as
         * Robolectric starts for each test) makes a new one.
         */
        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context): FirebaseApp? =
            defaultApp?.takeIf { it.applicationContext === context.applicationContext }
                ?: FirebaseApp(context.applicationContext).also { defaultApp = it }
    }
}
