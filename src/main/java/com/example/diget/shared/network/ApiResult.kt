package com.example.diget.shared.network

import com.example.diget.shared.error.AppError
import com.example.diget.shared.error.ErrorMapper

import java.io.IOException

import kotlinx.coroutines.CancellationException

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

suspend fun <T> safeApiCall(block: suspend () -> Response<T>): ApiResult<T> {
    return try {
        val response = block()
        if (response.isSuccessful) {
            // A successful response can still have a null body, as with a 204 reply, and Success
            // carries it unchanged.
            ApiResult.Success(response.body())
        } else {
            val detail = parseErrorDetail(response)
            ApiResult.Failure(ErrorMapper.fromHttp(response.code(), detail))
        }
    } catch (e: HttpException) {
        ApiResult.Failure(ErrorMapper.fromThrowable(e))
    } catch (e: IOException) {
        ApiResult.Failure(ErrorMapper.fromThrowable(e))
    } catch (e: CancellationException) {
        // A cancelled caller stops here instead of going on with a failure.
        throw e
    } catch (e: Exception) {
        ApiResult.Failure(AppError.Unknown(e))
    }
}

// Prefers the "detail" field of a JSON error body, else the raw body, else the HTTP status message.
private fun parseErrorDetail(response: Response<*>): String {
    return try {
        val raw = response.errorBody()?.string().orEmpty()
        if (raw.isBlank()) return response.message()
        // Text that is not a JSON object throws here, so the status message is returned instead of
        // the raw text.
        val obj = JSONObject(raw)
        obj.optString("detail").ifBlank { raw }
    } catch (e: Exception) {
        response.message()
    }
}

sealed class ApiResult<out T> {
    /**
     * Takes the body as Retrofit gives it, null for a 204 reply; data is read as non-null, so a
     * caller that reads it from an empty reply gets a NullPointerException where it uses it.
     */
    data class Success<out T>(private val body: T?) : ApiResult<T>() {
        @Suppress("UNCHECKED_CAST")
        val data: T get() = body as T
    }

    data class Failure(val error: AppError) : ApiResult<Nothing>()
}
