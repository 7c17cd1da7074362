/*
 * One page of results: its items plus the token for the next page.
 */
package org.pelterex.connect

/**
 * One page of a listing: its items and the token that fetches the next page, null on the last.
 */
interface Paged<Token, T> {
    val items: List<T>
    fun token(): Token?
}
