/*
 * Wraps a tool name string; instances come only from the companion factory.
 */
package org.pelterex.ai.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ToolName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ToolName>(::ToolName)
}
