/*
 * Configures one tool by name, with optional enabled and deferred loading flags.
 */
package org.pelterex.connect.anthropic.action

data class ToolConfig(val name: String, val enabled: Boolean? = null, val defer_loading: Boolean? = null)
