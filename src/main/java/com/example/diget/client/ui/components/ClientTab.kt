/*
 * Lists the four tabs the bottom bar can select, each with the label it shows.
 */
package com.example.diget.client.ui.components

enum class ClientTab(val label: String) {
    DISCOVER("Discover"),
    CART("Cart"),
    TICKETS("Tickets"),
    PROFILE("Profile"),
}
