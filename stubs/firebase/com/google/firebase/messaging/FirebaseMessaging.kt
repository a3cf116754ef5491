// A plain stand-in for Firebase Cloud Messaging's FirebaseMessaging, which can't be reached here:
// the device token is a random id made on first use and kept in the app's preferences, so it
// stays the same for the life of the install.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(
    private val app: FirebaseApp,
) {
    val token: Task<String>
        get() {
            val prefs = app.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val token = prefs.getString(KEY_TOKEN, null)
                ?: "fcm-${UUID.randomUUID()}".also { prefs.edit().putString(KEY_TOKEN, it).apply() }
            return Tasks.forResult(token)
        }

    companion object {
        private const val PREFS_NAME = "firebase_messaging_stand_in"
        private const val KEY_TOKEN = "token"

        /**
         * As the real call, this fails until FirebaseApp.initializeApp has run.
         */
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseMessaging(
            FirebaseApp.defaultApp
                ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process."),
        )
    }
}
