package com.example.diget.shared.error

import java.io.IOException

import retrofit2.HttpException

object ErrorMapper {
    /**
     * 401 means the session is gone even after the token refresh; any other status keeps the
     * server's detail, and a blank detail becomes null so the message falls back to the code.
     */
    fun fromHttp(code: Int, detail: String?): AppError = when (code) {
        401 -> AppError.Unauthorized
        else -> AppError.Server(code, detail?.takeIf { it.isNotBlank() })
    }

    fun fromThrowable(t: Throwable): AppError = when (t) {
        is HttpException -> fromHttp(t.code(), t.message())
        is IOException -> AppError.Network
        else -> AppError.Unknown(t)
    }
}
