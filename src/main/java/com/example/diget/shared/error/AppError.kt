package com.example.diget.shared.error

import com.example.diget.shared.ui.errorMessage

/**
 * The cases AppErrorScreen's titles and messages cover; its whens have no else branch.
 */
sealed class AppError {
    data object Network : AppError()

    data object Unauthorized : AppError()

    data class Server(val code: Int, val message: String?) : AppError()

    data class Unknown(val cause: Throwable) : AppError()

    /**
     * The text a snackbar shows, the same as the error screen's message.
     */
    fun toMessage(): String = errorMessage(this)
}
