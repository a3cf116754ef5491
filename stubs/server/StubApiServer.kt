/*
 * A plain stand-in for the Diget REST API, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the endpoints ApiService names under /api/v1/, from an in-memory store
 * seeded from seed.json. Payment (Yoco) is a stand-in too: checkout_url is a page of this server,
 * nothing is charged and orders stay pending. Password-reset mail is printed instead of sent.
 */
package com.example.diget.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubApiServer(
    accessTokenTtlSeconds: Long = 900,
    internal val pageSize: Int = 20,
) {
    /** Public and mutable, so tests can do what the API never does itself, such as paying an order. */
    val store: StubStore = StubStore.fromSeed()

    /** The password-reset links the server printed in place of mail. */
    val outbox: List<String> get() = store.outbox

    /** "METHOD /path" of every request received, so a test can tell that none was sent. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    internal val tokens = StubTokens(accessTokenTtlSeconds)
    private val routes: List<Route> = apiRoutes()
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The server's own address, for the payment page and the events `next` links. */
    internal val origin: String
        get() = "http://127.0.0.1:${checkNotNull(http) { "StubApiServer is not started" }.address.port}"

    val baseUrl: String get() = "$origin/api/v1/"

    /** Binds 127.0.0.1 on [port]; 0 picks a free port. */
    fun start(port: Int = 0): StubApiServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-api").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        http = server
        executor = pool
        return this
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        requests += "${exchange.requestMethod} $path"
        if (exchange.requestMethod == "GET" && path.startsWith("/pay/")) {
            return send(exchange, 200, paymentPage(decode(path.removePrefix("/pay/"))), "text/html")
        }
        val reply = try {
            // One request at a time: the store is plain collections.
            synchronized(store) { dispatch(exchange, path) }
        } catch (e: HttpError) {
            Reply(e.status, mapOf("detail" to e.detail))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, mapOf("detail" to "Stub server error: $e"))
        }
        send(exchange, reply.status, StubJson.write(reply.body), "application/json")
    }

    private fun dispatch(exchange: HttpExchange, path: String): Reply {
        val relative = path.removePrefix("/api/v1/").trimEnd('/')
        if (relative == path) throw HttpError(404, "Not found.")
        store.issuePaidTickets()
        val method = exchange.requestMethod
        val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(method, relative)?.let { r to it } }
            ?: throw HttpError(404, "Not found.")
        val user = authenticate(exchange.requestHeaders.getFirst("Authorization"))
        when (route.access) {
            Access.PUBLIC -> Unit
            Access.USER -> if (user == null) throw HttpError(401, "Authentication credentials were not provided.")
            Access.STAFF, Access.MANAGER -> {
                if (user == null) throw HttpError(401, "Authentication credentials were not provided.")
                val allowed = if (route.access == Access.MANAGER) setOf("manager") else setOf("staff", "manager")
                if (user.role !in allowed) throw HttpError(403, "You do not have permission to perform this action.")
            }
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) emptyMap<String, Any?>() else {
            @Suppress("UNCHECKED_CAST")
            runCatching { StubJson.read(text) as Map<String, Any?> }.getOrElse { throw HttpError(400, "Malformed JSON body.") }
        }
        val result = route.handler(Call(params, query(exchange.requestURI.rawQuery), body, user))
        return result as? Reply ?: Reply(200, result)
    }

    /** A present but bad or expired token is refused, as the real API does, so the app refreshes. */
    private fun authenticate(header: String?): StubUser? {
        val token = header?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ") ?: return null
        val claims = tokens.verify(token, "access") ?: throw HttpError(401, "Token is invalid or expired.")
        val user = store.users[claims["sub"]] ?: throw HttpError(401, "User not found.")
        if (user.status != "active") throw HttpError(401, "User is inactive.")
        return user
    }

    private fun paymentPage(orderId: String): String {
        val order = synchronized(store) { store.orders[orderId] }
        val text = if (order == null) "No order $orderId." else
            "Order ${order.id}: ${order.status}, ${order.currency} ${"%.2f".format(store.orderTotal(order) / 100.0)}."
        return "<!DOCTYPE html><html><head><title>Diget payment stand-in</title></head><body>" +
            "<h1>Payment stand-in</h1><p>This page stands in for the Yoco checkout of the Diget stub server. " +
            "Nothing is charged: billing answers unpaid, so a pending order stays pending.</p><p>${text.escapeHtml()}</p></body></html>"
    }

    private fun send(exchange: HttpExchange, status: Int, body: String, type: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part -> decode(part.substringBefore('=')) to decode(part.substringAfter('=', "")) }

    companion object {
        /** Runs the server on its own: `main(arrayOf("8000"))`; the port defaults to 8000. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubApiServer().start(args.firstOrNull()?.toInt() ?: 8000)
            println("Diget stub API server listening at ${server.baseUrl} (Ctrl+C stops it)")
            Thread.currentThread().join()
        }
    }
}

internal fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)

private fun String.escapeHtml() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

internal enum class Access { PUBLIC, USER, STAFF, MANAGER }

internal class HttpError(val status: Int, val detail: String) : RuntimeException(detail)

internal class Reply(val status: Int, val body: Any?)

internal class Call(
    val params: Map<String, String>,
    val query: Map<String, String>,
    val body: Map<String, Any?>,
    val user: StubUser?,
) {
    val me: StubUser get() = user!!

    fun path(name: String): String = params.getValue(name)

    /** A body string, trimmed; absent or not a string reads as null. */
    fun str(name: String): String? = (body[name] as? String)?.trim()

    fun int(name: String): Int? = (body[name] as? Number)?.toInt()

    fun required(vararg names: String): List<String> = names.map { name ->
        str(name)?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "$name: this field is required.")
    }

    @Suppress("UNCHECKED_CAST")
    fun obj(name: String): Map<String, Any?>? = body[name] as? Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    fun list(name: String): List<Map<String, Any?>>? = body[name] as? List<Map<String, Any?>>
}

internal class Route(val method: String, pattern: String, val access: Access, val handler: (Call) -> Any?) {
    private val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
    private val regex = Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)"))

    fun match(method: String, path: String): Map<String, String>? {
        if (method != this.method) return null
        val m = regex.matchEntire(path) ?: return null
        return names.zip(m.groupValues.drop(1).map(::decode)).toMap()
    }
}

/** Plain Map/List values in and out; nulls are written, so `next` reads null on the last page. */
internal object StubJson {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    fun write(value: Any?): String = adapter.toJson(value)

    fun read(text: String): Any? = adapter.fromJson(text)
}
