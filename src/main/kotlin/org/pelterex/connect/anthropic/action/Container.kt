/*
 * Container id with its expiry Instant and an optional skills list.
 */
package org.pelterex.connect.anthropic.action

import java.time.Instant

data class Container(val id: String, val expires_at: Instant, val skills: List<Skill>? = null)
