/*
 * Models HTTP as immutable values: Request, Uri and Response are data classes whose builder
 * methods return changed copies, so requests are built by chaining calls and the original is never
 * altered.
 */
package org.pelterex.core

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The plain HTTP model that the clients send through: a request goes to an HttpHandler, which
 * answers with a response. The caller hands in the handler that reaches the server.
 */
typealias HttpHandler = (Request) -> Response

enum class Method { GET, POST, DELETE }

data class Status(val code: Int) {
    /**
     * 204 counts as successful; 199, 301 and 404 do not.
     */
    val successful get() = code in 200..299

    companion object {
        val OK = Status(200)
        val BAD_REQUEST = Status(400)
        val NOT_FOUND = Status(404)
    }
}

/**
 * A path and a query string, the query kept as it goes on the wire (names and values URL-encoded).
 */
data class Uri(val path: String, val query: String = "") {
    fun path(path: String) = copy(path = path)

    /**
     * Empty parts are filtered out before joining, so no stray & appears: Uri("/a").query("q", "a
     * b") gives /a?q=a+b, and a further query("x", "1") gives /a?q=a+b&x=1.
     */
    fun query(name: String, value: String) = copy(query = listOf(query, encode(name) + "=" + encode(value))
        .filter { it.isNotEmpty() }.joinToString("&"))

    /**
     * Decodes each name=value piece, so q=a+b reads back as (q, a b); a piece without = gets an
     * empty value.
     */
    fun queries(): List<Pair<String, String>> = query.split("&").filter { it.isNotEmpty() }.map {
        URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter("=", ""), Charsets.UTF_8)
    }

    override fun toString() = if (query.isEmpty()) path else "$path?$query"

    companion object {
        /**
         * Splits at the first ?, keeping the query text as given, not encoded again.
         */
        fun of(value: String) = Uri(value.substringBefore("?"), value.substringAfter("?", ""))

        private fun encode(value: String) = URLEncoder.encode(value, Charsets.UTF_8)
    }
}

data class Request(
    val method: Method,
    val uri: Uri,
    val headers: Map<String, String> = emptyMap(),
    val body: String = ""
) {
    fun query(name: String, value: String) = copy(uri = uri.query(name, value))
    fun query(name: String) = uri.queries().firstOrNull { it.first == name }?.second
    fun header(name: String, value: String) = copy(headers = headers + (name to value))
    /**
     * Lookup ignores case and returns the first match in map order.
     */
    fun header(name: String) = headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
    fun body(body: String) = copy(body = body)
}

data class Response(val status: Status, val body: String = "") {
    fun bodyString() = body
}
