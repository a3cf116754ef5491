/*
 * Part of the plain stand-in for the Diget REST API: events, cart, orders, wishlist, forum,
 * support and the admin endpoints.
 */
package com.example.diget.stubs

internal fun StubApiServer.catalogueRoutes(): List<Route> = emptyList()
internal fun StubApiServer.commerceRoutes(): List<Route> = emptyList()
internal fun StubApiServer.adminRoutes(): List<Route> = emptyList()
