/*
 * Request counts for server tools; both default to null, which keeps a count that was not given
 * apart from zero.
 */
package org.pelterex.connect.anthropic.action

data class ServerToolUsage(val web_search_requests: Int? = null, val web_fetch_requests: Int? = null)
