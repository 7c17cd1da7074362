/*
 * A reference to a tool by name, typed tool_reference by default.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.ToolName

data class ToolReference(val tool_name: ToolName, val type: String = "tool_reference")
