/*
 * Container selection for requests, where both the id and the skills list may be omitted.
 */
package org.pelterex.connect.anthropic.action

data class ContainerParams(val id: String? = null, val skills: List<Skill>? = null)
