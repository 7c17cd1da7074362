/*
 * Cache directive whose type defaults to "ephemeral" and whose ttl is optional.
 */
package org.pelterex.connect.anthropic.action

data class CacheControl(val ttl: CacheTtl? = null, val type: String = "ephemeral")
