package com.example.diget.shared.push

import android.content.Context
import com.example.diget.client.data.MeRepository
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Registers this device's FCM token with the server so a signed-in client can get pushes.
 */
class DeviceTokenRegistrar(
    private val context: Context,
    private val meRepository: MeRepository,
) {
    /**
     * Only clients get pushes, so other roles send nothing. A token that can't be had, or a failed
     * registration, is dropped: the next login or start tries again.
     */
    suspend fun registerForClient(role: String) {
        if (role != "client") return
        // Tasks.await blocks until FCM answers, so it runs off the main thread.
        val token = withContext(Dispatchers.IO) {
            runCatching {
                FirebaseApp.initializeApp(context)
                Tasks.await(FirebaseMessaging.getInstance().token)
            }.getOrNull()
        } ?: return
        meRepository.registerDeviceToken(token)
    }
}
