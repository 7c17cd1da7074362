/*
 * Names the kind of caller of a tool and, optionally, a tool id.
 */
package org.pelterex.connect.anthropic.action

data class ToolCaller(val type: Caller, val tool_id: String? = null)
