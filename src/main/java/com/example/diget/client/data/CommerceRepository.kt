package com.example.diget.client.data

/**
 * Case-insensitive, so "PAID" and "Failed" also count as terminal.
 */
fun String.isTerminalCheckoutStatus(): Boolean {
    return lowercase() in setOf("paid", "failed")
}
