/*
 * Builds one shared instance of each repository and service. All of them talk to the server
 * through a single API client, and that client is created with the same token store that the auth
 * repository is given. Kotlin runs these property initializers in declaration order, so each
 * dependency is ready before anything that takes it.
 */
package com.example.diget.shared

import android.content.Context

import com.example.diget.auth.AuthRepository
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.data.SupportRepository
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.auth.SecureTokenStore
import com.example.diget.shared.branding.ThemeRepository
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.NetworkModule
import com.example.diget.shared.push.DeviceTokenRegistrar
import com.example.diget.staff.data.StaffRepository

class DigetAppContainer(context: Context, apiBaseUrl: String, enableLogging: Boolean) {
    /**
     * Only the application context is kept, so an Activity passed in is not held for the life of
     * the container.
     */
    val tokenStore = SecureTokenStore(context.applicationContext)
    /**
     * This must stay below tokenStore. The repositories below must stay below this line, because a
     * property cannot be used before its declaration.
     */
    val apiService = NetworkModule.createApiService(apiBaseUrl, tokenStore, enableLogging)
    val authRepository = AuthRepository(apiService, tokenStore)
    val eventsRepository = EventsRepository(apiService)
    val commerceRepository = CommerceRepository(apiService)
    val meRepository = MeRepository(apiService)
    val staffRepository = StaffRepository(apiService)
    val managerRepository = ManagerRepository(apiService)
    val supportRepository = SupportRepository(apiService)
    /**
     * This takes meRepository, so it has to remain after that property.
     */
    val deviceTokenRegistrar = DeviceTokenRegistrar(context.applicationContext, meRepository)
    val themeRepository = ThemeRepository(context.applicationContext, apiService)
}
