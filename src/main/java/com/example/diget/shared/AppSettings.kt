package com.example.diget.shared

/**
 * Deployment settings, read from JVM system properties so that a run or a test can point the app
 * at another server; the defaults are the values the app was built with.
 */
object AppSettings {
    val apiBaseUrl: String
        get() = System.getProperty("diget.apiBaseUrl", "http://203.0.113.10/api/v1/")

    /**
     * Blank turns Google sign-in off: the login screen hides its button.
     */
    val googleWebClientId: String
        get() = System.getProperty("diget.googleWebClientId", "")
}
