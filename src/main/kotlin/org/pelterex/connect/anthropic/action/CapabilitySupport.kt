/*
 * Holds a single flag stating whether a capability is supported.
 */
package org.pelterex.connect.anthropic.action

data class CapabilitySupport(val supported: Boolean)
