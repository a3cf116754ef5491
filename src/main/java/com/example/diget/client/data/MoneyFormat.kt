package com.example.diget.client.data

import java.util.Locale

/**
 * Amounts travel as whole cents, so 15000 in ZAR reads "ZAR 150.00".
 */
fun formatMoney(cents: Int, currency: String): String =
    String.format(Locale.US, "%s %.2f", currency, cents / 100.0)
