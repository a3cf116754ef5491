package com.example.diget.shared.network

import com.example.diget.shared.auth.TokenStore
import com.example.diget.shared.network.dto.RefreshRequestDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkModule {
    /**
     * The reflective adapter factory decodes the DTOs without generated adapters, honouring their
     * defaults and nullability.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun createApiService(baseUrl: String, tokenStore: TokenStore, enableLogging: Boolean): ApiService {
        val logging = HttpLoggingInterceptor().apply {
            level = if (enableLogging) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
        // The refresh call goes through a client without the authenticator, so a rejected refresh
        // token cannot start another refresh.
        val refreshApi = retrofit(baseUrl, OkHttpClient.Builder().addInterceptor(logging).build())
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = tokenStore.getAccessToken()
                chain.proceed(if (token == null) chain.request() else chain.request().withBearer(token))
            }
            .addInterceptor(logging)
            .authenticator { _, response -> refreshAndRetry(response, tokenStore, refreshApi) }
            .build()
        return retrofit(baseUrl, client)
    }

    private fun retrofit(baseUrl: String, client: OkHttpClient): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(ApiService::class.java)

    /**
     * Runs on a 401: the request is retried once with a refreshed pair. A second 401, no refresh
     * token or a failed refresh gives up, and the 401 reaches safeApiCall as Unauthorized.
     */
    @Synchronized
    private fun refreshAndRetry(response: Response, tokenStore: TokenStore, refreshApi: ApiService): Request? {
        if (response.priorResponse != null) return null
        val sent = response.request.header("Authorization")?.removePrefix("Bearer ")
        val current = tokenStore.getAccessToken()
        // Another call may have refreshed the pair while this one waited for the lock.
        if (current != null && current != sent) return response.request.withBearer(current)
        val refresh = tokenStore.getRefreshToken() ?: return null
        val pair = runBlocking { runCatching { refreshApi.refresh(RefreshRequestDto(refresh)) }.getOrNull() }
            ?.takeIf { it.isSuccessful }
            ?.body()
            ?: return null
        tokenStore.saveTokens(pair.access, pair.refresh)
        return response.request.withBearer(pair.access)
    }

    private fun Request.withBearer(token: String): Request =
        newBuilder().header("Authorization", "Bearer $token").build()
}
